/*
 * Runs the static quick booster bar. init builds the bar skeleton, its collision and a looping
 * idle animation. It also creates four buttons, each anchored to the bar bone named after its
 * booster, and decides from the current level whether the bar is enabled. paint, handleTouch and
 * update all do nothing while the bar is disabled. Each frame, update places the bar, then updates
 * the buttons, which follow their anchor bones.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class QuickBoosterBar {
   public static SpineSkeleton skeleton;
   public static CollisionSpine collision;

   public static ArrayList buttons;

   public static boolean enabled;

   public static final int idleAnimation = PlatformService.stringToId("idle");

   public static void init(){
      // The 0.65 scale is applied to both the bar and the booster skeletons.
      SkeletonResources rsk = new SkeletonResources("Images/GUI/GamePlayView/Booster/boosterBar/boosterPlacement_skeleton", 0.65f);

      // The bar reacts to no animation callbacks; each button listens to its own skeleton.
      skeleton = new SpineSkeleton(new AnimationEventListener() {
         @Override
         public void animationEventOfSkeleton(int trackIndex, float totalDuration, String eventName) {

         }

         @Override
         public void animationStateCompleteOfSkeleton(int state) {

         }

         @Override
         public void animationInterruptedOfSkeleton(int previousAnimation, int currentAnimation) {

         }
      }, rsk);

      collision = new CollisionSpine(skeleton.skeleton);

      skeleton.setAnimation(idleAnimation, true);

      // A single resource object is shared by all four button skeletons.
      SkeletonResources boosterSRK = new SkeletonResources("Images/GUI/GamePlayView/Booster/boosterBar/booster_skeleton", 0.65f);

      buttons = new ArrayList();

      QuickBoosterBarButton noBurnButton = new QuickBoosterBarButton(BoosterManager.getBoosterByName("noBurn"), boosterSRK, skeleton.skeleton.findBone("noBurn"));
      buttons.add(noBurnButton);

      QuickBoosterBarButton instantCookButton = new QuickBoosterBarButton(BoosterManager.getBoosterByName("instantCook"), boosterSRK, skeleton.skeleton.findBone("instantCook"));
      buttons.add(instantCookButton);

      QuickBoosterBarButton doubleWaitTimeButton = new QuickBoosterBarButton(BoosterManager.getBoosterByName("doubleWaitTime"), boosterSRK, skeleton.skeleton.findBone("doubleWaitTime"));
      buttons.add(doubleWaitTimeButton);

      QuickBoosterBarButton doubleCoinsButton = new QuickBoosterBarButton(BoosterManager.getBoosterByName("doubleCoins"), boosterSRK, skeleton.skeleton.findBone("doubleCoins"));
      buttons.add(doubleCoinsButton);

      // With a boosterLevelThreshold of 5, the bar is enabled from level index 4 onward.
      enabled = (LevelInfo.getCurrentLevel().getIndex() >= (Game.boosterLevelThreshold - 1));
   }

   public static void paint(PolygonSpriteBatch polygonSpriteBatch){
      if(!enabled){
         return;
      }

      SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);

      for(int i = 0; i < buttons.size(); i++){
         ((QuickBoosterBarButton)buttons.get(i)).paint(polygonSpriteBatch);
      }
   }

   public static void handleTouch(float x, float y){
      if(!enabled) {
         return;
      }

      for(int i = 0; i < buttons.size(); i++){
         ((QuickBoosterBarButton)buttons.get(i)).handleTouch(x, y);
      }
   }

   public static void update(){
      if(!enabled) {
         return;
      }

      // Collision is updated before its height is read for placement. The skeleton is then updated
      // before the buttons, so they read fresh anchor bone positions.
      collision.update();
      // The bar is centred horizontally, at screenHeight minus half the bar height minus
      // bottomInset. With 1920, 200 and 0, the bar sits at y 1820.
      skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight - (collision.getHeight() / 2f) - GameManager.bottomInset);
      skeleton.update();

      for(int i = 0; i < buttons.size(); i++){
         ((QuickBoosterBarButton)buttons.get(i)).update();
      }
   }

   /**
    * The null checks allow repeated calls. The buttons list and their skeletons are not released
    * here.
    */
   public static void deallocate(){
      if(skeleton != null) skeleton.deallocate();
      skeleton = null;

      if(collision != null) collision.deallocate();
      collision = null;
   }
}
