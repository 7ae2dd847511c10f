/*
 * Holds the game's shared graphics in static fields: Spine skeleton resources, bitmaps, sprite
 * frame sequences, fonts, laser animations and per-object scale factors read from a config. Many
 * loaders build an object only while its field is null, so repeat calls reuse it; a few (target
 * panel, level select, event level select, level clear) replace or rebuild on every call.
 * loadScales must run before loaders that pass a scale field into a constructor, because the value
 * is fixed into the skeleton at build time and a scale field that was never loaded is 0.
 * disposeAll calls dispose on what it holds and then nulls the fields, while resetAll only nulls
 * references and zeroes scales. Laser images prefer an extracted bundle folder over the packaged
 * assets, and player skins are read through AssetsBundleManager.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.permanence.BloodSplatter;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

/**
 * Every member is static, so all callers share one set of cached objects; nothing here creates an
 * instance, and no lock guards the fields, so load and dispose calls are expected from one thread.
 */
public class BitmapCacher {
    /**
     * Maps the last "/" segment of each path collected under the animated lasers folder to a
     * FrameAnimation. It stays null until loadLaserAnimations runs, and that null check is the
     * only thing that stops the lasers from loading twice.
     */
    public static DictionaryKeyValue laserAnimations;
    /**
     * Keyed the same way as laserAnimations but built from the anticipations folder, with one
     * Bitmap per entry. It is created inside the same guarded block, so it becomes non-null only
     * on a call that also builds laserAnimations.
     */
    public static DictionaryKeyValue laserAnticipations;
    /**
     * Set by loadSharedFont to the same reference as Game.font2. Neither disposeAll nor resetAll
     * touches it, so it keeps pointing at that font across resets.
     */
    public static GameFont sharedFont;
    /**
     * Loaded lazily by loadWhiteFont and left null if that load throws. disposeAll disposes it;
     * resetAll only drops the reference.
     */
    public static GameFont whiteFont;
    /**
     * Loaded lazily by loadPauseScreenSkeleton. disposeAll disposes and nulls it, so the next load
     * call rebuilds it.
     */
    public static SkeletonResources pauseScreenSkeleton;
    /**
     * Shared by loadPlayerSkeleton, loadPlayerSkeletonAir and loadPlayerSkeletonWater. Whichever
     * of them first runs while this is null fills it; the other two then leave it alone until
     * disposeAll or resetAll clears it, so switching variants needs one of those first.
     */
    public static SkeletonResources playerSkeleton;
    public static SkeletonResources foodShakeSkeleton;
    public static SkeletonResources cookingComboSkeleton;
    public static SkeletonResources containerUpgradeSkeleton;
    public static SkeletonResources tutorialHandSkeleton;
    public static SkeletonResources boosterSkeleton;
    public static SkeletonResources powerUpSkeleton;
    public static SkeletonResources tutorialPanelSkeleton;
    public static SkeletonResources tutorialSceneSkeleton;
    public static SkeletonResources levelClearSkeleton;
    /**
     * One skeleton per subfolder of the randomly picked customer group, in the order the folder
     * listing returned them. customerPool wraps this same array, and disposeAll and resetAll clear
     * both fields together.
     */
    public static SkeletonResources[] customerSkeletons;
    /**
     * loadCustomerSkeletons tests this field, not customerSkeletons, to decide whether customers
     * are already loaded. Nulling it, as disposeAll and resetAll do, makes the next load pick a
     * fresh random group.
     */
    public static NumberPool<SkeletonResources> customerPool;
    /**
     * Both event level select skeletons come from caller-given paths and are rebuilt on every
     * loadEventLevelSelectSkeletons call.
     */
    public static SkeletonResources eventLevelSelectSkeleton;
    public static SkeletonResources eventLevelSelectPalletteSkeleton;

    /**
     * Built with vfxScale or vfxScaleGUI, depending on the flag passed to the first
     * loadVfxSkeleton call that finds this field null; later calls reuse it whatever flag they
     * pass.
     */
    public static SkeletonResources vfxSkeleton;
    public static SkeletonResources adBoosterSkeleton;
    public static SkeletonResources orderPanelSkeleton;
    public static SkeletonResources additiveVfxSkeleton;

    public static SkeletonResources levelSelectSkeleton;
    public static SkeletonResources armyTruckSkeleton;
    public static SkeletonResources levelSelectPalletteSkeleton;
    public static SkeletonResources specialItemSkeleton;
    public static SkeletonResources targetPanelSkeleton;
    public static SkeletonResources directionSkeleton;
    public static SkeletonResources crGunSkeleton;
    /**
     * This and containerSlotSkeleton are created by loadGameAssets only while null, and neither
     * disposeAll nor resetAll clears them, so they carry over into the next loadGameAssets call.
     */
    public static SkeletonResources coinSkeletonResources;
    public static SkeletonResources containerSlotSkeleton;
    /**
     * targetFailedPanel and dailyRewardCardSkeleton are loaded lazily by their own methods and are
     * not released by disposeAll or cleared by resetAll.
     */
    public static SkeletonResources targetFailedPanel;
    public static SkeletonResources dailyRewardCardSkeleton;
    public static SkeletonResources customBulletSkeletonResources;


    /**
     * Within this class cachedSkeleton1 to cachedSkeleton26 are only disposed by disposeAll and
     * nulled by resetAll; no loader in this class assigns them.
     */
    public static SkeletonResources cachedSkeleton1;
    public static SkeletonResources cachedSkeleton2;
    public static SkeletonResources cachedSkeleton3;
    public static SkeletonResources cachedSkeleton4;
    public static SkeletonResources cachedSkeleton5;
    public static SkeletonResources cachedSkeleton6;
    public static SkeletonResources cachedSkeleton7;
    public static SkeletonResources cachedSkeleton8;
    public static SkeletonResources cachedSkeleton9;
    public static SkeletonResources cachedSkeleton10;
    public static SkeletonResources cachedSkeleton11;
    public static SkeletonResources cachedSkeleton12;
    public static SkeletonResources cachedSkeleton13;
    public static SkeletonResources cachedSkeleton14;
    public static SkeletonResources cachedSkeleton15;
    public static SkeletonResources cachedSkeleton16;
    public static SkeletonResources cachedSkeleton17;
    public static SkeletonResources cachedSkeleton18;
    public static SkeletonResources cachedSkeleton19;
    public static SkeletonResources cachedSkeleton20;
    public static SkeletonResources cachedSkeleton21;
    public static SkeletonResources cachedSkeleton22;
    public static SkeletonResources cachedSkeleton23;
    public static SkeletonResources cachedSkeleton24;
    public static SkeletonResources cachedSkeleton25;
    public static SkeletonResources cachedSkeleton26;

    /**
     * Starts at 1.0 and resetAll puts it back to 1.0, unlike the other scale fields, which
     * resetAll sets to 0.
     */
    public static float baseScale = 1.0F;

    /**
     * The green and red timer sets each have a bg, ring and fg layer. All six, plus the two
     * customer timer bitmaps, are created in loadGameAssets while packing is set to NONE.
     */
    public static Bitmap timerBgGreen;
    public static Bitmap timerRingGreen;
    public static Bitmap timerFgGreen;
    public static Bitmap timerBgRed;
    public static Bitmap timerRingRed;
    public static Bitmap timerFgRed;
    public static Bitmap customerTimerFill;
    public static Bitmap customerTimerBg;
    public static Bitmap rateUsReviewFull;
    public static Bitmap rateUsSubmit;
    public static Bitmap rateUsSubmitPressed;
    public static Bitmap rateUsBase;
    public static Bitmap rateUsReviewEmpty;
    /**
     * Three frame sequences filled by loadConfettiFrames; only confettiBurst1 is checked to decide
     * whether they are already loaded.
     */
    public static SpriteFrame[] confettiBurst1;
    public static SpriteFrame[] confettiBurst2;
    public static SpriteFrame[] confettiBurst3;
    /**
     * Within this class these frame arrays are only released, through SpriteFrame.disposeAll in
     * disposeAll, and nulled.
     */
    public static SpriteFrame[] cachedFrames3;
    public static SpriteFrame[] cachedFrames2;
    public static SpriteFrame[] cachedFrames1;
    /**
     * disposeHudBitmaps treats these fifteen as one unit: it checks only hudBitmap1 before
     * disposing all of them.
     */
    public static Bitmap hudBitmap1;
    public static Bitmap hudBitmap2;
    public static Bitmap hudBitmap3;
    public static Bitmap hudBitmap4;
    public static Bitmap hudBitmap5;
    public static Bitmap hudBitmap6;
    public static Bitmap hudBitmap7;
    public static Bitmap hudBitmap8;
    public static Bitmap hudBitmap9;
    public static Bitmap hudBitmap10;
    public static Bitmap hudBitmap11;
    public static Bitmap hudBitmap12;
    public static Bitmap hudBitmap13;
    public static Bitmap hudBitmap14;
    public static Bitmap hudBitmap15;
    /**
     * disposeTutorialBitmaps treats tutorialBitmap1 to tutorialBitmap11 as a unit keyed on
     * tutorialBitmap1, while 12, 13 and 14 are each allowed to be null on their own.
     */
    public static Bitmap tutorialBitmap1;
    public static Bitmap tutorialBitmap2;
    public static Bitmap tutorialBitmap3;
    public static Bitmap tutorialBitmap4;
    public static Bitmap tutorialBitmap5;
    public static Bitmap tutorialBitmap6;
    public static Bitmap tutorialBitmap7;
    public static Bitmap tutorialBitmap8;
    public static Bitmap tutorialBitmap9;
    public static Bitmap tutorialBitmap10;
    public static Bitmap tutorialBitmap11;
    public static Bitmap tutorialBitmap12;
    public static Bitmap tutorialBitmap13;
    public static Bitmap tutorialBitmap14;
    /**
     * Within this class the cachedBitmap fields are only disposed by disposeAll and nulled by
     * resetAll.
     */
    public static Bitmap cachedBitmap25;
    public static Bitmap cachedBitmap27;
    public static Bitmap cachedBitmap29;
    public static Bitmap cachedBitmap30;
    public static Bitmap cachedBitmap31;
    public static Bitmap cachedBitmap32;
    public static Bitmap cachedBitmap33;
    public static Bitmap cachedBitmap34;
    public static Bitmap cachedBitmap35;
    public static Bitmap cachedBitmap36;
    public static Bitmap cachedBitmap39;
    public static Bitmap cachedBitmap42;
    public static Bitmap cachedBitmap44;
    public static Bitmap cachedBitmap46;
    public static Bitmap cachedBitmap48;
    public static Bitmap cachedBitmap50;
    public static Bitmap cachedBitmap52;
    public static Bitmap cachedBitmap54;
    public static Bitmap cachedBitmap56;
    public static Bitmap cachedBitmap58;
    public static Bitmap cachedBitmap66;
    public static Bitmap cachedBitmap67;
    public static Bitmap cachedBitmap68;
    public static Bitmap cachedBitmap69;
    public static Bitmap cachedBitmap70;
    public static Bitmap cachedBitmap71;
    public static Bitmap cachedBitmap72;
    public static Bitmap cachedBitmap73;
    public static Bitmap cachedBitmap74;
    public static Bitmap cachedBitmap75;
    public static Bitmap cachedBitmap76;
    public static Bitmap cachedBitmap77;
    public static Bitmap cachedBitmap78;
    public static Bitmap cachedBitmap79;
    public static Bitmap cachedBitmap80;
    public static Bitmap cachedBitmap81;
    public static Bitmap cachedBitmap82;
    public static Bitmap cachedBitmap83;
    public static Bitmap cachedBitmap84;
    public static Bitmap cachedBitmap85;
    public static Bitmap cachedBitmap86;
    public static Bitmap cachedBitmap87;
    public static Bitmap cachedBitmap88;
    public static Bitmap cachedBitmap89;
    public static Bitmap cachedBitmap90;
    public static Bitmap cachedBitmap91;
    public static Bitmap cachedBitmap92;
    public static Bitmap cachedBitmap93;
    /**
     * Holds the dictionary from the last loadScales call. resetAll leaves a new empty dictionary
     * here, while disposeAll leaves null.
     */
    public static DictionaryKeyValue configValues;
    /**
     * The scale fields below are filled by loadScales from config keys spelled exactly like the
     * field names. Until then they keep the Java default of 0.0, and resetAll sets most of them
     * back to 0.0.
     */
    public static float bulletsScale;
    public static float vfxScale;
    /**
     * bulletsGUIScale, vfxScaleGUI, formationBlastScale, watchScale, powerUpGUIScale,
     * shotGunBulletScale and bombSiteScale are set by loadScales but not zeroed by resetAll, so
     * after a reset they keep the values from the last config that held their keys.
     */
    public static float bulletsGUIScale;
    public static float vfxScaleGUI;
    public static float flyingBot2Scale;
    public static float fatGuyScale;

