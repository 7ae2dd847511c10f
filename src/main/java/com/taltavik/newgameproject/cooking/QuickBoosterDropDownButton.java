/*
 * Binds one BoosterInfo to its cost bone, tick slot and coin slot in the shared panel skeleton,
 * choosing them by booster type. paint writes the owned count or the price centred on the cost
 * bone. update hides the coin icon once the booster is owned or active. Activation, consumption
 * and count reloads are passed straight to the BoosterInfo.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.SpineSkeleton;

public class QuickBoosterDropDownButton {

	public BoosterInfo boosterInfo;
	
	public Bone costBone;
	public Slot tickSlot;
	public Slot coinSlot;
	
	public QuickBoosterDropDownButton(BoosterInfo boosterInfo, SpineSkeleton skeleton) {
		this.boosterInfo = boosterInfo;
		//initialize bones and slots
		initBonesAndSlots(boosterInfo.boosterType, skeleton);
	}
	
	public void activate() {
		boosterInfo.activate();
	}
	
	public void consume() {
		boosterInfo.consume();
	}
	
	public boolean isActive() {
		return boosterInfo.active;
	}
	
	public void paint(PolygonSpriteBatch pbatch){
		// Active boosters show a tick instead of any label.
		if (boosterInfo.active) {
			return;
		}
		if (boosterInfo.count > 0) {
			GameFont font = Game.fontDefault;
			// Owned stock shows as, for example, "x3" instead of a price.
			String priceZero = "x" + boosterInfo.count;
			float scale = costBone.getWorldScaleX();
			float pPriceWidth = font.getStringWidth(priceZero);
			float fontHeight = font.getLineHeight();
			// The label is centred on the bone at the bone's scale: a 40-wide string at scale 1.5
			// starts 30 left of the bone.
			font.drawString(pbatch, priceZero, costBone.getWorldX() - (pPriceWidth * scale / 2), costBone.getWorldY() - (fontHeight * scale / 2), scale);
		}
		else {
			GameFont font = Game.fontDefault;
			String originalCost = "" + boosterInfo.price;
			// A price of 0 is shown as "Free".
			String priceZero = (boosterInfo.price == 0 ? "Free" : originalCost);
			float scale = costBone.getWorldScaleX();
			float pPriceWidth = font.getStringWidth(priceZero);
			float fontHeight = font.getLineHeight();
			font.drawString(pbatch, priceZero, costBone.getWorldX() - (pPriceWidth * scale / 2), costBone.getWorldY() - (fontHeight * scale / 2), scale);
		}
	}

	/**
	 * An unmatched type leaves all three fields null. Being final, this can't be overridden while
	 * the constructor calls it.
	 */
	public final void initBonesAndSlots(int boosterType, SpineSkeleton skeleton) {
		if (boosterType == BoosterManager.noBurnId) {
			costBone = skeleton.skeleton.findBone("noBurnCost");
			tickSlot = skeleton.skeleton.findSlot("noBurnTick");
			coinSlot = skeleton.skeleton.findSlot("coin4");
		}
		else if (boosterType == BoosterManager.instantCookId) {
			costBone = skeleton.skeleton.findBone("instantCookCost");
			tickSlot = skeleton.skeleton.findSlot("instantCookTick");
			coinSlot = skeleton.skeleton.findSlot("coin3");
		}
		else if (boosterType == BoosterManager.doubleWaitTimeId) {
			costBone = skeleton.skeleton.findBone("infiniteWaitTimeCost");
			tickSlot = skeleton.skeleton.findSlot("YinfiniteWaitTimeTick");
			coinSlot = skeleton.skeleton.findSlot("coin2");
		}
		else if (boosterType == BoosterManager.doubleCoinsId) {
			costBone = skeleton.skeleton.findBone("doubleCoinCost");
			tickSlot = skeleton.skeleton.findSlot("doubleCoinTick");
			coinSlot = skeleton.skeleton.findSlot("coin");
		}
	}

	public void update(){
		// The coin icon is removed here and never restored by this class.
		if ((boosterInfo.count > 0 || boosterInfo.active) && coinSlot != null) {
			coinSlot.setAttachment(null);
		}
	}

	public void reloadCount() {
		boosterInfo.reloadCount();
	}
}
