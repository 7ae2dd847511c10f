/*
 * Runs the game-over panel shown after a failed level. activate() charges a life, silences audio,
 * restarts the panel's intro animation, opens a live-event prompt when one applies, and logs the
 * failure to analytics. A touch or a select key on a Spine collision box only starts a click
 * animation, and the real action (restart, return to menu, reward ad) runs in
 * animationStateCompleteOfSkeleton() once that animation ends. While eventPrompt is set it takes
 * the touches and the panel skeleton is moved away. The numbers painted come from static state in
 * ScoreManager and LevelInfo, placed at named bones of the skeleton.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.dynamicConfig.EventPromptListener;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Implements EventPromptListener so that a LiveEventPrompt built with this screen can report its
 * buttons back through onPromptEvent().
 */
public class ScreenGameOver extends Screen implements EventPromptListener {

    /**
     * Hit areas built from the skeleton in loadResources(). getCollisionTag() turns a touch point
     * into a box name such as restart_box or exit_box. dispose() sets it to null.
     */
    public CollisionSpine collision;
    public Bitmap background;
    /**
     * Null unless showLevelFailPrompt() built one during activate(). Its presence changes touch
     * routing, panel position and what paint() draws.
     */
    public LiveEventPrompt eventPrompt;


    /**
     * Static, so every instance shares it. loadResources() assigns it from Game.levelClearFont.
     */
    public static GameFont gameFont;

    /**
     * Ids that PlatformService.stringToId gives for animation names.
     * animationStateCompleteOfSkeleton() compares each finished animation's id against them.
     */
    public int watchAdsClickId, nextClickId, levelClearInterId, levelClearIdleId, levelClearExitId;
    public int doubleEarnedClickId;
    /**
     * Only cleared, in animationStateCompleteOfSkeleton(). This class never sets it.
     */
    public boolean clickPending;
    public boolean doubleCoinsEarned;
    /**
     * Passed to Game.showRewardedVideo. It is built once in loadResources(), so every ad shown
     * from this screen reports to the same listener.
     */
    public AdEventListener adListener;

    public SpineSkeleton skeleton;

    // guards against re-entrant disposal
    public boolean disposing = false;

    /**
     * Builds the skeleton, collision and selector once. activate() only restarts animation and
     * state, so these objects are reused on every visit until dispose().
     */
    public ScreenGameOver(int screenID, GameView gameView) {
        super(screenID, gameView, "ScreenGameOver");
        watchAdsClickId = PlatformService.stringToId("watchAdsClick");
        nextClickId = PlatformService.stringToId("nextClick");

        levelClearInterId = PlatformService.stringToId("levelClearInter");
        levelClearIdleId = PlatformService.stringToId("levelClearIdle");
        levelClearExitId = PlatformService.stringToId("levelClearExit");

        // This uses the same name as watchAdsClickId, and animationStateCompleteOfSkeleton() tests it first and returns, so that
        // name always leads to the reward ad.
        doubleEarnedClickId = PlatformService.stringToId("watchAdsClick");
        SoundManager.loadGameOverSounds();
        // loadResources() reads levelClearInterId, so the ids above must be set first. It also creates
        // collision, which the selector set up below needs.
        loadResources();
        buttonSelector = new ButtonSelector();
        buttonSelector.addButtons(collision);
    }

    public static void initStatics() {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int id) {
        if (id == doubleEarnedClickId) {
            Game.showRewardedVideo("DoubleEarnedReward", adListener, "GameOverScrn-" + "DoubleEarnedReward");
            return;
        }

        if (clickPending) {
            clickPending = false;
        }

        // When the intro animation finishes, the panel switches to the idle animation.
        if(id == levelClearInterId){
           skeleton.setAnimation(levelClearIdleId,-1);
        }

        // pointerPressed() only starts these click animations. The action runs when the matching id arrives
        // here.
        if (id == nextClickId) {
            // The count goes up before the restart, and activate() reports it as "attempt".
            ViewGameplay.sessionCount++;
            ViewGameplay.quitLevel(false);
            // Both the restart path and returnToMenu() clear CustomBulletManager after leaving.
            CustomBulletManager.getInstance().clear();
        } else if (id == levelClearExitId) {
            returnToMenu();
        }

    }


    @Override
    public void loadResources() {
        SkeletonResources sr = new SkeletonResources("Images/GUI/GameOverScreen/", 0.3f);

        skeleton = new SpineSkeleton(this, sr);

        // Needs skeleton.skeleton, so it must follow the SpineSkeleton construction.
        collision = new CollisionSpine(skeleton.skeleton);

        skeleton.setAnimation(levelClearInterId, true);

        // Only the first placement. update() sets the position again on every frame.
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);