    public static float truckScale;
    public static float mothertankBossScale;

    public static float smallBugBotScale;
    public static float robotWithShieldScale;
    public static float waveCompleteScale;
    public static float armyTruckScale;


    public static float waterMineScale;
    public static float sensorBombScale;
    public static float motherbotScale;
    public static float formationBlastScale;
    /**
     * Frame duration handed to FrameAnimation.setFrames for any laser whose name has no entry in
     * the laser speed config.
     */
    static final int FRAME_DURATION = 150;
    public static float runningBombScale;

    public static float watchScale;
    public static float flyingBot1Scale;

    public static float bigGuyScale;

    public static float platformScale;
    public static float collapsingPlatformScale;
    public static float raftPlatformScale;

    /**
     * Read by loadTutorialPanelSkeleton and loadTutorialSceneSkeleton only at construction time;
     * changing them later has no effect on a skeleton that is already cached.
     */
    public static float tutorialPanelScale;
    public static float tutorialSceneScale;


    public static float smallGuyScale;
    public static float humanTurretScale;

    public static float tank1Scale;
    public static float tank2Scale;
    public static float tank3Scale;
    public static float tank4Scale;
    public static float tank5Scale;

    public static float jellyFishScale;
    public static float submarine1Scale;
    public static float submarine2Scale;
    public static float submarine3Scale;

    public static float powerUpGUIScale;
    public static float shotGunBulletScale;
    public static float formationAttackScale;

    public static float helicopterScale;
    public static float directionScale;
    public static float directionPointerScale;
    public static float crawlerBotScale;

    public static float giantRoboBossScale;

    public static float wallTurretScale;

    public static float wallMachineBossScale;
    public static float wallMachineBossWeakSpotScale;
    public static float wallMachineBossSpawnerScale;
    public static float switchScale;
    public static float bugBossScale;
    public static float jumBossScale;
    public static float jumBossWaveScale;
    public static float ninjaRoboScale;
    public static float antBossScale;
    public static float ariesBossScale;
    public static float scorpioBossScale;
    public static float sagittariusBossScale;
    public static float geminiBossScale;
    public static float wallCrawlerBossScale;
    public static float machineGunScale;
    public static float motherSpawnerBossScale;
    public static float zodiacBossScale;
    public static float dancingBotScale;
    public static float komodoBossScale;
    public static float bombThrowerPlane;
    public static float smasherPlane;
    public static float smasherScale;
    public static float aerialAI;
    public static float airStrikePlaneScale;
    public static float explosiveObjectScale;
    public static float playerDrone;
    public static float policeJeepScale;
    public static float parachuteScale;
    public static float powerUpScale;
    public static float laserNodeScale;
    public static float crawlerScale;
    /**
     * Passed to SkeletonBinary.setScale by all three player skeleton loaders, so the value in
     * force at the first successful load is baked into the cached playerSkeleton.
     */
    public static float playerScale;
    public static float dropPodScale;
    public static float bombSiteScale;

    /**
     * Built once at a fixed scale of 1.0; a second call while the field is set does nothing.
     */
    public static void loadFoodShakeSkeleton() {
        if (foodShakeSkeleton == null) {
            foodShakeSkeleton = new SkeletonResources("Images/GameObjects/FoodShake", 1.0f);
        }
    }

    /**
     * Empty body: calling it loads nothing and changes no field.
     */
    public static void noOpLoadGameplay() {
    }

    /**
     * Unlike most loaders here, this always replaces the panel: any existing skeleton is disposed
     * first, so a caller still holding the old reference is left with a disposed object.
     */
    public static void loadTargetPanelSkeleton() {
        if (targetPanelSkeleton != null) {
            targetPanelSkeleton.dispose();
        }
        targetPanelSkeleton = new SkeletonResources("Images/GameObjects/TargetPanel/", 1.0f);
    }

    public static void noOpLoadPanels() {
    }

    /**
     * Lazy, and uses tutorialPanelScale as it stands at the moment of the first load, so
     * loadScales should have run; otherwise the skeleton is built at scale 0.
     */
    public static void loadTutorialPanelSkeleton() {
        if(tutorialPanelSkeleton==null){
        tutorialPanelSkeleton = new SkeletonResources("Images/GUI/Tutorial/Panel/", tutorialPanelScale);
    }

    }

    /**
     * Same rule as the panel loader: tutorialSceneScale is read once, at the first load that finds
     * the field null.
     */
    public static void loadTutorialSceneSkeleton() {
        if(tutorialSceneSkeleton==null){
            tutorialSceneSkeleton = new SkeletonResources("Images/GUI/Tutorial/Scene/", tutorialSceneScale);
        }



    }

    public static void noOpLoadTutorial() {
    }

    /**
     * isGUI picks the scale, but only the first call that finds vfxSkeleton null uses it. Example:
     * loadVfxSkeleton(false) then loadVfxSkeleton(true) leaves the skeleton at vfxScale.
     */
    public static void loadVfxSkeleton(boolean isGUI) {
        float scale = BitmapCacher.vfxScale;
        if (isGUI) {
            scale = BitmapCacher.vfxScaleGUI;
        }

        if (BitmapCacher.vfxSkeleton == null) {
            BitmapCacher.vfxSkeleton = new SkeletonResources("Images/GameObjects/VFX/", scale);
        }
        // These two packing calls run on every call, even when the skeleton already exists and
        // nothing was built.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        Bitmap.resetPackingMode();
    }

    /**
     * Lazy at a fixed scale of 1.0; loadGameAssets also calls it, so a direct call beforehand is
     * reused there.
     */
    public static void loadAdBoosterSkeleton(){
        if (BitmapCacher.adBoosterSkeleton == null) {
            BitmapCacher.adBoosterSkeleton = new SkeletonResources("Images/GameObjects/watchADBooster/adBooster_skeleton", 1.0f);
        }
    }

    // Prefers extracted asset bundle files over the packaged assets.
    public static boolean collectBundleFiles(String folder, ArrayList paths, boolean withPath) {
        // When the extracted folder exists, only it is scanned: files found solely in the packaged
        // folder are not added, so the two sources are never merged.
        if(Gdx.files.local("assets_bundles_extracted/"+folder).exists()){
            collectPngFiles(Gdx.files.local("assets_bundles_extracted/"+ folder), paths, withPath);
            return false;
        }
        collectPngFiles(Gdx.files.internal(folder), paths, withPath);
        return false;
    }

 

    /**
     * Only hudBitmap1 is tested, so if it is set, hudBitmap2 to hudBitmap15 must be set too or the
     * dispose chain throws part way through.
     */
    public static void disposeHudBitmaps() {
        if (hudBitmap1 != null) {
            hudBitmap1.dispose();
            hudBitmap2.dispose();
            hudBitmap3.dispose();
            hudBitmap4.dispose();
            hudBitmap5.dispose();
            hudBitmap6.dispose();
            hudBitmap7.dispose();
            hudBitmap8.dispose();
            hudBitmap9.dispose();
            hudBitmap10.dispose();
            hudBitmap11.dispose();
            hudBitmap12.dispose();
            hudBitmap13.dispose();
            hudBitmap14.dispose();
            hudBitmap15.dispose();
        }
        // Nulling runs whether or not anything was disposed, so a second call finds hudBitmap1
        // null and only re-nulls the fields.
        hudBitmap1 = null;
        hudBitmap2 = null;
        hudBitmap3 = null;
        hudBitmap4 = null;
        hudBitmap5 = null;
        hudBitmap6 = null;
        hudBitmap7 = null;
        hudBitmap8 = null;
        hudBitmap9 = null;
        hudBitmap10 = null;
        hudBitmap11 = null;
        hudBitmap12 = null;
        hudBitmap13 = null;
        hudBitmap14 = null;
        hudBitmap15 = null;
    }


    /**
     * A set tutorialBitmap1 means tutorialBitmap2 to tutorialBitmap11 must also be set; those
     * eleven are disposed without their own checks.
     */
    public static void disposeTutorialBitmaps() {
        if (tutorialBitmap1 != null) {
            tutorialBitmap1.dispose();            tutorialBitmap2.dispose();
            tutorialBitmap3.dispose();
            tutorialBitmap4.dispose();
            tutorialBitmap5.dispose();
            tutorialBitmap6.dispose();
            tutorialBitmap7.dispose();
            tutorialBitmap8.dispose();
            tutorialBitmap9.dispose();
            tutorialBitmap10.dispose();
            tutorialBitmap11.dispose();
            // The last three tutorial bitmaps are checked one by one, so a set with only eleven
            // images is accepted.
            if(tutorialBitmap12!=null){
                tutorialBitmap12.dispose();

            }
            if(tutorialBitmap13!=null){
                tutorialBitmap13.dispose();

            }
            if(tutorialBitmap14!=null){
                tutorialBitmap14.dispose();
            }
        }
        // As with the HUD set, fields are nulled unconditionally after the optional dispose, so a
        // repeat call disposes nothing.
        tutorialBitmap1 = null;
        tutorialBitmap2 = null;
        tutorialBitmap3 = null;
        tutorialBitmap4 = null;
        tutorialBitmap5 = null;
        tutorialBitmap6 = null;
        tutorialBitmap7 = null;
        tutorialBitmap8 = null;
        tutorialBitmap9 = null;
        tutorialBitmap10 = null;
        tutorialBitmap11 = null;
        tutorialBitmap12 = null;
        tutorialBitmap13 = null;
        tutorialBitmap14 = null;
    }

