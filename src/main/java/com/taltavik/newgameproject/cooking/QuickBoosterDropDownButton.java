package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.SpineSkeleton;

/**
 * One booster slot of the panel. Count, price and active state live in the shared BoosterInfo, and
 * this class only forwards to it.
 */
public class QuickBoosterDropDownButton {

	public BoosterInfo boosterInfo;
	
	public Bone costBone;
	public Slot tickSlot;
	public Slot coinSlot;
	
	/**
	 * Parts are found by name in the given skeleton. A type outside the four leaves all three
	 * null, yet paint needs costBone.
	 */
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
	
	/**
	 * Shows nothing while active. Otherwise it shows "x<count>" when owned, or else the price,
	 * with 0 shown as "Free". Text is centred on costBone: width 40 at scale 0.5 moves it 10 left.
	 */
	public void paint(PolygonSpriteBatch pbatch){
		if (boosterInfo.active) {
			return;
		}
		if (boosterInfo.count > 0) {
			GameFont font = Game.gameFont;
			String priceZero = "x" + boosterInfo.count;
			float scale = costBone.i();
			float pPriceWidth = font.getStringWidth(priceZero);
			float fontHeight = font.getFontHeight();
			font.drawString(pbatch, priceZero, costBone.o() - (pPriceWidth * scale / 2), costBone.p() - (fontHeight * scale / 2), scale);
		}
		else {
			GameFont font = Game.gameFont;
			String originalCost = "" + boosterInfo.price;
			String priceZero = (boosterInfo.price == 0 ? "Free" : originalCost);
			float scale = costBone.i();
			float pPriceWidth = font.getStringWidth(priceZero);
			float fontHeight = font.getFontHeight();
			font.drawString(pbatch, priceZero, costBone.o() - (pPriceWidth * scale / 2), costBone.p() - (fontHeight * scale / 2), scale);
		}
	}

	public final void initBonesAndSlots(int boosterType, SpineSkeleton skeleton) {
		if (boosterType == BoosterManager.noBurnType) {
			costBone = skeleton.skeleton.b("noBurnCost");
			tickSlot = skeleton.skeleton.c("noBurnTick");
			coinSlot = skeleton.skeleton.c("coin4");
		}
		else if (boosterType == BoosterManager.instantCookType) {
			costBone = skeleton.skeleton.b("instantCookCost");
			tickSlot = skeleton.skeleton.c("instantCookTick");
			coinSlot = skeleton.skeleton.c("coin3");
		}
		else if (boosterType == BoosterManager.doubleWaitTimeType) {
			costBone = skeleton.skeleton.b("infiniteWaitTimeCost");
			// Slot names must match the skeleton data exactly, so this one keeps its leading "Y".
			tickSlot = skeleton.skeleton.c("YinfiniteWaitTimeTick");
			coinSlot = skeleton.skeleton.c("coin2");
		}
		else if (boosterType == BoosterManager.doubleCoinType) {
			costBone = skeleton.skeleton.b("doubleCoinCost");
			tickSlot = skeleton.skeleton.c("doubleCoinTick");
			coinSlot = skeleton.skeleton.c("coin");
		}
	}

	public void update(){
		// Runs every frame. coinSlot is null for a type with no match.
		if ((boosterInfo.count > 0 || boosterInfo.active) && coinSlot != null) {
			coinSlot.l(null);
		}
	}

	public void reloadCount() {
		boosterInfo.reloadCount();
	}
}