        gameFont = Game.levelClearFont;

        skeleton.update();
        skeleton.update();

        // When a reward is granted, the listener shows the current bonus, adds it to the total
        // coins and then doubles the stored bonus. Example: bonus 50 and coins 300 give a message
        // saying 50, coins 350, bonus 100, and sendCurrencySource receives 100. onNoInternet and
        // onVideoUnavailable do nothing, so a failed ad leaves coins and bonus unchanged.
        adListener = new AdEventListener() {
            @Override
            public void onRewardGranted() {
                PlatformService.showMessage(1, "Congratulations", "Congratulations!! You earned " + ScoreManager.getBonusPoints() + " extra Coins.");
                ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + ScoreManager.getBonusPoints());
                ScoreManager.setBonusPoints(ScoreManager.getBonusPoints() * 2);
                ScoreManager.sendCurrencySource("gameOver_doubleCoins",ScoreManager.getBonusPoints());
                doubleCoinsEarned = true;
            }

            @Override
            public void onNoInternet() {

            }

            @Override
            public void onVideoUnavailable() {

            }
        };
    }

    @Override
    public void pointerPressed(int id, int x, int y) {

        if(eventPrompt!=null && eventPrompt.isShowing()){
            eventPrompt.canTouch(x,y);
            return;
        }


        String s = collision.getCollisionTag(x, y);

        if (s.equals("restart_box"))
            skeleton.setAnimation(nextClickId, 1);

        if (s.equals("exit_box"))
            skeleton.setAnimation(levelClearExitId, 1);

    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // Presses went to canTouch() and releases go to handleTouch(). Both return before the
        // panel's own boxes are checked.
        if(eventPrompt!=null && eventPrompt.isShowing()){
            eventPrompt.handleTouch(x,y);
            return;
        }

        String s = collision.getCollisionTag(x, y);

        // Unlike restart and exit, boundingbox3 acts on the release itself rather than when an
        // animation ends. It needs PlayerProfile.loaded to be true.
        if (PlayerProfile.loaded && s.equals("boundingbox3")) {
            SoundManager.playSoundWithLoop(157, false);


            skeleton.skeleton.setAttachment("upgradePressed", "upgradePressed");
            ViewGameplay.quitLevel(true);
        }
    }

    @Override
    public void deactivate() {

    }

    /**
     * Runs on every frame. The live-event check can switch view and return before the panel is
     * moved or its collision and skeleton are updated.
     */
    @Override
    public void update() {


        if (buttonSelector != null) {
            buttonSelector.update();
        }

        // When an event is running without info.useAlternateLevelSelect, the panel is skipped and the screen switches
        // just as in returnToMenu().
        if(LiveEventManager.isCurrentActive())
        {
            // The early return skips the rest of this frame's update, so the panel is neither
            // moved nor advanced.
            if (!LiveEventManager.current.info.useAlternateLevelSelect) {
                TabbedViewBase.setLiveEvent(LiveEventManager.current,false,false);
                Game.changeView(510);
                return;
            }
        }

        // with an event prompt showing, the game over panel is moved off screen
        if(eventPrompt!=null){
            eventPrompt.update();
            // The position is set again on every frame, so once eventPrompt is null the panel
            // returns to mid-screen on the next update.
            skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight * 2.2f);
        }else{
            skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight * 0.5f);
        }

        collision.update();

        skeleton.update();
    }


    @Override
    public void onStringResult(String keyChar) {
    }

    /**
     * Only dialog 2006 is handled. Results from any other dialog id are ignored.
     */
    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {

        if(dialogId == 2006)
        {
            // Only button 0 grants the pack. Any other button index returns without effect.
            if(buttonIndex != 0 )
                return;

            ShopManagerV2.purchase("CashPack2",100,2);
        }

    }

    /**
     * Runs each time the screen is shown. stopAllSounds() comes before sound 151 starts, so that
     * sound is not cut off. The analytics call comes last, after the live-event loss has been
     * recorded.
     */
    @Override
    public void activate() {

        InputToGameMapper.setMenuMode(true);

        // Every activation costs exactly one life, whatever the player then chooses.
        PlayerProfile.decrementLives();

        SoundManager.stopAllSounds();

        MusicManager.stopMusic();

        SoundManager.playSoundWithLoop(151, false);

        skeleton.setAnimation(levelClearInterId, 1);

        // Cleared before the live-event check, so a prompt exists only when this activation
        // created it.
        eventPrompt = null;

        if (LiveEventManager.isCurrentActive()) {
            LiveEventManager.current.recordLoss();
            showLevelFailPrompt();
        }

        // Any exception while gathering values is caught and printed through Debug. Activation
        // still finishes, but Level_Fail is then not logged.
        try {
            DictionaryKeyValue dc = new DictionaryKeyValue();
            dc.put("lives", "NA");
            dc.put("playerPosition", ViewGameplay.playerQuery.getFirstPlayer(null).position);
            dc.put("currency", ScoreManager.getTotalCoins() + "");
            dc.put("level", LevelInfo.getCurrentLevel().getNumber() + "");
            dc.put("unlockedLevel", LevelInfo.getUnlockedLevel());
            dc.put("attempt", ViewGameplay.sessionCount);
            // For generated levels, randomLevel keeps the key from its last "mission" onward, with
            // ".map" removed. Example: "maps/a/mission12.map" gives "mission12". A key without
            // "mission" makes lastIndexOf return -1 and substring throw. The inner catch then
            // leaves randomLevel unset, and the event is still logged.
            if(!LevelInfo.getCurrentLevel().generated) {
                dc.put("randomLevel", "NA");
            }
            else {
                try {
                    String subString = LevelInfo.getCurrentLevel().getLevelKey().substring(LevelInfo.getCurrentLevel().getLevelKey().lastIndexOf("mission"));
                    dc.put("randomLevel", subString.replace(".map", ""));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            dc.put("checksum", LevelInfo.getChecksum());
            AnalyticsManager.logEvent("Level_Fail", dc, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Needs LiveEventManager.current to be non-null. activate() only calls this after
     * isCurrentActive() returns true.
     */
    public final void showLevelFailPrompt() {
        // The prompt is only shown when info.useAlternateLevelSelect is set, but the failure is reported either way.
        if(LiveEventManager.current.info.useAlternateLevelSelect) {
            eventPrompt = new LiveEventPrompt("levelFailed",this, LiveEventManager.current);
            eventPrompt.show();
        }
        sendLiveEventFailedAnalytics();
    }

    /**
     * Logs the event id, current level and unlocked level as liveEvent_failed. A failure while
     * building the values is printed and swallowed.
     */
    public final void sendLiveEventFailedAnalytics() {
        try {
            DictionaryKeyValue dc = new DictionaryKeyValue();
            dc.put("eventName",LiveEventManager.current.info.eventId);
            dc.put("level", LevelInfo.getCurrentLevel().getNumber() + "");
            dc.put("unlockedLevel", LevelInfo.getUnlockedLevel());
            AnalyticsManager.logEvent("liveEvent_failed", dc, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics Level clear Event");
        }

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResize(int width, int height) {

    }

    /**
     * Each key goes to the selector first, so the selection is already up to date when SELECT
     * reads getSelectedButton().
     */
    @Override
    public void keyPressed(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.keyPressed(keyCode);
            // Key 118 is replayed as a touch at the point from buttonSelector.getSelectedButton(), using id 0.
            if (keyCode == InputToGameMapper.SELECT && buttonSelector.getSelectedButton() != null) {
                pointerPressed(0, (int) buttonSelector.getSelectedButton().getX(), (int) buttonSelector.getSelectedButton().getY());
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.keyReleased(keyCode);
            // Mirrors keyPressed(). SELECT replays a release at the selected button, which is the
            // only key path to the boundingbox3 action.
            if (keyCode == InputToGameMapper.SELECT && buttonSelector.getSelectedButton() != null) {
                pointerReleased(0, (int) buttonSelector.getSelectedButton().getX(), (int) buttonSelector.getSelectedButton().getY());
            }
        }
    }

    @Override
    public void pointerMoved(int moveX, int moveY) {
        if (buttonSelector != null) {
            buttonSelector.pointerMoved(moveX, moveY);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {
        PolygonMap.getInstance().paint(polygonSpriteBatch);

    }

    /**
     * Paints in layers from back to front: HUD player info, the translucent black fill, the panel
     * skeleton, the selector highlight, the panel texts, and finally the event prompt with its own
     * texts.
     */
    @Override
    public void paint(PolygonSpriteBatch cameraOverlayBatch) {
        if(HUDManager.playerInfo != null)
            HUDManager.playerInfo.paint(cameraOverlayBatch);
        if(HUDManager.playerInfo2 != null)
            HUDManager.playerInfo2.paint4(cameraOverlayBatch);


        // Black at alpha 200, spanning from y -150 to screenHeight + 150 across the full width.
        Bitmap.fillRect(cameraOverlayBatch, 0, -150, GameManager.screenWidth, GameManager.screenHeight + 300, 0, 0, 0, 200);


        SpineSkeleton.render(cameraOverlayBatch, skeleton.skeleton);



        if (buttonSelector != null) {

            buttonSelector.paint(cameraOverlayBatch);

        }


        // The word LEVEL in the display name is swapped for its localized text. For example,
        // "LEVEL 5" keeps " 5" after the translated word.
        String levelString = LevelInfo.getCurrentLevel().getDisplayName();
        levelString = levelString.replace("LEVEL", LocalizationManager.getText("LEVEL"));
        Bone lslBn = skeleton.skeleton.findBone("currentLevel");
        gameFont.drawStringCentered(cameraOverlayBatch, levelString, lslBn.getWorldX(), lslBn.getWorldY(), lslBn.getWorldScaleX(),217, 52, 58,255);

        String scoreString = ScoreManager.getBonusPoints() + "";
        Bone scBn = skeleton.skeleton.findBone("coin");
        scBn.getWorldScaleX();
        // The coin count uses Game.numberFont scaled by the bone's Y scale, shifted down by half a
        // line height from the bone.
        Game.numberFont.drawStringRotated(scoreString, cameraOverlayBatch, scBn.getWorldX(), scBn.getWorldY() - Game.numberFont.getLineHeight() / 2f, scBn.getWorldScaleY(), 0f, Game.numberFont.getLineHeight() / 2f, 0);

        String dishString = ScoreManager.getComboCount() + "";
        Bone dshBn = skeleton.skeleton.findBone("dish");
        gameFont.drawStringCentered(cameraOverlayBatch, dishString, dshBn.getWorldX(), dshBn.getWorldY(), dshBn.getWorldScaleX(),168, 94, 125,255);

        // showLevelFailPrompt() only builds a prompt when useAlternateLevelSelect is true. The
        // second test here reads the prompt's own event.
        if(eventPrompt!=null && eventPrompt.event.info.useAlternateLevelSelect) {
            eventPrompt.render(cameraOverlayBatch);


            // currentLevelIndex is zero-based, so index 0 is shown as LEVEL 1.
            String levelString2 = "LEVEL " + (eventPrompt.event.currentLevelIndex + 1);
            levelString2 = levelString2.replace("LEVEL", LocalizationManager.getText("LEVEL"));
            Bone lslBn2 = eventPrompt.skeleton.skeleton.findBone("currentLevel");
            gameFont.drawStringCentered(cameraOverlayBatch, levelString2, lslBn2.getWorldX(), lslBn2.getWorldY(), 1.5f);

            String scoreString2 = ScoreManager.getBonusPoints() + "";
            Bone scBn2 = eventPrompt.skeleton.skeleton.findBone("coin");
            // Centred by hand: half the string width and half the line height are subtracted.
            // Example: a 40-wide string at bone x 300 starts at x 280.
            gameFont.drawString(scoreString2, cameraOverlayBatch, scBn2.getWorldX() - gameFont.getStringWidth(scoreString2)/2f, scBn2.getWorldY() - gameFont.getLineHeight()/2f );

            String dishString2 = ScoreManager.getComboCount() + "";
            Bone dshBn2 = eventPrompt.skeleton.skeleton.findBone("dish");
            gameFont.drawString(dishString2, cameraOverlayBatch, dshBn2.getWorldX() - gameFont.getStringWidth(dishString2)/2f, dshBn2.getWorldY() - gameFont.getLineHeight()/2f );
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void pointerDragged(int x, int y, int id) {

    }


    /**
     * Releases collision, background and skeleton, sets them to null, then calls super.dispose().
     * disposing is reset at the end, so a later call runs again but finds the fields null and only
     * repeats super.dispose().
     */
    @Override
    public void dispose() {

        if (disposing) return;

        disposing = true;
        if (collision != null)
            collision.deallocate();
        collision = null;
        if (background != null)
            background.dispose();
        background = null;

        if (skeleton != null)
            skeleton.deallocate();
        skeleton = null;

        super.dispose();
        disposing = false;
    }


    /**
     * Reached when the exit click animation ends. It is the same view 510 that update() switches
     * to for live events without the alternate level select.
     */
    public final void returnToMenu() {
        Game.changeView(510);
        CustomBulletManager.getInstance().clear();
    }

    @Override
    public void onPromptEvent(String eventName) {
        if (eventName.equals("quitEvent")) {
            // Quitting only acts while an event with info.useAlternateLevelSelect is running.
            if (LiveEventManager.isCurrentActive() && LiveEventManager.current.info.useAlternateLevelSelect) {
                Game.changeView(499);
            }
        }
    }


    /**
     * Hands cleanup of this screen to Deallocator, passing null and false.
     */
    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null,false);
    }
}