    /**
     * Each cached object is disposed only if non-null and then its field is set to null, so repeat
     * calls do no double dispose. Fields it never names, such as sharedFont,
     * coinSkeletonResources, containerSlotSkeleton, targetFailedPanel and dailyRewardCardSkeleton,
     * keep their objects. Scale fields are left as they are.
     */
    public static void disposeAll() {
        // Parachute.resources is dropped by reference only; no dispose is called on it here.
        Parachute.resources = null;
        disposeTutorialBitmaps();
        disposeHudBitmaps();
        if (timerBgGreen != null) {
            timerBgGreen.dispose();
        }
        timerBgGreen = null;
        // Entries may be null; those are skipped rather than disposed, and the whole array
        // reference is dropped afterwards.
        if (customerSkeletons != null) {
            for (int i = 0; i < customerSkeletons.length; i++) {
                if (customerSkeletons[i] != null) {
                    customerSkeletons[i].dispose();
                }
            }
        }
        customerSkeletons = null;
        // Nulling the pool is what makes the next loadCustomerSkeletons rebuild, so customers come
        // back from a freshly chosen random group.
        customerPool = null;
        if (timerRingGreen != null) {
            timerRingGreen.dispose();
        }
        timerRingGreen = null;
        if (timerFgGreen != null) {
            timerFgGreen.dispose();
        }
        timerFgGreen = null;

        if (timerBgRed != null) {
            timerBgRed.dispose();
        }
        timerBgRed = null;
        if (timerRingRed != null) {
            timerRingRed.dispose();
        }
        timerRingRed = null;
        if (timerFgRed != null) {
            timerFgRed.dispose();
        }
        timerFgRed = null;
        if (customerTimerBg != null) {
            customerTimerBg.dispose();
        }
        customerTimerBg = null;
        if (customerTimerFill != null) {
            customerTimerFill.dispose();
        }
        customerTimerFill = null;
        if (cachedFrames3 != null) {
            // Frame arrays go through SpriteFrame.disposeAll rather than a per-element loop, and
            // each is nulled afterwards whether or not it was set.
            SpriteFrame.disposeAll(cachedFrames3);
        }
        cachedFrames3 = null;
        if (cachedFrames2 != null) {
            SpriteFrame.disposeAll(cachedFrames2);
        }
        cachedFrames2 = null;
        if (cachedFrames1 != null) {
            SpriteFrame.disposeAll(cachedFrames1);
        }
        cachedFrames1 = null;
        if (playerSkeleton != null) {
            playerSkeleton.dispose();
        }
        playerSkeleton = null;


        if (cachedSkeleton1 != null) {
            cachedSkeleton1.dispose();
        }
        cachedSkeleton1 = null;
        if (foodShakeSkeleton != null) {
            foodShakeSkeleton.dispose();
        }
        foodShakeSkeleton = null;

        if (cachedSkeleton2 != null) {
            cachedSkeleton2.dispose();
        }
        cachedSkeleton2 = null;
        if (cookingComboSkeleton != null) {
            cookingComboSkeleton.dispose();
        }
        cookingComboSkeleton = null;

        if (containerUpgradeSkeleton != null) {
            containerUpgradeSkeleton.dispose();
        }
        containerUpgradeSkeleton = null;
        if (tutorialHandSkeleton != null) {
            tutorialHandSkeleton.dispose();
        }
        tutorialHandSkeleton = null;
        if (cachedSkeleton3 != null) {
            cachedSkeleton3.dispose();
        }
        cachedSkeleton3 = null;
        if (additiveVfxSkeleton != null) {
            additiveVfxSkeleton.dispose();
        }
        additiveVfxSkeleton = null;
        if (vfxSkeleton != null) {
            vfxSkeleton.dispose();
        }
        vfxSkeleton = null;
        if (cachedSkeleton4 != null) {
            cachedSkeleton4.dispose();
        }
        cachedSkeleton4 = null;
        if (orderPanelSkeleton != null) {
            orderPanelSkeleton.dispose();
        }
        orderPanelSkeleton = null;

        if (adBoosterSkeleton != null) {
           adBoosterSkeleton.dispose();
        }
        adBoosterSkeleton = null;

        if (boosterSkeleton != null) {
           boosterSkeleton.dispose();
        }
        boosterSkeleton = null;
       if(confettiBurst1!=null){
           SpriteFrame.disposeAll(confettiBurst1);
       }
       confettiBurst1=null;
       if(confettiBurst2!=null){
           SpriteFrame.disposeAll(confettiBurst2);
        }
        confettiBurst2=null;
        if(confettiBurst3!=null){
            SpriteFrame.disposeAll(confettiBurst3);
        }
        confettiBurst3=null;
        if(tutorialPanelSkeleton!=null){
            tutorialPanelSkeleton.dispose();
        }
        tutorialPanelSkeleton=null;

        if(tutorialSceneSkeleton!=null){
            tutorialSceneSkeleton.dispose();
        }
       tutorialSceneSkeleton=null;
        // Unlike resetAll, which leaves an empty dictionary, this leaves null, so loadScales has
        // to run before anything reads configValues again.
        configValues=null;




        if (armyTruckSkeleton != null) {
            armyTruckSkeleton.dispose();
        }
        armyTruckSkeleton = null;
        if (directionSkeleton != null) {
            directionSkeleton.dispose();
        }
        directionSkeleton = null;


        if (cachedBitmap25 != null) {
            cachedBitmap25.dispose();
        }
        cachedBitmap25 = null;


        if (cachedBitmap27 != null) {
            cachedBitmap27.dispose();
        }
        cachedBitmap27 = null;


        if (cachedBitmap29 != null) {
            cachedBitmap29.dispose();
        }
        cachedBitmap29 = null;

        if (cachedBitmap30 != null) {
            cachedBitmap30.dispose();
        }
        cachedBitmap30 = null;


        if (cachedBitmap31 != null) {
            cachedBitmap31.dispose();
        }
        cachedBitmap31 = null;


        if (cachedBitmap32 != null) {
            cachedBitmap32.dispose();
        }
        cachedBitmap32 = null;


        if (cachedBitmap33 != null) {
            cachedBitmap33.dispose();
        }
        cachedBitmap33 = null;


        if (cachedBitmap34 != null) {
            cachedBitmap34.dispose();
        }
        cachedBitmap34 = null;


        if (cachedBitmap35 != null) {
            cachedBitmap35.dispose();
        }
        cachedBitmap35 = null;


        if (cachedBitmap36 != null) {
            cachedBitmap36.dispose();
        }
        cachedBitmap36 = null;


        if (cachedSkeleton15 != null) {
           cachedSkeleton15.dispose();
        }
       cachedSkeleton15 = null;
        if (cachedBitmap39 != null) {
            cachedBitmap39.dispose();
        }
        cachedBitmap39 = null;
        if (whiteFont != null) {
            whiteFont.dispose();
        }
        whiteFont = null;

        if (foodShakeSkeleton != null) {
           foodShakeSkeleton.dispose();
        }
        foodShakeSkeleton = null;


        if (cachedSkeleton7 != null) {
           cachedSkeleton7.dispose();
        }
        cachedSkeleton7 = null;
        if (cachedSkeleton8 != null) {
           cachedSkeleton8.dispose();
        }
        cachedSkeleton8 = null;
        if (cachedSkeleton9 != null) {
           cachedSkeleton9.dispose();
        }
        cachedSkeleton9 = null;
        if (cachedSkeleton10 != null) {
           cachedSkeleton10.dispose();
        }
        cachedSkeleton10 = null;

        if (cachedSkeleton11 != null) {
           cachedSkeleton11.dispose();
        }
        cachedSkeleton11 = null;


        if (cachedSkeleton6 != null) {
           cachedSkeleton6.dispose();
        }
        cachedSkeleton6 = null;

        if (cachedSkeleton12 != null) {
           cachedSkeleton12.dispose();
        }
        cachedSkeleton12 = null;


        if (cachedSkeleton13 != null) {
           cachedSkeleton13.dispose();
        }
        cachedSkeleton13 = null;

        if (eventLevelSelectSkeleton != null) {
           eventLevelSelectSkeleton.dispose();
        }
        eventLevelSelectSkeleton = null;

        if (eventLevelSelectPalletteSkeleton != null) {
           eventLevelSelectPalletteSkeleton.dispose();
        }
        eventLevelSelectPalletteSkeleton = null;

        if (levelSelectSkeleton != null) {
           levelSelectSkeleton.dispose();
        }
        levelSelectSkeleton = null;
        if (levelSelectPalletteSkeleton != null) {
           levelSelectPalletteSkeleton.dispose();
        }
        levelSelectPalletteSkeleton = null;
        if (targetPanelSkeleton != null) {
           targetPanelSkeleton.dispose();
        }
        targetPanelSkeleton = null;


        if (cachedSkeleton14 != null) {
           cachedSkeleton14.dispose();
        }
        cachedSkeleton14 = null;


        if (cachedSkeleton16 != null) {
           cachedSkeleton16.dispose();
        }
        cachedSkeleton16 = null;


        if (cachedSkeleton17 != null) {
           cachedSkeleton17.dispose();
        }
        cachedSkeleton17 = null;

        if (cachedSkeleton18 != null) {
           cachedSkeleton18.dispose();
        }
        cachedSkeleton18 = null;

        if (cachedSkeleton19 != null) {
           cachedSkeleton19.dispose();
        }
        cachedSkeleton19 = null;

        if (cachedSkeleton20 != null) {
           cachedSkeleton20.dispose();
        }
        cachedSkeleton20 = null;

        if (cachedSkeleton21 != null) {
           cachedSkeleton21.dispose();
        }
        cachedSkeleton21 = null;


        if (cachedSkeleton22 != null) {
           cachedSkeleton22.dispose();
        }
        cachedSkeleton22 = null;


        if (cachedSkeleton23 != null) {
           cachedSkeleton23.dispose();
        }
        cachedSkeleton23 = null;

        if (cachedSkeleton24 != null) {
           cachedSkeleton24.dispose();
        }
        cachedSkeleton24 = null;


        if (cachedSkeleton25 != null) {
           cachedSkeleton25.dispose();
        }
        cachedSkeleton25 = null;


        if (cachedSkeleton26 != null) {
           cachedSkeleton26.dispose();
        }
        cachedSkeleton26 = null;


        if (cachedSkeleton5 != null) {
           cachedSkeleton5.dispose();
        }
        cachedSkeleton5 = null;


        if (cachedBitmap56 != null) {
            cachedBitmap56.dispose();
        }
        cachedBitmap56 = null;


        if (cachedBitmap50 != null) {
            cachedBitmap50.dispose();
        }
        cachedBitmap50 = null;


        if (cachedBitmap52 != null) {
            cachedBitmap52.dispose();
        }
        cachedBitmap52 = null;

        if (cachedBitmap54 != null) {
            cachedBitmap54.dispose();
        }
        cachedBitmap54 = null;


        if (cachedBitmap58 != null) {
            cachedBitmap58.dispose();
        }
        cachedBitmap58 = null;


        if (cachedBitmap42 != null) {
            cachedBitmap42.dispose();
        }
        cachedBitmap42 = null;

        if (cachedBitmap44 != null) {
            cachedBitmap44.dispose();
        }
        cachedBitmap44 = null;


        if (cachedBitmap46 != null) {
            cachedBitmap46.dispose();
        }
        cachedBitmap46 = null;


        if (cachedBitmap48 != null) {
            cachedBitmap48.dispose();
        }
        cachedBitmap48 = null;

        if(pauseScreenSkeleton!=null)  pauseScreenSkeleton.dispose();
        pauseScreenSkeleton = null;

        if (rateUsSubmit != null) {
            rateUsSubmit.dispose();
        }
        rateUsSubmit = null;
        if (rateUsSubmitPressed != null) {
            rateUsSubmitPressed.dispose();
        }
        rateUsSubmitPressed = null;
        if (rateUsBase != null) {
            rateUsBase.dispose();
        }
        rateUsBase = null;
        if (rateUsReviewFull != null) {
            rateUsReviewFull.dispose();
        }
        rateUsReviewFull = null;

        if (rateUsReviewEmpty != null) {
            rateUsReviewEmpty.dispose();
        }
        rateUsReviewEmpty = null;


        if (cachedBitmap66 != null) {
            cachedBitmap66.dispose();
        }
        cachedBitmap66 = null;



        if (cachedBitmap67 != null) {
            cachedBitmap67.dispose();
        }
        cachedBitmap67 = null;



        if (cachedBitmap68 != null) {
            cachedBitmap68.dispose();
        }
        cachedBitmap68 = null;



        if (cachedBitmap69 != null) {
            cachedBitmap69.dispose();
        }
        cachedBitmap69 = null;



        if (cachedBitmap70 != null) {
            cachedBitmap70.dispose();
        }
        cachedBitmap70 = null;

        if (cachedBitmap71 != null) {
            cachedBitmap71.dispose();
        }
        cachedBitmap71 = null;

        if (crGunSkeleton != null) {
            crGunSkeleton.dispose();
        }
        crGunSkeleton = null;

        if (cachedBitmap72 != null) {
            cachedBitmap72.dispose();
        }
        cachedBitmap72 = null;

        if (cachedBitmap73 != null) {
            cachedBitmap73.dispose();
        }
        cachedBitmap73 = null;

        if (cachedBitmap74 != null) {
            cachedBitmap74.dispose();
        }
        cachedBitmap74 = null;

        if (cachedBitmap75 != null) {
            cachedBitmap75.dispose();
        }
        cachedBitmap75 = null;

        if (cachedBitmap76 != null) {
            cachedBitmap76.dispose();
        }
        cachedBitmap76 = null;

        if (cachedBitmap77 != null) {
            cachedBitmap77.dispose();
        }
        cachedBitmap77 = null;

        if (cachedBitmap78 != null) {
            cachedBitmap78.dispose();
        }
        cachedBitmap78 = null;


        if (cachedBitmap79 != null) {
            cachedBitmap79.dispose();
        }
        cachedBitmap79 = null;


        if (cachedBitmap80 != null) {
            cachedBitmap80.dispose();
        }
        cachedBitmap80 = null;

        if (cachedBitmap81 != null) {
            cachedBitmap81.dispose();
        }
        cachedBitmap81 = null;


        if (cachedBitmap82 != null) {
            cachedBitmap82.dispose();
        }
        cachedBitmap82 = null;


        if (cachedBitmap83 != null) {
            cachedBitmap83.dispose();
        }
        cachedBitmap83 = null;


        if (cachedBitmap84 != null) {
            cachedBitmap84.dispose();
        }
        cachedBitmap84 = null;


        if (cachedBitmap85 != null) {
            cachedBitmap85.dispose();
        }
        cachedBitmap85 = null;


        if (cachedBitmap86 != null) {
            cachedBitmap86.dispose();
        }
        cachedBitmap86 = null;


        if (cachedBitmap87 != null) {
            cachedBitmap87.dispose();
        }
        cachedBitmap87 = null;

        if (cachedBitmap88 != null) {
            cachedBitmap88.dispose();
        }
        cachedBitmap88 = null;


        if (cachedBitmap89 != null) {
            cachedBitmap89.dispose();
        }
        cachedBitmap89 = null;

        if (cachedBitmap90 != null) {
            cachedBitmap90.dispose();
        }
        cachedBitmap90 = null;


        if (cachedBitmap93 != null) {
            cachedBitmap93.dispose();
        }
        cachedBitmap93 = null;


        if (cachedBitmap91 != null) {
            cachedBitmap91.dispose();
        }
        cachedBitmap91 = null;


        if (cachedBitmap92 != null) {
            cachedBitmap92.dispose();
        }
        cachedBitmap92 = null;


        if (powerUpSkeleton != null) {
            powerUpSkeleton.dispose();
        }
        powerUpSkeleton = null;


        if (specialItemSkeleton != null) {
            specialItemSkeleton.dispose();
        }
        specialItemSkeleton = null;

        if (levelClearSkeleton != null)
        levelClearSkeleton.dispose();
        levelClearSkeleton = null;

        // Keys are fetched as an array first, then each value is cast to FrameAnimation and
        // deallocated before the map is cleared and nulled. With laserAnimations null again, the
        // next loadLaserAnimations call rebuilds both laser maps.
        if (laserAnimations != null) {
            Object[] keys = laserAnimations.getAllKeys();
            for(int i=0;i<keys.length;i++){
                ((FrameAnimation)laserAnimations.get((String) keys[i])).deallocate();
            }
            laserAnimations.clear();
            laserAnimations = null;
        }
        // Anticipation values are plain Bitmaps, so they are disposed rather than deallocated.
        if (laserAnticipations != null) {
            Object[] keys2 = laserAnticipations.getAllKeys();
            for(int i=0;i<keys2.length;i++){
                ((Bitmap)laserAnticipations.get((String) keys2[i])).dispose();
            }
            laserAnticipations.clear();
            laserAnticipations = null;



        }
    }

