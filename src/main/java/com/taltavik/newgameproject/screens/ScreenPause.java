/*
 * Runs the in-game pause overlay: a Spine skeleton draws the buttons, a CollisionSpine turns taps
 * into box tags, and each tag plays an animation and records a pendingAction code. When an
 * animation finishes, animationStateCompleteOfSkeleton either starts the resume countdown, asks
 * for confirmation in a dialog, or flips a sound, music or vibration setting. A "YES" to quit or
 * restart sets exitRequested, so the next update() calls handlePendingAction, which carries out
 * the exit or restart. The gameplay world and HUD are drawn underneath every frame, and the timer,
 * music and input pausing are undone together in onExitAnimComplete.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScreenPause extends Screen {
    /**
     * Static fields outlive this screen instance; resetStatics clears the three below and onHide
     * clears isRetry.
     */
    public static String lastLevelName;
    public static boolean isRetry;
    /**
     * The static gun is released through releaseGun; resetStatics only drops the reference without
     * releasing it.
     */
    public static Gun heldGun;
    /**
     * Guard that stops dispose() from running again while it is already running.
     */
    public boolean disposing = false;
    public Bone pauseBone;
    public Slot pauseSlotRef;
    public Attachment pauseAttachment;
    public Attachment resumeAttachment;
    public CollisionSpine collision;
    public boolean touchPressed;
    public Bone touchBone;
    public Bone hitBone;

    public SpineSkeleton skeleton;

    /**
     * Action code the input handlers set and handlePendingAction reads: 1 exit, 2 resume, 3
     * restart, 6 set by dialog 2006, and -999 when a dialog is declined and only the idle
     * animation plays.
     */
    public int pendingAction;

    public GameFont font;
    /**
     * True from the end of the RESUME animation, when the countdown starts, until the RESUME_END
     * animation completes.
     */
    public static boolean countdownActive;

    public Slot pauseSlot;
    public Slot overlaySlot;
    public boolean buttonsLocked;
    public boolean animComplete;
    public boolean busy;
    public boolean transitioning;

    public GUIObject musicToggle;
    public Bone musicBone;
    public Bone soundBone;
    public Bone vibrationBone;
    public GUIObject soundToggle;

    /**
     * Set only by a "YES" on the quit or restart dialog; while it is true, update() does nothing
     * but handlePendingAction.
     */
    public boolean exitRequested = false;
    /**
     * Counts the frames handlePendingAction has waited before acting on an exit or restart.
     */
    public int frameCounter = 0;

    public ScreenPause(int id, GameView v) {
        super(id, v, "ScreenPause");

        // Building the skeleton, collision boxes and selector here means every field that update()
        // and paint() read is non-null from construction on.
        loadResources(); // ensure everything is loaded
    }

    /**
     * Shows the skin attachment that matches the saved vibration flag; update() calls this every
     * frame, so the icon follows changes made anywhere.
     */
    public void refreshVibrationState() {
        if (PlayerProfile.isVibrationEnabled()) {
            skeleton.skeleton.setAttachment("vibration", "VIBRATION");
        } else {
            skeleton.skeleton.setAttachment("vibration", "VIBRATION_off");
        }
    }

    /**
     * Releases the held gun if there is one, then clears the static reference whether or not one
     * was held.
     */
    public static void releaseGun() {
        if (heldGun != null) {
            heldGun.release();
        }
        heldGun = null;
    }

    public static void resetStatics() {
        lastLevelName = null;
        isRetry = false;
        heldGun = null;
    }

    /**
     * Runs once per frame: it feeds the selector, then either finishes a confirmed exit or
     * restart, or recentres, animates and refreshes the overlay.
     */
    @Override
    public void update() {

        if(buttonSelector != null) {
            buttonSelector.update();
        }

        // If user chose EXIT, we only do a final process here (like exit or restart)
        if (exitRequested) {
            handlePendingAction(); // calls onExitAnimComplete(), or restart logic, etc.
            return;
        }


        // Recentring every frame keeps the skeleton, and with it the collision boxes, centred
        // after the screen size changes.
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);

        // The collision boxes are updated before the skeleton advances, so hit tests in this frame
        // use the bone pose from the previous update.
        collision.update();
        skeleton.update();

        // The icons are re-synced from PlayerProfile every frame, not only when a toggle animation
        // completes.
        refreshSoundState();
        refreshMusicState();
        onAnimationsReady();
        refreshVibrationState();

        // In debug mode the selector reloads the "pcBound" bounds on every frame.
        if (Game.isDebugMode) {
            buttonSelector.loadBounds("pcBound");
        }

        GameGDX gameGDX = GameGDX.instance;


    }

    /**
     * Empty hook that update() calls each frame.
     */
    public void onAnimationsReady() {
    }

    /**
     * Empty final hook, called after each setting toggle completes.
     */
    public final void onToggleChanged() {
    }

    /**
     * The teardown nulls every skeleton and collision reference, so any frame method that runs
     * afterwards would dereference null.
     */
    @Override
    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;
        pauseBone = null;
        pauseSlotRef = null;
        pauseAttachment = null;
        resumeAttachment = null;
        if (collision != null) {
            collision.deallocate();
        }
        collision = null;
        touchBone = null;
        hitBone = null;
        if (skeleton != null) {
            skeleton.deallocate();
        }
        skeleton = null;

        pauseSlot = null;
        overlaySlot = null;
        super.dispose();
        // Clearing the guard again lets a later dispose() run in full.
        disposing = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    /**
     * Ids 1 and 3 come from the quit and restart dialogs that animationStateCompleteOfSkeleton
     * shows; in those dialogs, button 0 is "YES".
     */
    @Override
    public void onDialogResult(int id, int buttonClicked, String[] tf) {
        // Starts the QUIT animation with action code 6; only handlePendingAction acts on that
        // code, and it runs only while exitRequested is set.
        if (id == 2006) {
            pendingAction = 6;
            skeleton.setAnimation(Constants.pauseAnimConstants.QUIT, 1);
        }else if (id == 1) {
            if (buttonClicked == 0) {
                exitRequested = true;
                return;
            }
            pendingAction = -999; // CUSTOM ACTION -> do nothing, just show idle
            playIdleAnim();
            return;
        } else if (id == 3) {
            if (buttonClicked == 0) {
                ScoreManager.levelTimer.reset();
                ViewGameplay.sessionCount++;
                exitRequested = true;
                return;
            }
            pendingAction = -999; // CUSTOM ACTION -> do nothing, just show idle
            playIdleAnim();
            return;
        } else if (id == 4) {
            if (buttonClicked == 0) {
                if(!InformationCenter.isUnlocked(StoreConstants.Gadgets.inGameGadget)) {
                    ShopManagerV2.purchase(StoreConstants.Gadgets.inGameGadget + "InGame", 100, 0);
                } else {
                    PlatformService.showMessage("Sorry.", "Maximum " + InformationCenter.getItemLevel(StoreConstants.Gadgets.inGameGadget + "InGame") + " " + InformationCenter.getPluralName(StoreConstants.Gadgets.inGameGadget + "InGame") + " allowed.");
                }
            }
        } else if (id == 5) {
            if (buttonClicked == 0) {
                ShopManagerV2.purchase(StoreConstants.Gadgets.offerGadget, 100, 1);
            }
        }
    }

    /**
     * Returns the overlay to its idle loop after a dialog is declined.
     */
    public final void playIdleAnim() {
        skeleton.setAnimation(Constants.pauseAnimConstants.IDLE, 1);
    }

    @Override
    public void onStringResult(String event) {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void keyPressed(int keyCode) {
        // Key code 122 is dropped before it reaches the selector.
        if (keyCode == 122) {
            return;
        }
		
		if(buttonSelector != null) {
			buttonSelector.keyPressed(keyCode);

			// SELECT acts as a tap on the highlighted button's coordinates, so key input goes
			// through the same collision-tag path as touch.
			if(keyCode == InputToGameMapper.SELECT) {
				if(buttonSelector.getSelectedButton() != null) {
					pointerPressed(0, (int)buttonSelector.getSelectedButton().getX(), (int)buttonSelector.getSelectedButton().getY());
				}
			}
		}
    }

    @Override
    public void keyReleased(int keyCode) {
		
		if(buttonSelector != null) {
			buttonSelector.keyReleased(keyCode);

			// Releasing SELECT completes the synthetic tap; pointerReleased does the hit test.
			if(keyCode == InputToGameMapper.SELECT) {
				if(buttonSelector.getSelectedButton() != null) {
					pointerReleased(0, (int)buttonSelector.getSelectedButton().getX(), (int)buttonSelector.getSelectedButton().getY());
				}
			}
		}
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pointerMoved(int x, int y) {
        if(buttonSelector != null) {
            buttonSelector.pointerMoved(x, y);
        }
    }

    @Override
    public void onPointerCancel(int pointer, int x, int y) {
    }

    /**
     * Back either goes to a showing dynamic IAP offer, or works like tapping resume.
     */
    @Override
    public void onBackPressed() {

        // If the first active dynamic-config client's product is SHOWING, the back press becomes a
        // tap at (0,0) on that client and the pause menu is left unchanged.
        if (DynamicConfigClient.activeClients.size() != 0 && ((DynamicIAPClient) DynamicConfigClient.activeClients.get(0)).getProduct().state == DynamicIAPProduct.State.SHOWING) {
            ((DynamicIAPClient) DynamicConfigClient.activeClients.get(0)).handleTap(0, 0);
            return;
        }

        // While the countdown animation plays, back is ignored, so resume cannot be started twice.
        if (skeleton.currentAnimation != PlatformService.stringToId("countdown")) {
            buttonsLocked = false;
            busy = false;
            transitioning = false;
            pendingAction = 2;
            ScoreManager.levelTimer.resume();
            skeleton.setAnimation(Constants.pauseAnimConstants.RESUME, 1);
        }
    }

    /**
     * A press only arms the release; all button logic runs in pointerReleased.
     */
    @Override
    public void pointerPressed(int pointer, int x, int y) {
        touchPressed = true;

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // A release with no press before it is ignored, and each press allows exactly one release
        // to act.
        if (!touchPressed) return;
        touchPressed = false;

        // The tag names the collision box under (x, y); each branch below compares it by string.
        String hit = collision.getCollisionTag(x, y);

        // Resume unpauses the timer right away; the countdown and the return to gameplay follow
        // from the completed animations.
        if (hit.equals("resume_box")) {
            buttonsLocked = false;
            busy = false;
            transitioning = false;
            pendingAction = 2; // resume/unpause
            ScoreManager.levelTimer.resume();
            skeleton.setAnimation(Constants.pauseAnimConstants.RESUME, 1);
        } else if (hit.equals("restart_box")) {
            buttonsLocked = false;
            busy = false;
            transitioning = false;
            pendingAction = 3;
            // The timer is paused before the restart animation and reset once the restart is
            // confirmed. sessionCount is later reported as "attempt" in Level_Quit.
            ScoreManager.levelTimer.pause();

            skeleton.setAnimation(Constants.pauseAnimConstants.RESTART, 1);
        } else if (hit.equals("exit_box")) {
            buttonsLocked = false;
            busy = false;
            transitioning = false;
            pendingAction = 1;
            ScoreManager.levelTimer.pause();
            skeleton.setAnimation(Constants.pauseAnimConstants.EXIT, 1);
        } else if (hit.equals("sound_box")) {
            if(PlayerProfile.isSfxEnabled()){
                skeleton.setAnimation(Constants.pauseAnimConstants.SOUND_OFF,1);
            }else{
                skeleton.setAnimation(Constants.pauseAnimConstants.SOUND_ON,1);
            }

        } else if (hit.equals("music_box")) {
            ExtensionManager.onUserAction(null);
            if(PlayerProfile.isMusicEnabled()){
                skeleton.setAnimation(Constants.pauseAnimConstants.MUSIC_OFF,1);
            }else{
                skeleton.setAnimation(Constants.pauseAnimConstants.MUSIC_ON,1);
            }
        }else if (hit.equals("vibration_box")) {
            if(PlayerProfile.isVibrationEnabled()){
                skeleton.setAnimation(Constants.pauseAnimConstants.VIBRATION_OFF,1);
            }else{
                skeleton.setAnimation(Constants.pauseAnimConstants.VIBRATION_ON,1);

            }

        }

    }


    /**
     * Called when a skeleton animation finishes; eventId is the completed animation's id.
     */
    @Override
    public void animationStateCompleteOfSkeleton(int eventId) {
        if (eventId == Constants.pauseAnimConstants.RESUME) {
            // A completed RESUME animation starts the non-looping countdown and marks it active,
            // which blocks back presses.
            skeleton.setAnimation(PlatformService.stringToId("countdown"), false);
            countdownActive = true;
        }else if (eventId == Constants.pauseAnimConstants.EXIT) {
            // Dialog id 1 is handled in onDialogResult; the "NO" button gets the flag value true.
            PlatformService.showDialog(1, "Quit?", "Current level progress will be lost. Do you wish to quit?", new String[]{"YES", "NO"}, null, new boolean[]{false, true});
        }else if (eventId == Constants.pauseAnimConstants.RESUME_END) {

            onExitAnimComplete();
            countdownActive = false;
        }else if (eventId == Constants.pauseAnimConstants.RESTART) {
            PlatformService.showDialog(3, "Restart?", "Current level progress will be lost. Do you wish to Restart?", new String[]{"YES", "NO"}, null, new boolean[]{false, true});
        }else if (eventId == Constants.pauseAnimConstants.MUSIC_OFF || eventId == Constants.pauseAnimConstants.MUSIC_ON) {
            //eventMusic
            PlayerProfile.setMusicEnabled(!PlayerProfile.isMusicEnabled());
            refreshMusicState();
            MusicManager.updateMusicState();
            onToggleChanged();
        }else if (eventId == Constants.pauseAnimConstants.SOUND_OFF || eventId == Constants.pauseAnimConstants.SOUND_ON) {
            //eventSound
            PlayerProfile.setSfxEnabled(!PlayerProfile.isSfxEnabled());
            refreshSoundState();
            SoundManager.resumeAllSounds();
            onToggleChanged();
        }else if (eventId == Constants.pauseAnimConstants.VIBRATION_OFF || eventId == Constants.pauseAnimConstants.VIBRATION_ON) {
            PlayerProfile.setVibrationEnabled(!PlayerProfile.isVibrationEnabled());
            refreshVibrationState();
            onToggleChanged();
        }
    }

    /**
     * Music pauses on show and is resumed only by onExitAnimComplete.
     */
    @Override
    public void onShow() {
        skeleton.setAnimation(Constants.pauseAnimConstants.IDLE, 1);
        Game.isSplashDone = true;
        MusicManager.pauseMusic();
    }

    /**
     * Clearing isRetry means the next loadResources picks IDLE rather than RETRY.
     */
    @Override
    public void onHide() {
        Game.isSplashDone = false;
        animComplete = false;
        buttonsLocked = false;
        isRetry = false;
    }

    @Override
    public void loadResources() {
        // The skeleton data is loaded through BitmapCacher before the SpineSkeleton wrapper is
        // built from it.
        BitmapCacher.loadPauseScreenSkeleton();
        skeleton = new SpineSkeleton(this, BitmapCacher.pauseScreenSkeleton);
        // Placed where update() keeps it before the key list is read, so no box counts as off screen.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        // Bone world positions must be current before CollisionSpine and the selector read them.
        skeleton.skeleton.updateWorldTransform();

        collision = new CollisionSpine(skeleton.skeleton);
        buttonSelector = new ButtonSelector();
        // The selector's buttons come from the collision boxes, so keyboard focus covers the same
        // boxes that taps hit.
        buttonSelector.addButtons(collision);
        if (font == null) {
            font = Game.levelClearOriginalFont;
        }
        // A retry opens with the RETRY animation instead of IDLE.
        if (!isRetry) {
            skeleton.setAnimation(Constants.pauseAnimConstants.IDLE, 1);
        } else {
            skeleton.setAnimation(Constants.pauseAnimConstants.RETRY, 1);
        }
        // These bones give the positions paint() uses when it records the toggle states.
        musicBone = skeleton.skeleton.findBone("music");
        soundBone = skeleton.skeleton.findBone("sound");
        vibrationBone = skeleton.skeleton.findBone("vibration");
    }

    /**
     * Runs from update() only while exitRequested is true and carries out the action in
     * pendingAction.
     */
    public final void handlePendingAction() {
        if (pendingAction == 2) {
            onExitAnimComplete();
        } else if (pendingAction == 3) {
            // Waits two frames before acting: counter values 0 and 1 return early, and on the
            // third call (counter 2) the restart proceeds, after which the counter resets to 0.
            if(frameCounter++ < 2) { return; }
            exitRequested = false;
            frameCounter = 0;

            // A player with zero or fewer lives gets them restored so the replay can start.
            if (PlayerProfile.getLives() <= 0) {
                PlayerProfile.resetLives();
            }

            ViewGameplay.checkpointInfo = null;

            ViewGameplay.quitLevel(false);
            if (!PlayerProfile.loaded) {
                PlayerProfile.resetProfile();
            }
        } else if (pendingAction == 1) {
            if(frameCounter++ < 2) { return; }
            exitRequested = false;
            frameCounter = 0;
            ViewGameplay.checkpointInfo = null;

            if (PlayerProfile.getLives() <= 0) {
                PlayerProfile.resetLives();
            }

            if (!PlayerProfile.loaded) {
                PlayerProfile.resetProfile();
            }
            // A live event using the alternate level select leaves to view 499; otherwise the live
            // event is passed to TabbedViewBase, stopped, and view 510 opens.
            if(LiveEventManager.isCurrentActive() && LiveEventManager.current.info.useAlternateLevelSelect) {
                Game.changeView(499);
            } else {
                TabbedViewBase.setLiveEvent(LiveEventManager.current, false, false);
                LiveEventManager.stopCurrent();
                Game.changeView(510);
            }
            Game.isSplashDone = false;
            // Leftover bullets are cleared and the quit is logged only after the view change has
            // been requested.
            CustomBulletManager.getInstance().clear();
            sendLevelQuitEvent();
        } else if (pendingAction == 6) {
            // Code 6 opens view 517 and empties the stack of entered views.
            Game.isSplashDone = false;
            Game.changeView(517);
            StackOfViewsEntered.clear();
        }
    }

    /**
     * Undoes the pause: input is unpaused, null goes to ViewGameplay.switchScreen, controller
     * state resets, and sound and music resume.
     */
    public static void onExitAnimComplete() {
        InputToGameMapper.setPaused(false);
        ViewGameplay.switchScreen(null);
        ControllerManager.resetState();
        Debug.print("--------------------on exit Anim complete");
        SoundManager.resumeAllSounds();
        MusicManager.resumeMusic();
    }

    /**
     * Sends a Level_Quit analytics event; any failure is caught so the exit still completes.
     */
    private void sendLevelQuitEvent() {
        try {
            DictionaryKeyValue details = new DictionaryKeyValue();
            // "lives" is always sent as the fixed string "NA".
            details.put("lives", "NA");
            details.put("currency", "" + ScoreManager.getTotalCoins());
            details.put("level", LevelInfo.getCurrentLevel().getIndex() + "");
            details.put("unlockedLevel", LevelInfo.getUnlockedLevel());
            details.put("checksum", LevelInfo.getChecksum());
            details.put("attempt", ViewGameplay.sessionCount);
            // Non-generated levels report "NA"; generated ones report the map path from its last
            // "mission" with ".map" removed, so "maps/mission12.map" gives "mission12".
            if (!LevelInfo.getCurrentLevel().generated) {
                details.put("randomLevel", "NA");
            } else {
                try {
                    details.put("randomLevel", LevelInfo.getCurrentLevel().getMapPath().substring(LevelInfo.getCurrentLevel().getMapPath().lastIndexOf("mission")).replace(".map",""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AnalyticsManager.logEvent("Level_Quit", details, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Shows the skin attachment that matches the sound-effects flag.
     */
    public void refreshSoundState() {
        if (PlayerProfile.isSfxEnabled()) {
            skeleton.skeleton.setAttachment("sound", "SOUND");
        } else {
            skeleton.skeleton.setAttachment("sound", "SOUND_off");
        }
    }

    /**
     * Besides the music icon, this syncs both toggle GUIObjects: state 0 when the setting is
     * enabled, 1 when it is disabled.
     */
    public void refreshMusicState() {
        if (PlayerProfile.isMusicEnabled()) {
            skeleton.skeleton.setAttachment("music", "MUSIC");
        } else {
            skeleton.skeleton.setAttachment("music", "MUSIC_off");
        }
        if (musicToggle != null) {
            musicToggle.state = PlayerProfile.isMusicEnabled() ? 0 : 1;
        }
        if (soundToggle != null) {
            soundToggle.state = PlayerProfile.isSfxEnabled() ? 0 : 1;
        }
    }

    /**
     * The gameplay world keeps drawing under the overlay.
     */
    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {
        ViewGameplay.getInstance().drawWorld(polygonSpriteBatch);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        if(HUDManager.playerInfo != null) {
            HUDManager.playerInfo.paint(polygonSpriteBatch);
        }
        if(HUDManager.playerInfo2 != null) {
            HUDManager.playerInfo2.paint4(polygonSpriteBatch);
        }
        // The fill covers 1.4 times the screen, starting 20% before the origin; on a 1000-wide
        // screen it spans x from -200 to 1200, leaving no edge uncovered.
        Bitmap.fillRect(polygonSpriteBatch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 100);
        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);
        if (buttonSelector != null) {
            buttonSelector.paint(polygonSpriteBatch);
        }
        // The level label is centred on the "missionName" bone at 1.5 scale; text 100 wide is
        // shifted left by 100 / 2 * 1.5 = 75.
        String levelText = "LEVEL " + LevelInfo.getCurrentLevel().getNumber();
        Bone b = skeleton.skeleton.findBone("missionName");
        ScreenGameOver.gameFont.drawString(polygonSpriteBatch, levelText, b.getWorldX() - ScreenGameOver.gameFont.getStringWidth(levelText) / 2.0f * 1.5f, b.getWorldY() - ScreenGameOver.gameFont.getLineHeight() / 2.0f * 1.5f, 1.5f);
        // Each frame records the current ON/OFF state of sound, vibration and music at its icon's
        // bone position.
        if (PlayerProfile.isSfxEnabled()) {
            RIGamePlayRecorder.recordElement("Sound_ON", soundBone.getWorldX(),soundBone.getWorldY(),1,Bitmap.packing.ordinal());
        } else {
            RIGamePlayRecorder.recordElement("Sound_OFF", soundBone.getWorldX(),soundBone.getWorldY(),1,Bitmap.packing.ordinal());
        }
        if (PlayerProfile.isVibrationEnabled()) {
            RIGamePlayRecorder.recordElement("Vibration_ON", vibrationBone.getWorldX(),vibrationBone.getWorldY(),1,Bitmap.packing.ordinal());
        } else {
            RIGamePlayRecorder.recordElement("Vibration_OFF", vibrationBone.getWorldX(),vibrationBone.getWorldY(),1,Bitmap.packing.ordinal());
        }
        if (PlayerProfile.isMusicEnabled()) {
            RIGamePlayRecorder.recordElement("Music_ON", musicBone.getWorldX(),musicBone.getWorldY(),1,Bitmap.packing.ordinal());
        } else {
            RIGamePlayRecorder.recordElement("Music_OFF", musicBone.getWorldX(),musicBone.getWorldY(),1,Bitmap.packing.ordinal());
        }
    }
}
