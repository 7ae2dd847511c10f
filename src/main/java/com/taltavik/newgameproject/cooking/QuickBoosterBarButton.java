/*
 * Controls one booster button on the quick bar. It has its own skeleton, drawn at an anchor bone
 * of the bar, and animation ids built from the booster name. A touch inside its "boundingbox" tag
 * calls purchase. purchase activates the booster from stock, or buys it with coins, or reports
 * insufficient currency. The animation-complete callbacks return each one-shot animation (unlock,
 * equip or click) to a looping state.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class QuickBoosterBarButton implements AnimationEventListener {
   public BoosterInfo boosterInfo;

   public SpineSkeleton skeleton;
   public CollisionSpine collision;

   public Bone anchorBone;
   /**
    * The count or price label is centred on this bone and scaled by it.
    */
   public Bone costBone;

   public int idleAnimation;
   public int unlockedAnimation;
   public int equippedAnimation;
   public int equippedIdleAnimation;
   public int lockedAnimation;
   public int idleClickedAnimation;
   public int lockedClickedAnimation;

   public QuickBoosterBarButton(BoosterInfo info, SkeletonResources rsk, Bone bone){
      this.anchorBone = bone;

      skeleton = new SpineSkeleton(this, rsk);
      collision = new CollisionSpine(skeleton.skeleton);
      boosterInfo = info;

      costBone = skeleton.skeleton.findBone("cost");

      setupAnimations();
   }

   /**
    * Acts only when the booster is unlocked and not active. Stock is used first: any count above 0
    * activates and consumes one, with no coin cost. Otherwise the price is paid from coins. For
    * example, a price of 300 with 500 coins leaves 200, plays a sound and records a coin sink
    * event. Returns true only when the booster was activated.
    */
   public boolean purchase(){
      if(!boosterInfo.isActive() && boosterInfo.unlocked) {
         // This click animation plays whether or not the purchase succeeds; a success replaces it
         // with the equipped animation in handleTouch.
         skeleton.setAnimation(idleClickedAnimation, false);
         if(boosterInfo.count > 0){
            boosterInfo.activate();
            boosterInfo.consume();

            return true;
         }
         int cost = boosterInfo.price;
         if(cost <= ScoreManager.getTotalCoins()){
            ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() - cost);
            SoundManager.playSoundWithLoop(153, false);
            boosterInfo.activate();
            ScoreManager.sendCoinSink("quickBooster_" + PlatformService.idToString(boosterInfo.boosterType), cost, LevelInfo.getCurrentLevel().getName());

            return true;
         }
         // A native message or an in-game popup is chosen by a game flag; only the popup branch
         // plays the failure sound here.
         if(Game.showNativeAlerts){
            PlatformService.showMessage("Insufficient Currency", "You don't have sufficient currency to purchase this product");
         }else{
            GameManager.currentView.showInsufficientCurrencyPopup("QuickBooster", 0, cost);
            SoundManager.playSoundWithLoop(152, false);
         }
         return false;
      }
      // A locked button plays its locked-click animation. An active button gets only the sound
      // below.
      if(!boosterInfo.unlocked){
         skeleton.setAnimation(lockedClickedAnimation, false);
      }

      SoundManager.playSoundWithLoop(152, false);

      return false;
   }

   @Override
   public void animationEventOfSkeleton(int trackIndex, float totalDuration, String eventName) {

   }

   @Override
   public void animationStateCompleteOfSkeleton(int state) {
      // Finishing the unlock animation is what marks the booster unlocked and notifies
      // BoosterManager. The button then goes straight to the equipped idle loop.
      if(state == unlockedAnimation){
         boosterInfo.unlock();
         skeleton.setAnimation(equippedIdleAnimation, true);
         skeleton.update();
         BoosterManager.onBoosterUnlocked(boosterInfo.boosterType);
      }else if(state == equippedAnimation){
         skeleton.setAnimation(equippedIdleAnimation, true);
         skeleton.update();
      }else if(state == lockedClickedAnimation){
         skeleton.setAnimation(lockedAnimation, true);
         skeleton.update();
      }else if(state == idleClickedAnimation){
         skeleton.setAnimation(idleAnimation, true);
         skeleton.update();
      }
   }

   @Override
   public void animationInterruptedOfSkeleton(int previousAnimation, int currentAnimation) {

   }

   public void paint(PolygonSpriteBatch g){
      SpineSkeleton.render(g, skeleton.skeleton);

      // Active boosters show no label.
      if(boosterInfo.active){
         return;
      }

      // A stocked booster shows its count, such as "x3". Otherwise the price is shown, or "Free"
      // when it is 0. Both labels are centred on costBone: x is the bone's x minus half the text
      // width times the bone's world x-scale.
      if(boosterInfo.count > 0){
         GameFont font = Game.levelClearFont;

         String costText = "x" + boosterInfo.count;
         float scale = costBone.getWorldScaleX();
         float width = font.getStringWidth(costText);
         float height = font.getLineHeight();
         font.drawString(g, costText, costBone.getWorldX() - width * scale / 2f, costBone.getWorldY() - height * scale / 2f, scale);
      }else {
         GameFont font = Game.levelClearFont;

         String costText = boosterInfo.price + "";
         costText = boosterInfo.price == 0 ? "Free" : costText;
         float scale = costBone.getWorldScaleX();
         float width = font.getStringWidth(costText);
         float height = font.getLineHeight();
         font.drawString(g, costText, costBone.getWorldX() - width * scale / 2f, costBone.getWorldY() - height * scale / 2f, scale);
      }
   }

   public void handleTouch(float x, float y){
      String checkCollision = collision.getCollisionTag(x, y);
      if(checkCollision.equals("boundingbox")){
         // Touches are ignored while the unlock animation plays. The equipped animation starts
         // only after a successful purchase.
         if(skeleton.currentAnimation != unlockedAnimation && purchase()){
            skeleton.setAnimation(equippedAnimation, false);
         }
      }
   }

   public final void setupAnimations(){
      // Ids come from the booster name plus a suffix, for example "noBurn" gives "noBurn_idle".
      idleAnimation = PlatformService.stringToId(boosterInfo.boosterName + "_idle");
      lockedAnimation= PlatformService.stringToId(boosterInfo.boosterName + "_locked");
      equippedAnimation = PlatformService.stringToId(boosterInfo.boosterName + "_equipped");
      equippedIdleAnimation = PlatformService.stringToId(boosterInfo.boosterName + "_equipped_idle");
      unlockedAnimation = PlatformService.stringToId(boosterInfo.boosterName + "_unlocked");
      idleClickedAnimation = PlatformService.stringToId(boosterInfo.boosterName + "_idle_clicked");
      lockedClickedAnimation = PlatformService.stringToId(boosterInfo.boosterName + "_locked_clicked");

      // A locked booster plays its unlock animation when the current level number equals its saved
      // count. Otherwise it loops locked, and an unlocked booster loops idle.
      if(LevelInfo.getCurrentLevel().getNumber() == BoosterManager.getSavedCount(boosterInfo.boosterName) && !boosterInfo.unlocked){
         skeleton.setAnimation(unlockedAnimation, false);
      }else if(!boosterInfo.unlocked){
         skeleton.setAnimation(lockedAnimation, true);
      }else{
         skeleton.setAnimation(idleAnimation, true);
      }

      skeleton.update();
   }

   /**
    * Reads the anchor bone's world position, so it must run after the bar skeleton is updated, as
    * QuickBoosterBar.update does.
    */
   public void update(){
      skeleton.skeleton.setPosition(anchorBone.getWorldX(), anchorBone.getWorldY());
      skeleton.update();
      collision.update();
   }
}