    /**
     * Drops references and zeroes scale fields but calls no dispose on anything it drops; pairing
     * it with disposeAll is what releases the objects. After it, configValues is an empty
     * dictionary and baseScale is 1.0.
     */
    public static void resetAll() {
        cachedFrames2 = null;
        cachedFrames1 = null;
        customerPool = null;
        customerSkeletons = null;
        cachedBitmap77 = null;
        confettiBurst1 = null;
        confettiBurst2 = null;
        confettiBurst3 = null;
        customerTimerFill = null;
        customerTimerBg = null;
        timerBgRed = null;
        timerRingRed = null;
        timerFgRed = null;
        timerBgGreen = null;
        timerRingGreen = null;
        timerFgGreen = null;
        cachedFrames3 = null;
        cachedBitmap71 = null;
        powerUpSkeleton = null;
        specialItemSkeleton = null;
        eventLevelSelectPalletteSkeleton = null;
        eventLevelSelectSkeleton = null;
        containerUpgradeSkeleton = null;
        tutorialHandSkeleton = null;
        cookingComboSkeleton = null;
        cachedSkeleton2 = null;
        cachedSkeleton4 = null;
        orderPanelSkeleton = null;
        adBoosterSkeleton = null;
        configValues = null;
        // Zeroing here means any loader run after a reset and before loadScales builds its object
        // at scale 0.
        bulletsScale = 0.0F;
        vfxScale = 0.0F;
        flyingBot1Scale = 0.0F;
        flyingBot2Scale = 0.0F;
        helicopterScale = 0.0F;
        bigGuyScale = 0.0F;
        fatGuyScale = 0.0F;
        smallGuyScale = 0.0F;
        humanTurretScale = 0.0F;
        bombThrowerPlane = 0.0F;
        smasherPlane = 0.0F;
        policeJeepScale = 0.0F;
        truckScale = 0.0F;
        bugBossScale = 0.0F;
        jumBossScale = 0.0F;
        jumBossWaveScale = 0.0F;
        motherSpawnerBossScale = 0.0F;
        smallBugBotScale = 0.0F;
        robotWithShieldScale = 0.0F;
        tank1Scale = 0.0F;
        tank2Scale = 0.0F;
        tank3Scale = 0.0F;
        tank4Scale = 0.0F;
        tank5Scale = 0.0F;
        jellyFishScale = 0.0F;
        submarine1Scale = 0.0F;
        submarine2Scale = 0.0F;
        submarine3Scale = 0.0F;
        parachuteScale = 0.0F;
        powerUpScale = 0.0F;
        waveCompleteScale = 0.0F;
        playerScale = 0.0F;
        ninjaRoboScale = 0.0F;
        aerialAI = 0.0F;
        mothertankBossScale = 0.0F;
        smasherScale = 0.0F;
        dancingBotScale = 0.0F;
        crawlerScale = 0.0F;
        switchScale = 0.0F;
        giantRoboBossScale = 0.0F;
        wallTurretScale = 0.0F;
        waterMineScale = 0.0F;
        sensorBombScale = 0.0F;
        motherbotScale = 0.0F;
        runningBombScale = 0.0F;
        antBossScale = 0.0F;
        airStrikePlaneScale = 0.0F;
        explosiveObjectScale = 0.0F;
        armyTruckScale = 0.0F;
        playerDrone = 0.0F;
        directionScale = 0.0F;
        laserNodeScale = 0.0F;
        platformScale = 0.0F;
        collapsingPlatformScale = 0.0F;
        raftPlatformScale = 0.0F;
        machineGunScale = 0.0F;
        crawlerBotScale = 0.0F;
        directionPointerScale = 0.0F;
        wallCrawlerBossScale = 0.0F;
        formationAttackScale = 0.0F;
        ariesBossScale = 0.0F;
        scorpioBossScale = 0.0F;
        sagittariusBossScale = 0.0F;
        geminiBossScale = 0.0F;
        zodiacBossScale = 0.0F;
        wallMachineBossScale = 0.0F;
        wallMachineBossSpawnerScale = 0.0F;
        wallMachineBossWeakSpotScale = 0.0F;
        komodoBossScale = 0.0F;
        dropPodScale = 0.0F;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap25 = null;
        cachedBitmap27 = null;
        cachedBitmap29 = null;
        cachedBitmap30 = null;
        cachedBitmap31 = null;
        cachedBitmap32 = null;
        cachedBitmap33 = null;
        cachedBitmap34 = null;
        cachedBitmap35 = null;
        cachedBitmap36 = null;
        cachedSkeleton15 = null;
        cachedBitmap39 = null;
        whiteFont = null;
        cachedBitmap56 = null;
        cachedBitmap50 = null;
        cachedBitmap52 = null;
        cachedBitmap54 = null;
        cachedBitmap58 = null;
        cachedBitmap42 = null;
        cachedBitmap44 = null;
        cachedBitmap46 = null;
        cachedBitmap48 = null;
        pauseScreenSkeleton = null;
        tutorialSceneScale = 0.0F;
        tutorialPanelScale = 0.0F;
        // Restores the 1.0 initial value rather than zero, matching the field's initializer.
        baseScale = 1.0F;
        playerSkeleton = null;
        cachedSkeleton3 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        // A new empty dictionary, so code that reads configValues after a reset finds no keys
        // instead of hitting a null.
        configValues = new DictionaryKeyValue<>();
        bulletsScale = 0.0F;
        vfxScale = 0.0F;
        flyingBot1Scale = 0.0F;
        flyingBot2Scale = 0.0F;
        helicopterScale = 0.0F;
        bigGuyScale = 0.0F;
        fatGuyScale = 0.0F;
        smallGuyScale = 0.0F;
        humanTurretScale = 0.0F;
        bombThrowerPlane = 0.0F;
        smasherPlane = 0.0F;
        policeJeepScale = 0.0F;
        bugBossScale = 0.0F;
        jumBossScale = 0.0F;
        jumBossWaveScale = 0.0F;
        motherSpawnerBossScale = 0.0F;
        smallBugBotScale = 0.0F;
        robotWithShieldScale = 0.0F;
        tank1Scale = 0.0F;
        tank2Scale = 0.0F;
        tank3Scale = 0.0F;
        tank4Scale = 0.0F;
        tank5Scale = 0.0F;
        jellyFishScale = 0.0F;
        submarine1Scale = 0.0F;
        submarine2Scale = 0.0F;
        submarine3Scale = 0.0F;
        parachuteScale = 0.0F;
        powerUpScale = 0.0F;
        playerScale = 0.0F;
        ninjaRoboScale = 0.0F;
        aerialAI = 0.0F;
        mothertankBossScale = 0.0F;
        smasherScale = 0.0F;
        dancingBotScale = 0.0F;
        crawlerScale = 0.0F;
        switchScale = 0.0F;
        giantRoboBossScale = 0.0F;
        wallTurretScale = 0.0F;
        waterMineScale = 0.0F;
        sensorBombScale = 0.0F;
        motherbotScale = 0.0F;
        runningBombScale = 0.0F;
        antBossScale = 0.0F;
        airStrikePlaneScale = 0.0F;
        explosiveObjectScale = 0.0F;
        armyTruckScale = 0.0F;
        playerDrone = 0.0F;
        directionScale = 0.0F;
        laserNodeScale = 0.0F;
        platformScale = 0.0F;
        collapsingPlatformScale = 0.0F;
        raftPlatformScale = 0.0F;
        machineGunScale = 0.0F;
        crawlerBotScale = 0.0F;
        directionPointerScale = 0.0F;
        wallCrawlerBossScale = 0.0F;
        formationAttackScale = 0.0F;
        ariesBossScale = 0.0F;
        scorpioBossScale = 0.0F;
        sagittariusBossScale = 0.0F;
        geminiBossScale = 0.0F;
        zodiacBossScale = 0.0F;
        wallMachineBossScale = 0.0F;
        wallMachineBossSpawnerScale = 0.0F;
        wallMachineBossWeakSpotScale = 0.0F;
        komodoBossScale = 0.0F;
        dropPodScale = 0.0F;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap25 = null;
        cachedBitmap27 = null;
        cachedBitmap29 = null;
        cachedBitmap30 = null;
        cachedBitmap31 = null;
        cachedBitmap32 = null;
        cachedBitmap33 = null;
        cachedBitmap34 = null;
        cachedBitmap35 = null;
        cachedBitmap36 = null;
        cachedSkeleton15 = null;
        cachedBitmap39 = null;
        whiteFont = null;
        cachedBitmap56 = null;
        cachedBitmap50 = null;
        cachedBitmap52 = null;
        cachedBitmap54 = null;
        cachedBitmap58 = null;
        cachedBitmap42 = null;
        cachedBitmap44 = null;
        cachedBitmap46 = null;
        cachedBitmap48 = null;
        pauseScreenSkeleton = null;
        tutorialSceneScale = 0.0F;
        tutorialPanelScale = 0.0F;
        baseScale = 1.0F;
        playerSkeleton = null;
        cachedSkeleton3 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        configValues = new DictionaryKeyValue<>();
        bulletsScale = 0.0F;
        vfxScale = 0.0F;
        flyingBot1Scale = 0.0F;
        flyingBot2Scale = 0.0F;
        helicopterScale = 0.0F;
        bigGuyScale = 0.0F;
        fatGuyScale = 0.0F;
        smallGuyScale = 0.0F;
        humanTurretScale = 0.0F;
        bombThrowerPlane = 0.0F;
        smasherPlane = 0.0F;
        policeJeepScale = 0.0F;
        bugBossScale = 0.0F;
        jumBossScale = 0.0F;
        jumBossWaveScale = 0.0F;
        motherSpawnerBossScale = 0.0F;
        smallBugBotScale = 0.0F;
        robotWithShieldScale = 0.0F;
        tank1Scale = 0.0F;
        tank2Scale = 0.0F;
        tank3Scale = 0.0F;
        tank4Scale = 0.0F;
        tank5Scale = 0.0F;
        jellyFishScale = 0.0F;
        submarine1Scale = 0.0F;
        submarine2Scale = 0.0F;
        submarine3Scale = 0.0F;
        parachuteScale = 0.0F;
        powerUpScale = 0.0F;
        playerScale = 0.0F;
        ninjaRoboScale = 0.0F;
        aerialAI = 0.0F;
        mothertankBossScale = 0.0F;
        smasherScale = 0.0F;
        dancingBotScale = 0.0F;
        crawlerScale = 0.0F;
        switchScale = 0.0F;
        giantRoboBossScale = 0.0F;
        wallTurretScale = 0.0F;
        waterMineScale = 0.0F;
        sensorBombScale = 0.0F;
        motherbotScale = 0.0F;
        runningBombScale = 0.0F;
        antBossScale = 0.0F;
        airStrikePlaneScale = 0.0F;
        explosiveObjectScale = 0.0F;
        armyTruckScale = 0.0F;
        playerDrone = 0.0F;
        directionScale = 0.0F;
        laserNodeScale = 0.0F;
        platformScale = 0.0F;
        collapsingPlatformScale = 0.0F;
        raftPlatformScale = 0.0F;
        machineGunScale = 0.0F;
        crawlerBotScale = 0.0F;
        directionPointerScale = 0.0F;
        wallCrawlerBossScale = 0.0F;
        formationAttackScale = 0.0F;
        ariesBossScale = 0.0F;
        scorpioBossScale = 0.0F;
        sagittariusBossScale = 0.0F;
        geminiBossScale = 0.0F;
        zodiacBossScale = 0.0F;
        wallMachineBossScale = 0.0F;
        wallMachineBossSpawnerScale = 0.0F;
        wallMachineBossWeakSpotScale = 0.0F;
        komodoBossScale = 0.0F;
        dropPodScale = 0.0F;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap25 = null;
        cachedBitmap27 = null;
        cachedBitmap29 = null;
        cachedBitmap30 = null;
        cachedBitmap31 = null;
        cachedBitmap32 = null;
        cachedBitmap33 = null;
        cachedBitmap34 = null;
        cachedBitmap35 = null;
        cachedBitmap36 = null;
        cachedSkeleton15 = null;
        cachedBitmap39 = null;
        whiteFont = null;
        cachedBitmap56 = null;
        cachedBitmap50 = null;
        cachedBitmap52 = null;
        cachedBitmap54 = null;
        cachedBitmap58 = null;
        cachedBitmap42 = null;
        cachedBitmap44 = null;
        // Blood splatter images are released through BloodSplatter's own unload method; it is the
        // one call in resetAll that reaches outside this class's fields.
        BloodSplatter.unloadImages();
        cachedBitmap46 = null;
        cachedBitmap48 = null;
        pauseScreenSkeleton = null;
        tutorialSceneScale = 0.0F;
        tutorialPanelScale = 0.0F;
        baseScale = 1.0F;
        playerSkeleton = null;
        cachedSkeleton3 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        cachedSkeleton5 = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        configValues = new DictionaryKeyValue<>();
        bulletsScale = 0.0F;
        vfxScale = 0.0F;
        flyingBot1Scale = 0.0F;
        flyingBot2Scale = 0.0F;
        helicopterScale = 0.0F;
        bigGuyScale = 0.0F;
        fatGuyScale = 0.0F;
        smallGuyScale = 0.0F;
        humanTurretScale = 0.0F;
        bombThrowerPlane = 0.0F;
        smasherPlane = 0.0F;
        policeJeepScale = 0.0F;
        bugBossScale = 0.0F;
        waveCompleteScale = 0.0F;
        jumBossScale = 0.0F;
        jumBossWaveScale = 0.0F;
        motherSpawnerBossScale = 0.0F;
        smallBugBotScale = 0.0F;
        robotWithShieldScale = 0.0F;
        tank1Scale = 0.0F;
        tank2Scale = 0.0F;
        tank3Scale = 0.0F;
        tank4Scale = 0.0F;
        tank5Scale = 0.0F;
        jellyFishScale = 0.0F;
        submarine1Scale = 0.0F;
        submarine2Scale = 0.0F;
        submarine3Scale = 0.0F;
        parachuteScale = 0.0F;
        powerUpScale = 0.0F;
        playerScale = 0.0F;
        ninjaRoboScale = 0.0F;
        aerialAI = 0.0F;
        mothertankBossScale = 0.0F;
        smasherScale = 0.0F;
        dancingBotScale = 0.0F;
        crawlerScale = 0.0F;
        switchScale = 0.0F;
        giantRoboBossScale = 0.0F;
        wallTurretScale = 0.0F;
        waterMineScale = 0.0F;
        sensorBombScale = 0.0F;
        motherbotScale = 0.0F;
        runningBombScale = 0.0F;
        antBossScale = 0.0F;
        airStrikePlaneScale = 0.0F;
        explosiveObjectScale = 0.0F;
        armyTruckScale = 0.0F;
        playerDrone = 0.0F;
        directionScale = 0.0F;
        laserNodeScale = 0.0F;
        platformScale = 0.0F;
        collapsingPlatformScale = 0.0F;
        raftPlatformScale = 0.0F;
        machineGunScale = 0.0F;
        crawlerBotScale = 0.0F;
        directionPointerScale = 0.0F;
        wallCrawlerBossScale = 0.0F;
        formationAttackScale = 0.0F;
        ariesBossScale = 0.0F;
        scorpioBossScale = 0.0F;
        sagittariusBossScale = 0.0F;
        geminiBossScale = 0.0F;
        zodiacBossScale = 0.0F;
        wallMachineBossScale = 0.0F;
        wallMachineBossSpawnerScale = 0.0F;
        wallMachineBossWeakSpotScale = 0.0F;
        komodoBossScale = 0.0F;
        dropPodScale = 0.0F;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap25 = null;
        cachedBitmap27 = null;
        cachedBitmap29 = null;
        cachedBitmap30 = null;
        cachedBitmap31 = null;
        cachedBitmap32 = null;
        cachedBitmap33 = null;
        cachedBitmap34 = null;
        cachedBitmap35 = null;
        cachedBitmap36 = null;
        cachedSkeleton15 = null;
        cachedBitmap39 = null;
        whiteFont = null;
        cachedBitmap56 = null;
        cachedBitmap50 = null;
        cachedBitmap52 = null;
        cachedBitmap54 = null;
        cachedBitmap58 = null;
        cachedBitmap42 = null;
        tutorialSceneScale = 0.0F;
        tutorialPanelScale = 0.0F;
        cachedBitmap44 = null;
        cachedBitmap46 = null;
        cachedBitmap48 = null;
        pauseScreenSkeleton = null;
    }

