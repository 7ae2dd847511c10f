/*
 * Shop tile built on a Spine skeleton. A factory creates the skeleton and collision shape, anchors
 * them to a bone of another skeleton, looks up the bones where text is drawn, and picks an idle
 * animation from the product id. Every update re-reads the product's name, price and contents from
 * InformationCenter, re-places the skeleton at the anchor bone and sets the sticker attachment.
 * paint draws the skeleton and centres each text on its bone. A press inside the collision shape
 * plays the click animation, and the purchase request is made only when that animation completes,
 * after which the tile returns to an idle loop.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class GUIShopObjectAnimated extends GUIObject implements AnimationEventListener {
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public boolean showBestValue;
    public boolean showPopular;
    public Slot stickerSlot;
    public Attachment bestValueAttachment, popularAttachment;
    public String productId;
    public boolean showIdleAfterClick;
    /**
     * Starts as the generic idle id and is replaced in create by the product-specific animation.
     */
    public int idleAnimCurrent = idleAnimId;
    /**
     * These ids are resolved from animation names once, when the class is loaded.
     */
    public static final int idle2AnimId = PlatformService.stringToId("idle2"), idleAnimId = PlatformService.stringToId("idle"), clickAnimId = PlatformService.stringToId("click");
    public String titleText;
    public String descriptionText;
    public String priceLabel;
    public String suffixText;
    /**
     * The content texts start empty and keep their last value, because loadProductInfo overwrites
     * only those whose entry appears in the product's list.
     */
    public String coinsText = "";
    public String noBurnText = "";
    public String doubleWaitText = "";
    public String instantCookText = "";
    public String doubleCoinsText = "";
    public Slot productSlot;
    public Attachment productAttachment;


    public GUIShopObjectAnimated(int id) {
        super(id);
    }

    public static GUIShopObjectAnimated create(int id, SkeletonResources skeletonResources, Bone anchorx, String productId) {
        GUIShopObjectAnimated shopObj = new GUIShopObjectAnimated(id);
        shopObj.skeleton = new SpineSkeleton(shopObj, skeletonResources);
        shopObj.collision = new CollisionSpine(shopObj.skeleton.skeleton);
        // The skeleton and collision shape are refreshed once before the listener is attached.
        shopObj.skeleton.update();
        shopObj.collision.update();
        shopObj.skeleton.setListener(shopObj);

        // The anchor bone belongs to another skeleton; update re-reads its world position on every
        // call, so the tile follows it.
        shopObj.positionBone = anchorx;
        shopObj.setPosition((int) anchorx.getWorldX(), (int) anchorx.getWorldY());


        bindBones(shopObj);

        // productId has to be set before getAnimForProduct, whose switch would throw
        // NullPointerException on a null string, and before loadProductInfo reads it.
        shopObj.productId = productId;
        shopObj.idleAnimCurrent = shopObj.getAnimForProduct();
        shopObj.skeleton.setAnimation(shopObj.idleAnimCurrent, true);

        // The sticker slot is looked up before the update at the end of create, because update
        // sets its attachment on every call.
        shopObj.stickerSlot = shopObj.skeleton.skeleton.findSlot("sticker");
        shopObj.bestValueAttachment = shopObj.skeleton.skeleton.getAttachment("sticker", "bestValue");
        shopObj.popularAttachment = shopObj.skeleton.skeleton.getAttachment("sticker", "popular");

        shopObj.loadProductInfo();
        shopObj.productSlot = shopObj.skeleton.skeleton.findSlot("product");

        shopObj.update();

        return shopObj;
    }

    public static void bindBones(GUIShopObjectAnimated shopObj) {
        shopObj.headBone = shopObj.skeleton.skeleton.findBone("headbone");
        shopObj.priceBone = shopObj.skeleton.skeleton.findBone("pricebone");
        shopObj.coinsBone = shopObj.skeleton.skeleton.findBone("coins");
        shopObj.noBurnBone = shopObj.skeleton.skeleton.findBone("noBurn");
        shopObj.doubleWaitBone = shopObj.skeleton.skeleton.findBone("doubleWait_time");
        shopObj.instantCookBone = shopObj.skeleton.skeleton.findBone("instantCook");
        shopObj.doubleCoinsBone = shopObj.skeleton.skeleton.findBone("doubleCoins");
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        SpineSkeleton.render(spriteBatch, skeleton.skeleton);
        // Prefixing with "" makes a null titleText render as "null" instead of throwing.
        drawText(spriteBatch, "" + titleText, headBone, Game.fontDefault, 255, 255, 255);

        // When purchased, the label is drawn centred at a fixed 0.65 scale without the suffix;
        // otherwise suffix and price go through drawText at the bone's own scale.
        if (Game.isPurchased) {
            Game.priceFont.drawStringCentered(spriteBatch, priceLabel, priceBone.getWorldX(), priceBone.getWorldY(), 0.65f, 255, 255, 255, 255);
        } else {
            drawText(spriteBatch, suffixText + priceLabel, priceBone, Game.priceFont, 255, 255, 255);
        }

        drawText(spriteBatch, coinsText, coinsBone, Game.fontDefault, 255, 255, 255);
        drawText(spriteBatch, noBurnText, noBurnBone, Game.fontDefault, 255, 255, 255);
        drawText(spriteBatch, doubleWaitText, doubleWaitBone, Game.fontDefault, 255, 255, 255);
        drawText(spriteBatch, instantCookText, instantCookBone, Game.fontDefault, 255, 255, 255);
        drawText(spriteBatch, doubleCoinsText, doubleCoinsBone, Game.fontDefault, 255, 255, 255);
    }


    @Override
    public void update() {
        // Product info is rebuilt on every update, so the name, price and contents follow changes
        // in InformationCenter while the tile is shown.
        loadProductInfo();

        skeleton.update();
        collision.update();

        skeleton.skeleton.setPosition(positionBone.getWorldX(), positionBone.getWorldY());

        // Best value takes precedence over popular when both are enabled; with neither, the
        // sticker slot is cleared.
        if (showBestValue) {
            stickerSlot.setAttachment(bestValueAttachment);
        } else if (showPopular) {
            stickerSlot.setAttachment(popularAttachment);
        } else {
            stickerSlot.setAttachment(null);
        }

    }

    public Bone headBone;
    public Bone priceBone;
    public Bone positionBone;
    public Bone coinsBone;
    public Bone noBurnBone;
    public Bone doubleWaitBone;
    public Bone instantCookBone;
    public Bone doubleCoinsBone;

    public final void drawText(PolygonSpriteBatch spriteBatch, String text, Bone bone, GameFont coinFont, int red, int green, int blue) {

        // Horizontal centring uses the bone's X scale: a 200-wide string on a bone at x = 500 with
        // scale 0.5 starts at 500 - 50 = 450. The vertical offset is half the unscaled line
        // height, and the same X scale is passed as the draw scale.
        float sx = bone.getWorldScaleX();
        coinFont.drawString(text, spriteBatch, bone.getWorldX() - (coinFont.getStringWidth(text) * sx) / 2, bone.getWorldY() - (coinFont.getLineHeight()) / 2.0F, red, green, blue, 255, bone.getWorldScaleX());
    }

    public final int getAnimForProduct() {
        // Any product id not listed falls through and returns 0.
        switch (productId) {
            case "beginnerPack":
                return PlatformService.stringToId("rookieBundle");
            case "removeAds":
                return PlatformService.stringToId("noAds_bundle");
            case "rookiePack":
                return PlatformService.stringToId("beginnerBundle");
            case "expertPack":
                return PlatformService.stringToId("expertBundle");
            case "godlikePack":
                return PlatformService.stringToId("godlikeBundle");
        }
        return 0;
    }

    @Override
    public boolean pointerPressed(int i, int i2) {
        if (collision.isInside(i, i2)) {
            // Repeated presses during the click animation do not restart it, but each press still
            // plays the sound and is reported as handled.
            if (skeleton.currentAnimation != clickAnimId) {
                skeleton.setAnimation(clickAnimId, false);
            }
            Game.playSound157();
            return true;
        }
        return false;
    }

    public final void loadProductInfo() {
        titleText = InformationCenter.getItemName(productId).toUpperCase();

        descriptionText = InformationCenter.getDescription(productId);
        if (Game.isPurchased) {
            // The removeAds product is labelled PURCHASED and any other product FREE, with the
            // suffix cleared.
            if (productId.equals("removeAds"))
                priceLabel = "PURCHASED";
            else
                priceLabel = "FREE";

            suffixText = "";
        } else {
            float priceInDollars = InformationCenter.getPrice(productId, 100, 2);

            // Whole-number prices drop the decimal part, so 3.0 becomes "3", while 2.5 stays
            // "2.5".
            if (priceInDollars % 1 == 0)
                priceLabel = (int) priceInDollars + "";
            else
                priceLabel = priceInDollars + "";
            suffixText = InformationCenter.getItemPrice(productId);
        }
        // contents are listed as "name|amount" entries separated by commas
        String[] items = Utility.splitString(InformationCenter.getItemInfo(0, productId), ",");

        for (int i = 0; i < items.length; i++) {
            // Entries for which containsItem returns true are skipped. The others are split on
            // "|", and only those with at least a name and an amount are read: "coins|500" sets
            // coinsText to "500", and unrecognised names are ignored.
            if (!InformationCenter.containsItem(items[i])) {
                String[] item = Utility.splitString(items[i], "|");
                if (item.length >= 2) {
                    switch (item[0]) {
                        case "coins":
                            coinsText = item[1];
                            break;
                        case "booster_noBurn":
                            noBurnText = item[1];
                            break;
                        case "booster_doubleWaitTime":
                            doubleWaitText = item[1];
                            break;
                        case "booster_instantCook":
                            instantCookText = item[1];
                            break;
                        case "booster_doubleCoins":
                            doubleCoinsText = item[1];
                            break;
                    }
                }
            }
        }
    }

    public void enableBestValue() {
        showBestValue = true;
    }

    public void enablePopular() {
        showPopular = true;
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {
        // Only completion of the click animation triggers the purchase. The tile loops idle2 when
        // showIdleAfterClick is set and its product idle otherwise, then calls purchaseItem for
        // this product.
        if (animationId == clickAnimId) {
            if (showIdleAfterClick)
                skeleton.setAnimation(idle2AnimId, true);
            else
                skeleton.setAnimation(idleAnimCurrent, true);

            InformationCenter.purchaseItem(productId, 100, 2, 1);
        }
    }

    @Override
    public void animationInterruptedOfSkeleton(int i, int i2) {

    }

    @Override
    public void animationEventOfSkeleton(int i, float v, String s) {

    }

    @Override
    public void deallocate() {
        // The parent is released first, then the skeleton and collision shape, and finally the
        // slot and attachment references are dropped.
        super.deallocate();
        if (skeleton != null)
            skeleton.deallocate();
        if (collision != null)
            collision.deallocate();

        stickerSlot = null;
        bestValueAttachment = null;
        popularAttachment = null;

        productSlot = null;
        productAttachment = null;
    }
}
