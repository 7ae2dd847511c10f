/*
 * Shows the pop-up before a level starts: it loads the chosen level, lays out objective icons and
 * four quick booster buttons on bones of one Spine skeleton, and on tap starts the level or closes
 * to level select. Animation completions drive the flow: enter turns into a looping idle,
 * playPress or exit starts the timer, and when update sees the timer fire it calls startLevel or
 * exitToLevelSelect depending on playPressed. Closing and playing act only while idle plays, and a
 * pre-selected tutorial booster blocks both until it is tapped again. The nested InfoPanel and
 * ObjectiveIcon follow bones of the pop-up skeleton each frame.
 */
package com.taltavik.newgameproject.screens;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.WinTracker;
import com.taltavik.newgameproject.cooking.Booster;
import com.taltavik.newgameproject.cooking.DoubleTapTutorial;
import com.taltavik.newgameproject.cooking.QuickBoosterButton;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenLevelPopUp extends Screen {
    /**
     * Level shown by the pop-up; setLevel must be called before activate, which loads level data
     * into this object and reads its goals.
     */
    public Level level;

    public SpineSkeleton popupSkeleton;
    public CollisionSpine popupCollision;

    public ViewLevelSelect levelSelectView;

    /**
     * Animation ids hashed once from Spine animation names and compared against
     * popupSkeleton.currentAnimation and the completion callback.
     */
    public int playPressId = PlatformService.stringToId("playPress");
    public int enterId = PlatformService.stringToId("enter");
    public int exitId = PlatformService.stringToId("exit");
    public int idleId = PlatformService.stringToId("idle");

    /**
     * Ids of the InfoPanel's own entry, looping idle and exit animations.
     */
    public int infoPanelEntryId = PlatformService.stringToId("infoPanelEntry");
    public int infoPanelExitId = PlatformService.stringToId("infoPanelExit");
    public int infoPanelIdleId = PlatformService.stringToId("infoPanelIdle");

    /**
     * Buttons in Booster1 to Booster4 order, built once in initialize and reused on every
     * activation.
     */
    public ArrayList<QuickBoosterButton> boosterButtons;
    /**
     * Booster pre-selected for the level's tutorial, or null; while set, closing, playing and
     * objective info are ignored and the tutorial hand is drawn over it.
     */
    public QuickBoosterButton activeBooster;

    /**
     * Rebuilt by buildObjectiveIcons on every activate, with the previous icons deallocated first.
     */
    public ArrayList<ObjectiveIcon> objectiveIcons;

    /**
     * Anchor bones Target1 to Target4, filled in order by the objectives that apply to the level.
     */
    public Bone[] targetBones;
    public Bone levelBone;

    /**
     * Set when play is accepted so the timer's finish starts the level instead of returning to
     * level select; cleared on activate.
     */
    public boolean playPressed;
    /**
     * Started when playPress or exit completes; while it runs, update only advances the pop-up
     * skeleton and paint hides the pop-up.
     */
    public Timer timer;


    public InfoPanel infoPanel;

    public static final int idleGlowHeartId = PlatformService.stringToId("idleGlow_heart");


    /**
     * Loops the tap animation over activeBooster.
     */
    public SpineSkeleton tutorialHandSkeleton;

    /**
     * Heart drawn over the tabbed view's heart bone when lives are zero; tapping it leads to the
     * hearts tab.
     */
    public SpineSkeleton heartSkeleton;
    public CollisionSpine heartCollision;

    /**
     * When true, exitToLevelSelect also calls levelSelectView.returnToLevelSelect.
     */
    public boolean levelSelectReturn;


    /**
     * Creates the level start pop-up.
     *
     * @param gameState The game ID of the screen.
     * @param view      The level select view that contains the screen.
     * @param name      The string ID.
     */
    public ScreenLevelPopUp(int gameState, GameView view, String name) {
        super(gameState, view, name);
        levelSelectView = (ViewLevelSelect) view;
        // The pop-up, hand and heart skeletons and the booster buttons are built once here;
        // activate only resets them and rebuilds the objective icons.
        initialize();
    }

    /**
     * Releases each owned skeleton, collision, button and icon; the null checks let this run even
     * if some parts were never built.
     */
    @Override
    public void deallocate() {
        levelSelectView = null;
        level = null;

        if (popupSkeleton != null)
            popupSkeleton.deallocate();

        popupSkeleton = null;

        if (popupCollision != null)
            popupCollision.deallocate();

        popupCollision = null;
        timer = null;

        for (int i = 0; boosterButtons != null && i < boosterButtons.size(); i++) {
            QuickBoosterButton button = boosterButtons.get(i);

            if (button != null)
                button.deallocate();
        }

        boosterButtons = null;

        for (int i = 0; objectiveIcons != null && i < objectiveIcons.size(); i++) {
            ObjectiveIcon objectiveIcon = objectiveIcons.get(i);

            if (objectiveIcon != null)
                objectiveIcon.deallocate();
        }

        objectiveIcons = null;
        targetBones = null;
        levelBone = null;

        if (infoPanel != null)
            infoPanel.deallocate();

        if (tutorialHandSkeleton != null)
            tutorialHandSkeleton.deallocate();

        tutorialHandSkeleton = null;

        if (activeBooster != null)
            activeBooster.deallocate();

        activeBooster = null;

        if (heartSkeleton != null)
            heartSkeleton.deallocate();

        heartSkeleton = null;

        if (heartCollision != null)
            heartCollision.deallocate();

        heartCollision = null;
    }

    /**
     * Called each time the pop-up opens; level must already be set.
     */
    @Override
    public void activate() {
        popupSkeleton.setAnimation(enterId, false);
        // Stopping the timer and clearing playPressed drop any play or close left over from the
        // last time the pop-up was shown.
        timer.stop();
        playPressed = false;
        popupSkeleton.update();
        // Reads the json at one less than LevelInfo.getLevel() into level, e.g. a current level of
        // 3 reads index 2, before the goals are turned into icons.
        LevelInfo.loadLevel(LevelInfo.getLevelJson(LevelInfo.getLevel() - 1), level);
        buildObjectiveIcons(level);

        activeBooster = null;
        // Each button refreshes its state from the level; a tutorialBoosterId of 0 means no
        // booster is pre-selected.
        for (int i = 0; i < boosterButtons.size(); i++) {
            QuickBoosterButton boosterButton = boosterButtons.get(i);
            boosterButton.initState(level, this);

            // The level's tutorial booster gets pre-selected with a tutorial hand over it
            if (level.tutorialBoosterId != 0 && boosterButton.booster.id == level.tutorialBoosterId) {
                activeBooster = boosterButton;
                activeBooster.playRelease();
                tutorialHandSkeleton.setAnimation(DoubleTapTutorial.tapAnimationId, true);
            }
        }

        // With no lives the play button shows its disabled attachment; pointerReleased also
        // refuses the play tap in that case.
        if (PlayerProfile.getLives() == 0)
            popupSkeleton.skeleton.setAttachment("play", "playDisabled");
        else
            popupSkeleton.skeleton.setAttachment("play", "play");
    }

    @Override
    public void deactivate() {

    }

    /**
     * Builds the pop-up centred on screen, the timer, the booster buttons, the target bones, the
     * info panel, the tutorial hand and the heart.
     */
    @Override
    public void initialize() {
        popupSkeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\viewLevelSelect\\levelStartPopUp", 0.5f));

        popupSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        popupSkeleton.skeleton.setY(GameManager.screenHeight / 2);

        popupSkeleton.setAnimation(enterId, false);

        popupCollision = new CollisionSpine(popupSkeleton.skeleton);
        timer = new Timer(0.1f);
        popupSkeleton.update();

        boosterButtons = new ArrayList<QuickBoosterButton>();

        // Loads BitmapCacher.vfxSkeleton, which the booster buttons below and every ObjectiveIcon
        // use.
        BitmapCacher.loadVfxSkeleton(true);

        // Button order matches the first to fourth quick booster ids. The skeleton must contain
        // bones Booster1 to Booster4, Target1 to Target4 and level.
        boosterButtons.add(new QuickBoosterButton(popupSkeleton.skeleton.findBone("Booster1"), Booster.boosters.get(Booster.firstQuickBoosterId), BitmapCacher.vfxSkeleton));
        boosterButtons.add(new QuickBoosterButton(popupSkeleton.skeleton.findBone("Booster2"), Booster.boosters.get(Booster.secondQuickBoosterId), BitmapCacher.vfxSkeleton));
        boosterButtons.add(new QuickBoosterButton(popupSkeleton.skeleton.findBone("Booster3"), Booster.boosters.get(Booster.thirdQuickBoosterId), BitmapCacher.vfxSkeleton));
        boosterButtons.add(new QuickBoosterButton(popupSkeleton.skeleton.findBone("Booster4"), Booster.boosters.get(Booster.fourthQuickBoosterId), BitmapCacher.vfxSkeleton));


        levelBone = popupSkeleton.skeleton.findBone("level");
        objectiveIcons = new ArrayList<ObjectiveIcon>();

        // Four bones match the most icons buildObjectiveIcons can add: price, dishes, time and one
        // special condition.
        targetBones = new Bone[4];
        for (int i = 0; i < targetBones.length; i++) {
            targetBones[i] = popupSkeleton.skeleton.findBone("Target" + (i + 1));
        }

        infoPanel = new InfoPanel();

        tutorialHandSkeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GameObjects\\TutorialHand", 0.5f));

        heartSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/TabbedView/heart", 0.7f));
        heartCollision = new CollisionSpine(heartSkeleton.skeleton);

        heartSkeleton.setAnimation(idleGlowHeartId, true);
    }

    @Override
    public void onBackPressed() {
        closePopup();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * While the timer runs, only the pop-up animates and the timer decides how the pop-up is left;
     * otherwise the bone-following elements are repositioned, then the pop-up, hand and heart
     * skeletons advance.
     */
    @Override
    public void update() {
        if (timer.isRunning()) {
            if (timer.update()) {
                if (playPressed) {
                    startLevel();
                } else {
                    exitToLevelSelect();
                }
            }

            popupSkeleton.update();
            return;
        }

        for (int i = 0; i < boosterButtons.size(); i++) {
            boosterButtons.get(i).syncTransform();
        }

        for (int i = 0; i < objectiveIcons.size(); i++) {
            objectiveIcons.get(i).updateTransform();
        }

        infoPanel.updateTransform();

        // Re-centring every frame follows the current GameManager screen size.
        popupSkeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        popupSkeleton.update();
        popupCollision.update();

        if (activeBooster != null) {
            tutorialHandSkeleton.skeleton.setX(activeBooster.transform.getWorldX());
            tutorialHandSkeleton.skeleton.setY(activeBooster.transform.getWorldY());
            tutorialHandSkeleton.update();
        }

        // The heart tracks the tabbed view's heart bone so it sits on the same spot.
        heartSkeleton.skeleton.setX(levelSelectView.tabbedView.heartBone.getWorldX());
        heartSkeleton.skeleton.setY(levelSelectView.tabbedView.heartBone.getWorldY());
        heartSkeleton.update();
        heartCollision.update();
    }

    /**
     * Calls use on each selected button; startLevel runs this just before switching views.
     */
    public final void deactivateBoosters() {
        for (int i = 0; i < boosterButtons.size(); i++) {
            QuickBoosterButton button = boosterButtons.get(i);

            if (button.isSelected())
                button.use();
        }
    }

    /**
     * Starts exit only from idle and never while a tutorial booster is active; the exit completion
     * then starts the timer, which leads to exitToLevelSelect. Calls during exit do nothing, since
     * idle is no longer playing.
     */
    public final void closePopup() {
        if (activeBooster != null)
            return;

        if (popupSkeleton.currentAnimation == idleId) {
            infoPanel.hide();
            popupSkeleton.setAnimation(exitId, false);
        }
    }

    /**
     * Clears any booster selection and closes this screen, returning the level select view only
     * when levelSelectReturn is set.
     */
    public final void exitToLevelSelect() {
        Booster.clearSelection();
        ViewLevelSelect.setScreen(null);

        if (levelSelectReturn)
            levelSelectView.returnToLevelSelect();
    }

    /**
     * Closes the screen, calls use on selected boosters, stores the level index as current and
     * switches the game view.
     */
    public final void startLevel() {
        ViewLevelSelect.setScreen(null);
        deactivateBoosters();
        LevelInfo.setLevel(level.getIndex());
        Game.changeView(500);
    }

    /**
     * Reached when the heart is tapped with no lives: closes as exitToLevelSelect does, then opens
     * the hearts tab.
     */
    public final void exitToMainMenu() {
        exitToLevelSelect();
        levelSelectView.tabbedView.openHeartsTab();
    }

    /**
     * Replaces the icons with one per objective that applies to the level, placing them on target
     * bones in a fixed order: coins, dishes, time, special condition.
     */
    public final void buildObjectiveIcons(Level level) {
        for (int i = 0; i < objectiveIcons.size(); i++) {
            objectiveIcons.get(i).deallocate();
        }

        objectiveIcons.clear();

        // Goals are adjusted by the win tracker and capped by the level's limits
        int coinPrice = (int) level.priceGoal + WinTracker.getLoseAdjustment(level.priceGoal);

        if (coinPrice > level.maxCoinGoal)
            coinPrice = (int) level.maxCoinGoal;

        // The dish goal works the same way with the win adjustment and maxDishGoal.
        int servingsGoal = (int) level.dishesToServe + WinTracker.getWinAdjustment(level.dishesToServe);

        if (servingsGoal > level.maxDishGoal)
            servingsGoal = (int) level.maxDishGoal;

        float timeGoal = level.getLevelTime();

        // Each added icon takes the next target bone, so there are no gaps; e.g. a level with no
        // price goal puts the dish icon on Target1.
        int iconIndex = 0;

        if (level.priceGoal != 0) {
            objectiveIcons.add(new ObjectiveIcon(targetBones[iconIndex], "target_priceGoal", coinPrice + "", "Earn " + coinPrice + " coins in this level!"));
            iconIndex++;
        }

        if (level.dishesToServe != 0) {
            objectiveIcons.add(new ObjectiveIcon(targetBones[iconIndex], "target_dishesToServe", servingsGoal + "", "Serve " + servingsGoal + " dishes in this level!"));
            iconIndex++;
        }

        // A non-zero level time gets an icon with no value text.
        if (timeGoal != 0) {
            objectiveIcons.add(new ObjectiveIcon(targetBones[iconIndex], "target_levelTime", "Complete level before timer runs out!"));
            iconIndex++;
        }

        // The special condition holds a single value, so at most one of these three icons is
        // added, keeping the count within the four target bones.
        if (level.getSpecialCondition() != 0) {
            if (level.getSpecialCondition() == 22) {
                objectiveIcons.add(new ObjectiveIcon(targetBones[iconIndex], "target_dontWasteFood", "Don't waste any food!"));
                iconIndex++;
            }

            if (level.getSpecialCondition() == 33) {
                objectiveIcons.add(new ObjectiveIcon(targetBones[iconIndex], "target_angryCustomers", "Don't lose any customers!"));
                iconIndex++;
            }

            if (level.getSpecialCondition() == 11) {
                objectiveIcons.add(new ObjectiveIcon(targetBones[iconIndex], "target_noBurnFood", "Don't burn any food!"));
            }
        }
    }

    /**
     * Entry completing moves to the looping idle that enables play and close; playPress and exit
     * both start the timer, and playPressed tells update which way to leave.
     */
    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {
        super.animationStateCompleteOfSkeleton(animationId);

        if (animationId == enterId)
            popupSkeleton.setAnimation(idleId, true);

        if (animationId == playPressId)
            timer.activate();

        if (animationId == exitId)
            timer.activate();
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void paintBackground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch eVar) {

    }

    /**
     * While the timer runs the pop-up is hidden and PLEASE WAIT shows only after play; otherwise
     * it draws the pop-up, buttons, icons, the level number at the level bone, the info panel, the
     * hand and, with no lives, the heart counter.
     */
    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch eVar) {
        if (timer.isRunning()) {
            if (playPressed)
                Game.fontDefault.drawString(eVar, "PLEASE WAIT", GameManager.screenWidth / 2, GameManager.screenHeight / 2, 1.0f);
        } else {
            SpineSkeleton.render(eVar, popupSkeleton.skeleton);
            popupCollision.paint(eVar, Point.ZERO);

            for (int i = 0; i < boosterButtons.size(); i++) {
                boosterButtons.get(i).draw(eVar);
            }

            for (int i = 0; i < objectiveIcons.size(); i++) {
                objectiveIcons.get(i).draw(eVar);
            }

            Game.fontDefault.drawString(eVar, level.getNumber() + "", levelBone.getWorldX(), levelBone.getWorldY(), levelBone.getWorldScaleX());

            infoPanel.draw(eVar);

            if (activeBooster != null)
                SpineSkeleton.render(eVar, tutorialHandSkeleton.skeleton);

            if (PlayerProfile.getLives() == 0)
                drawCoinCounter(eVar);
        }
    }

    /**
     * Draws the heart and the lives count at the tabbed view's count bone; the time until the next
     * life is added only below maxLives.
     */
    public final void drawCoinCounter(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch eVar) {
        SpineSkeleton.render(eVar, heartSkeleton.skeleton);
        heartCollision.paint(eVar, Point.ZERO);

        Bone counterBone = levelSelectView.tabbedView.heartCountBone;
        Bone emptyHeartBone = levelSelectView.tabbedView.heartTimerBone;

        Game.fontDefault.drawString(eVar, PlayerProfile.getLives() + "", counterBone.getWorldX(), counterBone.getWorldY(), counterBone.getWorldScaleX());

        if (PlayerProfile.getLives() < PlayerProfile.maxLives)
            Game.fontDefault.drawString(eVar, PlayerProfile.getTimeToNextLife() + "", emptyHeartBone.getWorldX(), emptyHeartBone.getWorldY(), emptyHeartBone.getWorldScaleX());
    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // With no lives, a tap on any tagged part of the heart goes to the hearts tab before the
        // pop-up's own areas are checked.
        if (PlayerProfile.getLives() == 0 && !heartCollision.getCollisionTag(x, y).equals("")) {
            exitToMainMenu();
            return;
        }

        ArrayList<String> tags = popupCollision.getCollisionTags(x, y); // can return null

        if (tags != null) {
            if (tags.contains("close_box")) {
                closePopup();
            } else if (tags.contains("play_box")) {

                // Play is refused while the tutorial booster waits or with no lives, and is
                // accepted only from idle, so repeat taps during playPress are ignored.
                if (activeBooster != null)
                    return;

                if (PlayerProfile.getLives() == 0)
                    return;

                if (popupSkeleton.currentAnimation == idleId) {
                    playPressed = true;
                    popupSkeleton.setAnimation(playPressId, false);
                    SoundManager.playSoundWithLoop(157, false);

                    infoPanel.hide();
                }

            } else {
                // Booster buttons are checked before the tutorial guard below so the tutorial
                // booster itself can still be tapped.
                for (int i = 0; i < boosterButtons.size(); i++) {
                    QuickBoosterButton button = boosterButtons.get(i);

                    if (button.hitTest(x, y)) {
                        onBoosterPressed(button);
                        infoPanel.hide();
                        return;
                    }
                }

                // While the tutorial booster is active, objective info stays closed and other taps
                // do nothing.
                if (activeBooster != null)
                    return;

                for (int i = 0; i < objectiveIcons.size(); i++) {
                    ObjectiveIcon objectiveIcon = objectiveIcons.get(i);

                    if (objectiveIcon.hitTest(x, y)) {
                        infoPanel.show(objectiveIcon.getIconBone(), objectiveIcon.description);
                        return;
                    }

                }

                // A tap on the pop-up that hit no button or icon closes the info panel.
                infoPanel.hide();
            }
        } else {
            // A tap outside the pop-up closes it, subject to the same idle and tutorial checks.
            closePopup();
        }
    }

    /**
     * Picks the reaction to one booster tap: locked plays a sound, selected goes back to normal, a
     * count above zero presses it, and a count of zero opens the booster shop for this level.
     */
    public final void onBoosterPressed(QuickBoosterButton booster) {
        // Tapping the pre-selected tutorial booster again removes it
        if (activeBooster != null && activeBooster == booster) {
            levelSelectView.boosterShopScreen.setBoosterRemoved(true);
            level.tutorialBoosterId = 0;
            Booster.restore(activeBooster.booster);
            activeBooster = null;
        }

        // Any other button is ignored while the tutorial booster is active; after the removal
        // above, the same tap falls through to the checks below.
        if (activeBooster != null)
            return;

        if (booster.isLockedState()) {
            SoundManager.playSoundWithLoop(152, false);
        } else if (booster.isSelected()) {
            booster.playNormal();
        } else if (booster.booster.count > 0) {
            SoundManager.playSoundWithLoop(386, false);
            booster.playPress();
        } else {
            levelSelectView.boosterShopScreen.setBooster(level, booster);
            ViewLevelSelect.setScreen(levelSelectView.boosterShopScreen);
        }
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onStringResult(String event) {

    }

    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {

    }

    /**
     * Must be called before activate, which loads level data into this object.
     */
    public void setLevel(Level level) {
        this.level = level;

    }

    public void setLevelSelectReturn(boolean levelSelectReturn) {
        this.levelSelectReturn = levelSelectReturn;
    }

    /**
     * Tooltip bubble showing an objective's description over its icon; visible turns true on show
     * and false only when the exit animation completes, and the text is drawn only during idle.
     */
    public class InfoPanel implements AnimationEventListener {
        public SpineSkeleton skeleton;
        public Bone coinBone;

        public boolean visible;

        public Bone targetBone;

        public TextBox text;

        public InfoPanel() {
            BitmapCacher.loadTutorialPanelSkeleton();
            skeleton = new SpineSkeleton(this, BitmapCacher.tutorialPanelSkeleton);
            coinBone = skeleton.skeleton.findBone("coinBone");
            visible = false;
        }

        /**
         * Starts exit only while entry or idle plays, so hiding a closed or closing panel does
         * nothing.
         */
        public void hide() {
            if (skeleton.currentAnimation == infoPanelEntryId || skeleton.currentAnimation == infoPanelIdleId)
                skeleton.setAnimation(infoPanelExitId, false);
        }

        /**
         * Follows its target bone each frame while shown.
         */
        public void updateTransform() {
            if (!visible)
                return;

            skeleton.skeleton.setX(targetBone.getWorldX());
            skeleton.skeleton.setY(targetBone.getWorldY());
            skeleton.update();
        }

        public void deallocate() {
            if (skeleton != null) {
                skeleton.deallocate();
            }
            skeleton = null;
            coinBone = null;
            targetBone = null;
            text = null;
        }

        /**
         * Each show builds a new TextBox and restarts entry, even if the panel is already open for
         * another icon.
         */
        public void show(Bone targetBone, String description) {
            text = new TextBox(Game.fontDefault, 250, description, TextBox.ALIGN_CENTER, 4, 0.8f, 10, null, null);
            this.targetBone = targetBone;
            skeleton.setAnimation(infoPanelEntryId, false);
            visible = true;
        }

        public void draw(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch eVar) {
            if (!visible)
                return;

            SpineSkeleton.render(eVar, skeleton.skeleton);

            if (skeleton.currentAnimation == infoPanelIdleId) {
                text.paint(eVar, coinBone.getWorldX(), coinBone.getWorldY(), 1, 255, 255, 255, 255);
            }
        }

        /**
         * Entry leads into looping idle; exit completing hides the panel.
         */
        @Override
        public void animationStateCompleteOfSkeleton(int i) {
            if (i == infoPanelEntryId) {
                skeleton.setAnimation(infoPanelIdleId, true);
            } else if (i == infoPanelExitId) {
                visible = false;
            }
        }

        @Override
        public void animationEventOfSkeleton(int i, float v, String s) {

        }

        @Override
        public void animationInterruptedOfSkeleton(int i, int i1) {

        }
    }

    /**
     * One objective drawn on a target bone with the shared vfx skeleton, a looping icon animation,
     * an optional value at its price bone and a bounding box for taps.
     */
    public class ObjectiveIcon implements AnimationEventListener {
        public SpineSkeleton skeleton;
        public CollisionSpine collision;
        public Bone bone;
        public Bone priceBone;
        public int iconId;
        public String description;
        public String valueText;

        public ObjectiveIcon(Bone bone, String iconAnimation, String value, String description) {
            this.bone = bone;
            this.description = description;
            // Uses BitmapCacher.vfxSkeleton, which must already be loaded, as initialize does.
            skeleton = new SpineSkeleton(this, BitmapCacher.vfxSkeleton);
            collision = new CollisionSpine(skeleton.skeleton);
            priceBone = skeleton.skeleton.findBone("price");

            iconId = PlatformService.stringToId(iconAnimation);
            skeleton.setAnimation(iconId, true);
            valueText = value;
        }

        /**
         * For objectives with no number to show; draw then skips the value text.
         */
        public ObjectiveIcon(Bone bone, String iconAnimation, String description) {
            this(bone, iconAnimation, null, description);
        }

        public void draw(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch eVar) {
            SpineSkeleton.render(eVar, skeleton.skeleton);

            if (valueText != null) {
                Game.fontDefault.drawString(eVar, "" + valueText, priceBone.getWorldX(), priceBone.getWorldY(), priceBone.getWorldScaleX());
            }

            collision.paint(eVar, Point.ZERO);
        }

        /**
         * Copies the target bone's position and X scale to the root each frame so the icon moves
         * and scales with the pop-up's animation.
         */
        public void updateTransform() {
            skeleton.skeleton.setX(bone.getWorldX());
            skeleton.skeleton.setY(bone.getWorldY());
            skeleton.skeleton.getRootBone().setScale(bone.getWorldScaleX());
            skeleton.update();
            collision.update();
        }

        public void deallocate() {
            if (description != null)
                description = null;

            if (skeleton != null)
                skeleton.deallocate();

            skeleton = null;

            if (collision != null)
                collision.deallocate();

            collision = null;
            bone = null;
            priceBone = null;
            valueText = null;
        }

        /**
         * A hit needs the collision tag under the point to be exactly boundingbox.
         */
        public boolean hitTest(float x, float y) {
            if (collision.getCollisionTag(x, y).equals("boundingbox"))
                return true;

            return false;
        }

        /**
         * The root bone is passed to InfoPanel so the panel follows the icon.
         */
        public Bone getIconBone() {
            return skeleton.skeleton.getRootBone();
        }

        @Override
        public void animationStateCompleteOfSkeleton(int i) {

        }

        @Override
        public void animationEventOfSkeleton(int i, float v, String s) {

        }

        @Override
        public void animationInterruptedOfSkeleton(int i, int i1) {

        }
    }

}
