/*
 * A full-screen skeleton object that loops an idle animation and stays centred on the screen. The
 * constructor builds the animation, sets draw order 0 and the origin as position, and poses the
 * skeleton once. Each paint call then moves it to the screen centre in game coordinates, advances
 * the animation and renders it. The event, update and reset hooks do nothing, and both rect checks
 * return true for any rect.
 */
package com.taltavik.newgameproject.jsonLevels;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FoodContainerLayout extends GameObject {
   public FoodContainerLayout(SkeletonResources resources) {
      super(Constants.ObjectID.foodContainerLayout);
      this.animation = new SkeletonAnimation(this, resources);
      // The idle animation is set to loop.
      this.animation.setAnimation(PlatformService.stringToId("idle"), true, -1);
      this.drawOrder = 0.0F;
      Point position = this.position;
      position.x = 0.0F;
      position.y = 0.0F;
      // Poses the skeleton once at construction, before any paint call.
      this.animation.update();
   }

   public void onCreatedAllObjects() {
      super.onCreatedAllObjects();
   }

   public void paint(PolygonSpriteBatch batch, Point point) {
      // keep the layout centred on the screen
      this.position.x = Utility.toGameX(GameManager.screenWidth / 2.0F);
      this.position.y = Utility.toGameY(GameManager.screenHeight / 2.0F);
      // The position is set before the animation update, so the frame is rendered at the new
      // centre.
      this.animation.update();
      SpineSkeleton.render(batch, this.animation.spineSkeleton.skeleton, point);
   }

   public void animationEvent(int id, float time, String event) {
   }

   public void animationStateComplete(int id) {
   }

   /**
    * Reports true for any rect.
    */
   public boolean areObjectBoundsInsideRect(Rect rect) {
      return true;
   }

   public void delayedUpdate() {
   }

   public void resetGameObject() {
   }

   /**
    * Also true for any rect.
    */
   public boolean shouldUpdateObject(Rect rect) {
      return true;
   }

   public void update() {
   }
}