    /**
     * Hands this class to Deallocator with a null second argument and true; what gets cleared is
     * decided by that helper.
     */
    public static void deallocate() {
        Deallocator.deallocate(BitmapCacher.class, null, true);
    }

    /**
     * Walks the folder recursively. Entries that pass isDirectory() are descended into. All other entries
     * are kept only if name() contains "png" anywhere, which is a substring test rather than an
     * extension check. withPath chooses whether path() or name() is added to res.
     */
    public static void collectPngFiles(FileHandle folder, ArrayList res, boolean withPath) {
        // The walk is depth-first and follows list() order at each level, with no depth limit.
        // Example: a folder holding "red.png" and a subfolder "blue" with "b1.png" yields red.png
        // before blue/b1.png when list() returns them in that order.
        FileHandle[] files = folder.list();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                collectPngFiles(files[i], res, withPath);
            } else if (files[i].name().contains("png")) {
                if (withPath) {
                    res.add(files[i].path());
                } else {
                    res.add(files[i].name());
                }
            }
        }
    }

    /**
     * Picks the name of a random entry under the customers folder that is a directory.
     */
    public static String pickRandomCustomerName() {
        // Reads from the internal packaged assets only; extracted bundle folders are not consulted
        // for customers.
        FileHandle file = Gdx.files.internal("Images/GameObjects/customers");
        ArrayList<String> names = new ArrayList<>();
        FileHandle[] files = file.list();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                names.add(files[i].name());
            }
        }
        // The customers folder must hold at least one entry that is a directory, or there is no index
        // to pick from.
        return names.get(PlatformService.getRandom(names.size()));
    }

    /**
     * Lists the names of the entries under one customer group that are directories, in the order list()
     * returns them.
     */
    public static String[] listCustomerNames(String forCustomer) {
        // forCustomer is appended as a folder name under the customers root; a plain file of that
        // name would yield an empty listing rather than names.
        FileHandle file = Gdx.files.internal("Images/GameObjects/customers/" + forCustomer);
        ArrayList<String> names = new ArrayList<>();
        FileHandle[] files = file.list();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                names.add(files[i].name());
            }
        }
        return (String[]) names.toArray();
    }

    /**
     * Guarded by customerPool, so customers load once until disposeAll or resetAll clears the
     * pool. The group is chosen at random, then every subfolder of that group becomes one skeleton
     * at scale 1.0.
     */
    public static void loadCustomerSkeletons() {
        if (customerPool == null) {
            String forCustomer = pickRandomCustomerName();
            String[] customerNames = listCustomerNames(forCustomer);

            // Example: group "setA" with subfolders "c1" and "c2" gives two skeletons from
            // customers/setA/c1 and customers/setA/c2, and a pool of size 2.
            SkeletonResources[] tempSkeletons = new SkeletonResources[customerNames.length];
            for (int i = 0; i < customerNames.length; i++) {
                String customer = customerNames[i];
                tempSkeletons[i] = new SkeletonResources("Images/GameObjects/customers/" + forCustomer + "/" + customer, 1.0f);
            }
            // customerSkeletons is assigned only after the whole loop succeeds, so a constructor
            // failure part way leaves both fields null and the next call tries again.
            customerSkeletons = tempSkeletons;
            // The pool is built over the same array stored in customerSkeletons, so disposing an
            // entry through one affects what the other hands out.
            customerPool = new NumberPool<>(tempSkeletons);
        }
    }

    /**
     * Same scale rule as loadVfxSkeleton: the flag matters only on the first call that finds the
     * field null. Unlike that method, it makes no packing calls.
     */
    public static void loadAdditiveVfxSkeleton(boolean isGUI) {
        float scale = BitmapCacher.vfxScale;
        if (isGUI) {
            scale = BitmapCacher.vfxScaleGUI;
        }


        if (BitmapCacher.additiveVfxSkeleton == null) {
            BitmapCacher.additiveVfxSkeleton = new SkeletonResources("Images/GameObjects/AdditiveVFX/", scale);
        }


    }


    public static void loadConfettiFrames() {
        // Only confettiBurst1 is tested, so the three sequences are expected to load together.
        if (confettiBurst1 == null) {
            try {
                confettiBurst1 = SpriteFrame.loadFrames("Images/GUI/LevelClearScreen/burstConfetti/01");
                confettiBurst2 = SpriteFrame.loadFrames("Images/GUI/LevelClearScreen/burstConfetti/02");
                confettiBurst3 = SpriteFrame.loadFrames("Images/GUI/LevelClearScreen/burstConfetti/03");
            } catch (IOException ex) {
                // If the second or third load throws, confettiBurst1 is already set, so later
                // calls skip loading and the remaining bursts stay null.
                ex.printStackTrace();
            }

        }
    }

    public static void loadDirectionSkeleton() {

        // directionScale is read at construction time, so it must be loaded by loadScales first or
        // the skeleton is built at scale 0.
        if (BitmapCacher.directionSkeleton == null) {
            BitmapCacher.directionSkeleton = new SkeletonResources("Images/GameObjects/Direction/", directionScale);
        }

    }

    public static void loadArmyTruckSkeleton() {

        // Same rule with armyTruckScale: loadScales has to run first for a non-zero scale.
        if (BitmapCacher.armyTruckSkeleton == null) {
            BitmapCacher.armyTruckSkeleton = new SkeletonResources("Images/GameObjects/enemies/armyTruck/", armyTruckScale);
        }
    }

    public static void loadSharedFont() {
        // Shares the reference with Game.font2; no font is loaded here, and disposeAll does not
        // dispose it.
        sharedFont = Game.font2;
    }

    /**
     * Order matters: the VFX, customer and power-up skeletons are built before packing is set to
     * NONE, so they use whatever packing mode is current; the timer bitmaps and the skeletons
     * after them load with NONE until resetPackingMode at the end.
     */
    public static void loadGameAssets() {
        loadVfxSkeleton(false);
        loadAdditiveVfxSkeleton(false);
        loadCustomerSkeletons();
        loadPowerUpSkeletons();
        Bitmap.setPacking(Bitmap.Packing.NONE);
        // The timer bitmaps are created on every call with no null check, so each call should
        // follow a disposeAll, which releases the previous ones.
        timerBgGreen = new Bitmap("Images/GameObjects/timer/bgGreen.png");
        timerRingGreen = new Bitmap("Images/GameObjects/timer/ringGreen.png");
        timerFgGreen = new Bitmap("Images/GameObjects/timer/fgGreen.png");

        timerBgRed = new Bitmap("Images/GameObjects/timer/bgRed.png");
        timerRingRed = new Bitmap("Images/GameObjects/timer/ringRed.png");
        timerFgRed = new Bitmap("Images/GameObjects/timer/fgRed.png");

        customerTimerFill = new Bitmap("Images/GameObjects/timer/customer/fill.png");
        customerTimerBg = new Bitmap("Images/GameObjects/timer/customer/bg.png");
        loadConfettiFrames();
        // These three skeletons are also rebuilt on every call, with the same pairing with
        // disposeAll as the timer bitmaps.
        cookingComboSkeleton = new SkeletonResources("Images/GameObjects/CookingCombo/", 1.0f);
        containerUpgradeSkeleton = new SkeletonResources("Images/GameObjects/ContainerUpgradePanel/", 1.0f);
        tutorialHandSkeleton = new SkeletonResources("Images/GameObjects/TutorialHand/", 1.0f);
        loadAdBoosterSkeleton();
        // Coin and container slot skeletons are null-guarded and never cleared by disposeAll or
        // resetAll, so they survive across loadGameAssets calls.
        if (coinSkeletonResources == null) {
            coinSkeletonResources = new SkeletonResources("Images/GameObjects/Coin/", 1.0f);
        }
        if (containerSlotSkeleton == null) {
            containerSlotSkeleton = new SkeletonResources("Images/GameObjects/ContainerSlot/", 1.0f);
        }
        // Restores the packing mode for later loads; any exception thrown above skips this line.
        Bitmap.resetPackingMode();
    }

    public static void loadTargetFailedPanel() {
        if (targetFailedPanel == null) {
            // Lazy, fixed scale 1.0; nothing in this class disposes it.
            targetFailedPanel = new SkeletonResources("Images/GUI/TargetFailedScreen/", 1.0f);
        }
    }

    /** The day card of the daily reward screen; every day's card is built from it. */
    public static void loadDailyRewardCardSkeleton() {
        if (dailyRewardCardSkeleton == null) {
            // Built at scale 0.5, half the 1.0 used by most fixed-scale skeletons here.
            dailyRewardCardSkeleton = new SkeletonResources("Images/GUI/DailyRewardScreen/card/", 0.5f);
        }
    }

    public static void loadWhiteFont() {
        // Packing is set before the try and reset after the catch, so the reset runs whether or
        // not the font load threw an IOException.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        try {
            if (whiteFont == null) {
                whiteFont = new GameFont("fonts/white/White");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Bitmap.resetPackingMode();
    }

    public static void noOpLoadFonts() {
    }

    /**
     * Guarded by laserAnimations being null; the anticipations map is built inside the same block,
     * so both load in one pass or not at all.
     */
    public static void loadLaserAnimations() {
        if (laserAnimations == null) {
            laserAnimations = new DictionaryKeyValue();

            // Maps a laser name to its frame duration as a string; names missing from it fall back
            // to FRAME_DURATION.
            DictionaryKeyValue animInfo = LoadResources.loadConfig("Configs/GameObjects/Bullets/laserAnimSpeeds.csv");
            ArrayList<String> laserAnimPaths = new ArrayList<>();
            // Animated lasers and anticipations below are both collected with withPath true.
            // Both are then keyed by the last "/" segment of what was collected.
            BitmapCacher.collectBundleFiles("Images/lasers/animated",laserAnimPaths,true);
            for (int i = 0; i < laserAnimPaths.size(); i++) {
                // Created before the try, so if loadFrames throws for this path the animation is
                // discarded and no entry is stored for that name; the loop moves on to the next
                // path.
                FrameAnimation anim = new FrameAnimation(null);
                try {
                    SpriteFrame[] frames = SpriteFrame.loadFrames(laserAnimPaths.get(i));
                    for (int j = 0; j < frames.length; j++) {
                            // Texture parameters are set on every frame's bitmap before the frames
                            // go into the animation.
                            frames[j].bitmap.setTextureParameters(1, 0);
                    }
                    // Example: a collected path "Images/lasers/animated/red.png" splits on "/" and
                    // its last piece "red.png" becomes the key, so the speed config must use the
                    // same spelling.
                    String imgName = laserAnimPaths.get(i).split("/")[laserAnimPaths.get(i).split("/").length - 1];
                    // With no entry the duration is 150. An entry that is not a whole number makes
                    // parseInt throw NumberFormatException, which the IOException catch does not
                    // handle.
                    anim.setFrames(frames, (animInfo.get(imgName) != null) ? Integer.parseInt((String) animInfo.get(imgName)) : FRAME_DURATION);
                    // Two collected paths that end in the same segment, say in different
                    // subfolders, produce the same key.
                    laserAnimations.put(imgName, anim);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            laserAnticipations = new DictionaryKeyValue();
            ArrayList<String> laserAnticipationPaths = new ArrayList<>();
            BitmapCacher.collectBundleFiles("Images/lasers/anticipations",laserAnticipationPaths,true);
            for (int i = 0; i < laserAnticipationPaths.size(); i++) {

                // Keyed the same way as the animated lasers, so an anticipation and an animation
                // can share a name and be looked up together.
                String imgName = laserAnticipationPaths.get(i).split("/")[laserAnticipationPaths.get(i).split("/").length - 1];
                // Constructed outside any try block, so a failure here propagates and leaves
                // laserAnticipations partly filled.
                laserAnticipations.put(imgName, new Bitmap(laserAnticipationPaths.get(i)));
            }
        }
    }

    public static void loadLevelClearAssets() {
        // Rebuilt on every call at scale 0.3 with no null check or dispose; disposeAll is what
        // releases the previous one.
        levelClearSkeleton = new SkeletonResources("Images/GUI/LevelClearScreen/", 0.3f);


        // The rate-us bitmaps, by contrast, load only while null, so repeated calls reuse them.
        if (rateUsReviewEmpty == null) {
            rateUsReviewEmpty = new Bitmap("Images/GUI/LevelClearScreen/rateUs/reviewEmpty.png");
        }

        if (rateUsReviewFull == null) {
            rateUsReviewFull = new Bitmap("Images/GUI/LevelClearScreen/rateUs/reviewFull.png");
        }

        if (rateUsBase == null) {
            rateUsBase = new Bitmap("Images/GUI/LevelClearScreen/rateUs/base.png");
        }
        if (rateUsSubmit == null) {
            // submitPressed is loaded under the rateUsSubmit check, so the two are expected to be
            // set or null together.
            rateUsSubmit = new Bitmap("Images/GUI/LevelClearScreen/rateUs/submit.png");
            rateUsSubmitPressed = new Bitmap("Images/GUI/LevelClearScreen/rateUs/submitPressed.png");
        }
    }

    /**
     * Dispose-then-replace: both level select skeletons are rebuilt on every call, and references
     * held from a previous call point at disposed objects.
     */
    public static void loadLevelSelectAssets() {
        if (levelSelectSkeleton != null) {
            levelSelectSkeleton.dispose();
        }
        if (levelSelectPalletteSkeleton != null) {
            levelSelectPalletteSkeleton.dispose();
        }
        levelSelectSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect", 1.0f);
        levelSelectPalletteSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect/pallette", 1.0f);
    }

    /**
     * Both event level select skeletons are replaced on every call. disposeAll releases them.
     */
    public static void loadEventLevelSelectSkeletons(String skeletonPath, String palettePath) {
        eventLevelSelectSkeleton = new SkeletonResources(skeletonPath, 1.0f);
        eventLevelSelectPalletteSkeleton = new SkeletonResources(palettePath, 1.0f);
    }

    public static void loadOrderPanelSkeleton() {
        // Lazy at scale 1.0; disposeAll disposes it and resetAll only nulls it.
        if (BitmapCacher.orderPanelSkeleton == null) {
            BitmapCacher.orderPanelSkeleton = new SkeletonResources("Images/GameObjects/orderPanel/", 1.0f);
        }
    }
    public static void loadPauseScreenSkeleton() {
      // Lazy; once built it is reused until disposeAll or resetAll clears the field.
      if(pauseScreenSkeleton==null){
          pauseScreenSkeleton = new SkeletonResources("Images/GUI/PauseScreen/skeleton/", 1.0f);

      }
    }

    /**
     * Loads the player skin for the id from PlayerProfile, reading the skeleton from the skin's
     * skel/max_air folder. The atlas is loaded first so the binary reader can resolve its regions.
     */
    public static void loadPlayerSkeletonAir() {
        if (playerSkeleton == null) {
            Debug.print("Loading loadPlayerSkeleton");

            float scale = BitmapCacher.playerScale;
            String atlasPath = "Images/GameObjects/Player/Skin/" + PlayerProfile.getPlayerId() + "/skeleton.atlas";
            TextureAtlas atlas = Bitmap.loadTextureAtlas(atlasPath);
            SkeletonBinary binary = new SkeletonBinary(atlas);
            // The scale is set on the reader before reading, so playerScale at this moment is
            // fixed into the skeleton data.
            binary.setScale(scale);
            String skeletonPath = "Images/GameObjects/Player/Skin/" + PlayerProfile.getPlayerId() + "/skel/max_air/";
            // If the skeleton file is missing, the atlas just loaded is disposed and the method
            // returns with playerSkeleton still null, so a later call tries again. The early
            // return also skips the CR gun load below.
            if(AssetsBundleManager.isAssetMissing(skeletonPath+"/skeleton.skel")){
                atlas.dispose();
                return;
            }
            // The file handle comes from AssetsBundleManager, which picks the source of the
            // skeleton file.
            SkeletonData skeletonData = binary.readSkeletonData(AssetsBundleManager.getFileHandle(skeletonPath+"/skeleton.skel"));
            playerSkeleton = new SkeletonResources(atlas, skeletonData);
        }

        // Loaded at scale 0.1 whenever it is null, even when playerSkeleton was already cached and
        // the block above was skipped.
        if (crGunSkeleton == null) {
            crGunSkeleton = new SkeletonResources("Images/GameObjects/Player/guns/animated/CR_Gun", 0.1f);
        }
    }

    
    /**
     * Same steps as the air and water loaders but reads the skeleton from the skin's root folder,
     * and it does not load the CR gun.
     */
    public static void loadPlayerSkeleton() {
        if (playerSkeleton == null) {
            Debug.print("Loading loadPlayerSkeleton");

            float scale = BitmapCacher.playerScale;
            String atlasPath = "Images/GameObjects/Player/Skin/" + PlayerProfile.getPlayerId() + "/skeleton.atlas";
            TextureAtlas atlas = Bitmap.loadTextureAtlas(atlasPath);
            SkeletonBinary binary = new SkeletonBinary(atlas);
            binary.setScale(scale);
            String skeletonPath = "Images/GameObjects/Player/Skin/" + PlayerProfile.getPlayerId() + "/";
            if(AssetsBundleManager.isAssetMissing(skeletonPath+"/skeleton.skel")){
                atlas.dispose();
                return;
            }
            SkeletonData skeletonData = binary.readSkeletonData(AssetsBundleManager.getFileHandle(skeletonPath+"/skeleton.skel"));
            playerSkeleton = new SkeletonResources(atlas, skeletonData);
        }
    }

    /**
     * Same steps as loadPlayerSkeletonAir but reads from the skel/max_water folder; the
     * missing-file early return likewise skips the CR gun.
     */
    public static void loadPlayerSkeletonWater() {
        if (playerSkeleton == null) {
            Debug.print("Loading loadPlayerSkeleton");

            float scale = BitmapCacher.playerScale;
            String atlasPath = "Images/GameObjects/Player/Skin/" + PlayerProfile.getPlayerId() + "/skeleton.atlas";
            TextureAtlas atlas = Bitmap.loadTextureAtlas(atlasPath);
            SkeletonBinary binary = new SkeletonBinary(atlas);
            binary.setScale(scale);
            String skeletonPath = "Images/GameObjects/Player/Skin/" + PlayerProfile.getPlayerId() + "/skel/max_water/";
            if(AssetsBundleManager.isAssetMissing(skeletonPath+"/skeleton.skel")){
                atlas.dispose();
                return;
            }
            SkeletonData skeletonData = binary.readSkeletonData(AssetsBundleManager.getFileHandle(skeletonPath+"/skeleton.skel"));
            playerSkeleton = new SkeletonResources(atlas, skeletonData);
        }

        if (crGunSkeleton == null) {
            crGunSkeleton = new SkeletonResources("Images/GameObjects/Player/guns/animated/CR_Gun", 0.1f);
        }
    }

    public static void loadPowerUpSkeletons() {
        if (powerUpSkeleton == null) {
            // Built with powerUpScale, so loadScales should run first; loadGameAssets calls this
            // method as part of its sequence.
            powerUpSkeleton = new SkeletonResources("Images/GameObjects/PowerUp/", powerUpScale);
        }

        if(specialItemSkeleton==null){
            // While a live event is active, its assets map may name a special items skeleton path;
            // without that key, or with no active event, the default folder is used.
            if (LiveEventManager.isCurrentActive()) {
            // The path is read only on the first call that finds specialItemSkeleton null, so an
            // event that starts later does not change the cached skeleton until it is cleared.
            String path = LiveEventManager.current.info.assets.get("specialItemsSkeleton");

                if (path != null) {
                    specialItemSkeleton = new SkeletonResources(path, 1.0f);
                } else {
                    specialItemSkeleton = new SkeletonResources("Images/GameObjects/SpecialItem/", 1.0f);

                }
            } else {
                specialItemSkeleton = new SkeletonResources("Images/GameObjects/SpecialItem/", 1.0f);

            }
        }

    }



    public static void loadBoosterSkeleton(){

        // Lazy at scale 1.0. disposeAll disposes it; resetAll does not clear this field.
        if(BitmapCacher.boosterSkeleton==null){
            BitmapCacher.boosterSkeleton=new SkeletonResources("Images/GUI/GamePlayView/Booster",1.0f);
        }
    }

    /**
     * Replaces configValues with the new file's dictionary, then copies each known key into the
     * field of the same name. A missing key leaves that field as it was, so values from an earlier
     * load or reset remain.
     */
    public static void loadScales(String path) {
        configValues = LoadResources.loadConfig(path);
        if (configValues.containsKey("tutorialSceneScale")) {
            // Values are stored as strings and parsed here; "0.45" gives 0.45f. A non-numeric
            // value throws NumberFormatException, and every field after it in this order is left
            // unchanged.
            tutorialSceneScale = Float.parseFloat((String) configValues.get("tutorialSceneScale"));
        }
        if (configValues.containsKey("tutorialPanelScale")) {
            tutorialPanelScale = Float.parseFloat((String) configValues.get("tutorialPanelScale"));
        }
        if (configValues.containsKey("watchScale")) {
            watchScale = Float.parseFloat((String) configValues.get("watchScale"));
        }
        if (configValues.containsKey("bigGuyScale")) {
            bigGuyScale = Float.parseFloat((String) configValues.get("bigGuyScale"));
        }
        if (configValues.containsKey("fatGuyScale")) {
            fatGuyScale = Float.parseFloat((String) configValues.get("fatGuyScale"));
        }
        if (configValues.containsKey("smallGuyScale")) {
            smallGuyScale = Float.parseFloat((String) configValues.get("smallGuyScale"));
        }
        if (configValues.containsKey("humanTurretScale")) {
            humanTurretScale = Float.parseFloat((String) configValues.get("humanTurretScale"));
        }
        if (configValues.containsKey("bombThrowerPlane")) {
            bombThrowerPlane = Float.parseFloat((String) configValues.get("bombThrowerPlane"));
        }
        if (configValues.containsKey("smasherPlane")) {
            smasherPlane = Float.parseFloat((String) configValues.get("smasherPlane"));
        }
        if (configValues.containsKey("flyingBot1Scale")) {
            flyingBot1Scale = Float.parseFloat((String) configValues.get("flyingBot1Scale"));
        }
        if (configValues.containsKey("flyingBot2Scale")) {
            flyingBot2Scale = Float.parseFloat((String) configValues.get("flyingBot2Scale"));
        }
        if (configValues.containsKey("wallTurretScale")) {
            wallTurretScale = Float.parseFloat((String) configValues.get("wallTurretScale"));
        }
        if (configValues.containsKey("tank1Scale")) {
            tank1Scale = Float.parseFloat((String) configValues.get("tank1Scale"));
        }
        if (configValues.containsKey("tank2Scale")) {
            tank2Scale = Float.parseFloat((String) configValues.get("tank2Scale"));
        }
        if (configValues.containsKey("tank3Scale")) {
            tank3Scale = Float.parseFloat((String) configValues.get("tank3Scale"));
        }
        if (configValues.containsKey("tank4Scale")) {
            tank4Scale = Float.parseFloat((String) configValues.get("tank4Scale"));
        }
        if (configValues.containsKey("tank5Scale")) {
            tank5Scale = Float.parseFloat((String) configValues.get("tank5Scale"));
        }
        if (configValues.containsKey("bulletsScale")) {
            bulletsScale = Float.parseFloat((String) configValues.get("bulletsScale"));
        }
        if (configValues.containsKey("powerUpGUIScale")) {
            // Like all the others it is copied only when its key is present; resetAll does not
            // zero this field.
            BitmapCacher.powerUpGUIScale = Float.parseFloat((String) configValues.get("powerUpGUIScale"));
        }
        if (configValues.containsKey("shotGunBulletScale")) {
            shotGunBulletScale = Float.parseFloat((String) configValues.get("shotGunBulletScale"));
        }
        if (configValues.containsKey("bulletsGUIScale")) {
            bulletsGUIScale = Float.parseFloat((String) configValues.get("bulletsGUIScale"));
        }
        if (configValues.containsKey("vfxScaleGUI")) {
            // vfxScaleGUI feeds the GUI branch of the two VFX loaders, which read it only when
            // building a skeleton that is still null.
            vfxScaleGUI = Float.parseFloat((String) configValues.get("vfxScaleGUI"));
        }
        if (configValues.containsKey("formationBlastScale")) {
            formationBlastScale = Float.parseFloat((String) configValues.get("formationBlastScale"));
        }

        if (configValues.containsKey("policeJeepScale")) {
            policeJeepScale = Float.parseFloat((String) configValues.get("policeJeepScale"));
        }
        if (configValues.containsKey("truckScale")) {
            truckScale = Float.parseFloat((String) configValues.get("truckScale"));
        }
        if (configValues.containsKey("waveCompleteScale")) {
            waveCompleteScale = Float.parseFloat((String) configValues.get("waveCompleteScale"));
        }
        if (configValues.containsKey("armyTruckScale")) {
            armyTruckScale = Float.parseFloat((String) configValues.get("armyTruckScale"));
        }
        if (configValues.containsKey("helicopterScale")) {
            helicopterScale = Float.parseFloat((String) configValues.get("helicopterScale"));
        }
        if (configValues.containsKey("smallBugBotScale")) {
            smallBugBotScale = Float.parseFloat((String) configValues.get("smallBugBotScale"));
        }
        if (configValues.containsKey("robotWithShieldScale")) {
            robotWithShieldScale = Float.parseFloat((String) configValues.get("robotWithShieldScale"));
        }
        if (configValues.containsKey("jellyFishScale")) {
            jellyFishScale = Float.parseFloat((String) configValues.get("jellyFishScale"));
        }
        if (configValues.containsKey("submarine1Scale")) {
            submarine1Scale = Float.parseFloat((String) configValues.get("submarine1Scale"));
        }
        if (configValues.containsKey("submarine2Scale")) {
            submarine2Scale = Float.parseFloat((String) configValues.get("submarine2Scale"));
        }
        if (configValues.containsKey("submarine3Scale")) {
            submarine3Scale = Float.parseFloat((String) configValues.get("submarine3Scale"));
        }
        if (configValues.containsKey("vfxScale")) {
            // vfxScale is used by both VFX loaders when called with isGUI false, including the
            // calls made by loadGameAssets.
            vfxScale = Float.parseFloat((String) configValues.get("vfxScale"));
        }
        if (configValues.containsKey("waterMineScale")) {
            waterMineScale = Float.parseFloat((String) configValues.get("waterMineScale"));
        }
        if (configValues.containsKey("sensorBombScale")) {
            sensorBombScale = Float.parseFloat((String) configValues.get("sensorBombScale"));
        }
        if (configValues.containsKey("bugBossScale")) {
            bugBossScale = Float.parseFloat((String) configValues.get("bugBossScale"));
        }
        if (configValues.containsKey("jumBossScale")) {
            jumBossScale = Float.parseFloat((String) configValues.get("jumBossScale"));
        }
        if (configValues.containsKey("jumBossWaveScale")) {
            jumBossWaveScale = Float.parseFloat((String) configValues.get("jumBossWaveScale"));
        }
        if (configValues.containsKey("ninjaRoboScale")) {
            ninjaRoboScale = Float.parseFloat((String) configValues.get("ninjaRoboScale"));
        }
        if (configValues.containsKey("motherSpawnerBossScale")) {
            motherSpawnerBossScale = Float.parseFloat((String) configValues.get("motherSpawnerBossScale"));
        }
        if (configValues.containsKey("parachuteScale")) {
            parachuteScale = Float.parseFloat((String) configValues.get("parachuteScale"));
        }
        if (configValues.containsKey("playerScale")) {
            // playerScale must be set here before the first player skeleton load, since the cached
            // skeleton keeps the scale it was read with.
            playerScale = Float.parseFloat((String) configValues.get("playerScale"));
        }
        if (configValues.containsKey("powerUpScale")) {
            // powerUpScale is read by loadPowerUpSkeletons only when powerUpSkeleton is still
            // null.
            powerUpScale = Float.parseFloat((String) configValues.get("powerUpScale"));
        }
        if (configValues.containsKey("mothertankBossScale")) {
            mothertankBossScale = Float.parseFloat((String) configValues.get("mothertankBossScale"));
        }
        if (configValues.containsKey("aerialAI")) {
            aerialAI = Float.parseFloat((String) configValues.get("aerialAI"));
        }
        if (configValues.containsKey("motherbotScale")) {
            motherbotScale = Float.parseFloat((String) configValues.get("motherbotScale"));
        }
        if (configValues.containsKey("runningBombScale")) {
            runningBombScale = Float.parseFloat((String) configValues.get("runningBombScale"));
        }
        if (configValues.containsKey("runningBombScale")) {
            runningBombScale = Float.parseFloat((String) configValues.get("runningBombScale"));
        }
        if (configValues.containsKey("antBossScale")) {
            antBossScale = Float.parseFloat((String) configValues.get("antBossScale"));
        }
        if (configValues.containsKey("smasherScale")) {
            smasherScale = Float.parseFloat((String) configValues.get("smasherScale"));
        }
        if (configValues.containsKey("airStrikePlaneScale")) {
            airStrikePlaneScale = Float.parseFloat((String) configValues.get("airStrikePlaneScale"));
        }
        if (configValues.containsKey("explosiveObjectScale")) {
            explosiveObjectScale = Float.parseFloat((String) configValues.get("explosiveObjectScale"));
        }
        if (configValues.containsKey("formationAttackScale")) {
            formationAttackScale = Float.parseFloat((String) configValues.get("formationAttackScale"));
        }
        if (configValues.containsKey("playerDrone")) {
            playerDrone = Float.parseFloat((String) configValues.get("playerDrone"));
        }
        if (configValues.containsKey("dancingBotScale")) {
            dancingBotScale = Float.parseFloat((String) configValues.get("dancingBotScale"));
        }

        if (configValues.containsKey("switchScale")) {
            switchScale = Float.parseFloat((String) configValues.get("switchScale"));
        }
        if (configValues.containsKey("crawlerScale")) {
            crawlerScale = Float.parseFloat((String) configValues.get("crawlerScale"));
        }
        if (configValues.containsKey("directionScale")) {
            // directionScale is read by loadDirectionSkeleton at construction time.
            directionScale = Float.parseFloat((String) configValues.get("directionScale"));
        }
        if (configValues.containsKey("wallCrawlerBossScale")) {
            wallCrawlerBossScale = Float.parseFloat((String) configValues.get("wallCrawlerBossScale"));
        }
        if (configValues.containsKey("ariesBossScale")) {
            ariesBossScale = Float.parseFloat((String) configValues.get("ariesBossScale"));
        }
        if (configValues.containsKey("scorpioBossScale")) {
            scorpioBossScale = Float.parseFloat((String) configValues.get("scorpioBossScale"));
        }
        if (configValues.containsKey("sagittariusBossScale")) {
            sagittariusBossScale = Float.parseFloat((String) configValues.get("sagittariusBossScale"));
        }
        if (configValues.containsKey("geminiBossScale")) {
            geminiBossScale = Float.parseFloat((String) configValues.get("geminiBossScale"));
        }
        if (configValues.containsKey("zodiacBossScale")) {
            zodiacBossScale = Float.parseFloat((String) configValues.get("zodiacBossScale"));
        }
        if (configValues.containsKey("wallMachineBossScale")) {
            wallMachineBossScale = Float.parseFloat((String) configValues.get("wallMachineBossScale"));
        }
        if (configValues.containsKey("wallMachineBossSpawnerScale")) {
            wallMachineBossSpawnerScale = Float.parseFloat((String) configValues.get("wallMachineBossSpawnerScale"));
        }
        if (configValues.containsKey("wallMachineBossWeakSpotScale")) {
            wallMachineBossWeakSpotScale = Float.parseFloat((String) configValues.get("wallMachineBossWeakSpotScale"));
        }
        if (configValues.containsKey("komodoBossScale")) {
            komodoBossScale = Float.parseFloat((String) configValues.get("komodoBossScale"));
        }
        if (configValues.containsKey("komodoBossScale")) {
            komodoBossScale = Float.parseFloat((String) configValues.get("komodoBossScale"));
        }
        if (configValues.containsKey("giantRoboBossScale")) {
            giantRoboBossScale = Float.parseFloat((String) configValues.get("giantRoboBossScale"));
        }
        if (configValues.containsKey("laserNodeScale")) {
            laserNodeScale = Float.parseFloat((String) configValues.get("laserNodeScale"));
        }
        if (configValues.containsKey("platformScale")) {
            platformScale = Float.parseFloat((String) configValues.get("platformScale"));
        }
        if (configValues.containsKey("collapsingPlatformScale")) {
            collapsingPlatformScale = Float.parseFloat((String) configValues.get("collapsingPlatformScale"));
        }
        if (configValues.containsKey("raftPlatformScale")) {
            raftPlatformScale = Float.parseFloat((String) configValues.get("raftPlatformScale"));
        }
        if (configValues.containsKey("machineGunScale")) {
            machineGunScale = Float.parseFloat((String) configValues.get("machineGunScale"));
        }
        if (configValues.containsKey("crawlerBotScale")) {
            crawlerBotScale = Float.parseFloat((String) configValues.get("crawlerBotScale"));
        }
        if (configValues.containsKey("directionPointerScale")) {
            directionPointerScale = Float.parseFloat((String) configValues.get("directionPointerScale"));
        }
        if (configValues.containsKey("dropPodScale")) {
            dropPodScale = Float.parseFloat((String) configValues.get("dropPodScale"));
        }
        // bombSiteScale is the last key checked, so a parse failure on any earlier key leaves it
        // unset; resetAll does not zero it.
        if (configValues.containsKey("bombSiteScale")) {
            bombSiteScale = Float.parseFloat((String) configValues.get("bombSiteScale"));
        }
    }
}
