/*
 * Shows one dynamically configured in-app purchase offer. It loads a Spine skeleton described by a
 * DynamicIAPProduct and draws it either as a dimmed full-screen pop-up or as a small minimized
 * button with a countdown. Taps become purchase, shop or close actions, and purchase results are
 * applied back to the product. The constructor queues initLayout on the libGDX application thread,
 * so skeleton, collision, font and minimizedButton stay null until that runnable runs. show,
 * initMinimize, initClose and handlePurchaseResponse move product.state between SHOWING, MINIMIZED
 * and PURCHASED, and the render, tap and animation methods branch on it. The static isShowing,
 * readyToShow and instance values are shared by every client, and DynamicConfigClient's pending
 * queue is drained one client at a time as offers close or minimize.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicShop.DynamicShopPallete;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.iap.billing.IAPPurchaseResponse;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicComboProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SkeletonToAttachInfo;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Receives skeleton animation callbacks and GUI object callbacks, but leaves every one of those
 * handlers empty or returning false.
 */
public class DynamicIAPClient implements AnimationEventListener, GUIObjectEventListener {

    /**
     * Shared by all clients: set while a SHOWING offer renders, and cleared on purchase, on
     * minimized rendering and on render exceptions.
     */
    public static boolean isShowing = false;
    /**
     * Holds the most recently constructed client, because each constructor overwrites it.
     */
    public static DynamicIAPClient instance = null;
    /**
     * This class only ever assigns true, in show and when renderShowing sees a state that is
     * neither SHOWING nor MINIMIZED.
     */
    public static boolean readyToShow = true;
    public GUIObject minimizedButton;

    public CollisionSpine collision;
    public ArrayList attachedSkeletons = new ArrayList();
    public SpineSkeleton skeleton;
    public DynamicIAPProduct product;
    public String productKey;
    public GameFont font;
    /**
     * Current Y of the skeleton's root bone, eased toward startY on each updateAnimation call
     * while SHOWING.
     */
    public float animProgress;
    /**
     * Target root-bone Y; handleTap and isTouchHandled treat zero as "not open", so a tap outside
     * a pop-up whose startY is zero is not consumed.
     */
    public float startY;
    public float textScale;
    public float iconScale;
    public Bone iconBone;
    public Bone timerBone;
    public Bone minimizedBone;
    public boolean hasBeenShown;
    public String timeText;
    /**
     * Set by formatTimeLeft when remainingChances is 1000 or more; both render paths then skip the
     * timer text.
     */
    public boolean timerHidden;

    /**
     * Flags SCROLLING offers globally right away, before the queued layout has run.
     */
    public DynamicIAPClient(DynamicIAPProduct productInfo) {
        instance = this;
        isShowing = false;
        this.product = productInfo;

        if (productInfo.displayType == DynamicIAPProduct.DisplayType.SCROLLING) {
            Game.scrollingOfferActive = true;
        }

        // Layout creates textures, so it must run on the GL thread; failures are only printed,
        // which leaves the layout fields null.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    initLayout();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
    }

    public static void refreshScrollState(DynamicIAPClient dynamicIAPClient) {
        dynamicIAPClient.updateScrollState();
    }

    /**
     * Intentionally empty; handleTap still calls it after closing an open pop-up.
     */
    public static void resetState() {
    }

    /**
     * With fewer than 5 chances it returns a chance count and leaves timerHidden as it was, e.g.
     * remainingChances 3 gives "Chances left : 2". Otherwise timeLeft is in milliseconds:
     * 3,725,000 ms gives 3725 s, then hours 1, minutes 2, seconds 5, and the result is "1h:2m".
     */
    private String formatTimeLeft(long timeLeft) {
        if (this.product.remainingChances < 5) {
            return "Chances left : " + (this.product.remainingChances - 1);
        }
        if (this.product.remainingChances >= 1000) {
            this.timerHidden = true;
        } else {
            this.timerHidden = false;
        }
        int seconds = (int) (timeLeft / 1000);
        int hours = seconds / 3600;
        seconds -= hours * 3600;
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        // Days are counted from the full hour total, so 50 hours gives days 2, and the days branch
        // prints the remaining hours next to them.
        int days = hours / 24;
        if (days == 0) {
            if (hours == 0) {
                if (minutes == 0) {
                    // Zero or negative leftover seconds show "Last Chance" rather than a
                    // countdown.
                    if (seconds <= 0) {
                        return "Last Chance";
                    }
                    return seconds + "s";
                }

                return minutes + "m:" + seconds + "s";
            }

            return hours + "h:" + minutes + "m";
        }

        return days + "D:" + (hours % 24) + "H";
    }

    /**
     * Only SCROLLING offers change availability; exceptions are printed and swallowed.
     */
    public final void updateScrollState() {
        try {
            if (this.product.displayType == DynamicIAPProduct.DisplayType.SCROLLING) {
                toggleScrollState();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Availability becomes the inverse of consumable: consumable offers turn unavailable, and
     * non-consumable ones stay available.
     */
    public final void toggleScrollState() {
        try {
            if (this.product.consumable) {
                this.product.available = false;
            } else {
                this.product.available = true;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Grants the rewards parsed from the response first, passing true only for IAP-type products,
     * then shows dialog 10022.
     */
    public void showRewardPopup(String response) {
        try {
            ConfirmationPopUp.confirmAll(this.product.getRewards(response), this.product.type == DynamicIAPProduct.Type.IAP, 0, this.product.id);
            String title = "Thank You";
            String message = "Your have received the rewards.";
            if (this.product != null) {
                // A custom purchaseSuccessMessage replaces the default text only when it is
                // non-null and non-empty.
                if (!(this.product.purchaseSuccessMessage == null || this.product.purchaseSuccessMessage.isEmpty())) {
                    message = this.product.purchaseSuccessMessage;
                }
            }
            PlatformService.showDialog(10022, title, message, new String[]{"OK"});
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Ad removal and the scroll refresh wait for the application thread, while onPurchased runs at
     * once on the calling thread, which is the purchase worker thread when reached from
     * startPurchase.
     */
    public final void finishPurchase(String iapProductId, IAPPurchase purchase) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Game.removeAds();
                DynamicIAPClient.refreshScrollState(DynamicIAPClient.this);
            }
        });
        this.product.onPurchased(purchase);
    }

    @Override
    public boolean onGUIObjectPressed(GUIObject gUIObject) {
        return false;
    }

    @Override
    public boolean onGUIObjectClicked(GUIObject gUIObject) {
        return false;
    }

    public DynamicIAPProduct getProduct() {
        return this.product;
    }

    /**
     * The flag is ignored; the result is the same as getProduct.
     */
    public DynamicIAPProduct getProductWithFlag(boolean sendFlag) {
        return this.product;
    }

    /**
     * Must run on the GL thread. It builds the skeleton, bones, hit area, price label text,
     * initial timer text, minimized button and attached skeletons, and then the initial state.
     */
    public void initLayout() {
        Point iconPos = new Point();
        Point minimizedPos = new Point();
        iconPos.x = this.product.posX; //location of the pop-up
        iconPos.y = this.product.posY;
        this.startY = this.product.targetY; //final Y location of the pop-up
        this.textScale = this.product.timerTextScale;
        // priceTextScale is kept as iconScale, because the price label is drawn at the price bone.
        this.iconScale = this.product.priceTextScale;

        TextureAtlas atlas = new TextureAtlas(new FileHandle(this.product.atlasFile));

        // Use the JSON skeleton data when it exists, otherwise the binary data.
        if (product.jsonFile != null && product.jsonFile.exists()) {
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(this.product.skeletonScale);
            SkeletonData data = json.readSkeletonData(new FileHandle(this.product.jsonFile));
            skeleton = new SpineSkeleton(this, atlas, data);
        } else {
            // Get binary data.
            try {
                SkeletonBinary binary = new SkeletonBinary(atlas);
                binary.setScale(this.product.skeletonScale);
                SkeletonData data = binary.readSkeletonData(new FileHandle(this.product.binaryFile));
                skeleton = new SpineSkeleton(this, atlas, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.skeleton.setListener(this);
        this.skeleton.skeleton.setPosition(iconPos.x, iconPos.y);
        this.skeleton.setAnimationByName(this.product.animation, true);
        // findBone returns null for an unknown name; renderShowing checks iconBone and timerBone
        // for null before drawing.
        this.iconBone = this.skeleton.skeleton.findBone(this.product.priceBoneName);
        try {
            this.timerBone = this.skeleton.skeleton.findBone(this.product.timerBoneName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hit area follows the skeleton's pose and is refreshed in updateAnimation.
        this.collision = new CollisionSpine(this.skeleton.skeleton);
        // Cuts everything before the first digit, so "$4.99" becomes "4.99"; with no digit at all,
        // positionOfDigit stays 0 and the price is kept whole.
        int positionOfDigit = 0;
        int i = 0;
        while (i < this.product.price.length()) {
            if (Character.isDigit(this.product.price.charAt(i))) {
                positionOfDigit = i;
                break;
            }
            i++;
        }
        this.product.price = this.product.price.substring(positionOfDigit, this.product.price.length());

        // Only a currency of exactly one space falls back to USD; an empty string or other
        // whitespace is kept.
        if (this.product.currency.equalsIgnoreCase(" ") ){
            this.product.currency = "USD";
        }

        // Price label text, e.g. "USD:4.99", drawn rotated at the price bone.
        this.productKey = this.product.currency.trim() + ":" + this.product.price.trim();
        this.timeText = formatTimeLeft(this.product.timeLeft);
        try {
            boolean isChecked = ListsToDisposeLists.enabled;
            this.font = GuiViewAssetCacher.font;
            ListsToDisposeLists.enabled = isChecked;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // Disposal tracking is switched off while the icon texture and button are built, and
        // restored on both the success and failure paths, so the flag is unchanged afterwards.
        boolean isChecked = ListsToDisposeLists.enabled;
        try {
            ListsToDisposeLists.enabled = false;
            Bitmap bitmap = new Bitmap(this.product.iconFile.getPath());
            bitmap.texture = new Texture(new FileHandle(this.product.iconFile));
            bitmap.sprite = new Sprite(bitmap.texture, 0, 0, bitmap.texture.getWidth(), bitmap.texture.getHeight());
            bitmap.sprite.flip(false, true);
            // minimizedPos stays at (0,0) here; renderMinimized repositions the button every frame
            // from per-view tables.
            this.minimizedButton = GUIObject.createButton(1, (int) minimizedPos.x, (int) minimizedPos.y, bitmap);
            this.minimizedButton.setTag(this.product.buttonTag);
            this.minimizedButton.setPosition(minimizedPos.x, minimizedPos.y);
            ListsToDisposeLists.enabled = isChecked;
        } catch (Exception e) {
            ListsToDisposeLists.enabled = isChecked;
            e.printStackTrace();
        }

        // Adds one SkeletonsToAttach per configured entry, each using the main skeleton as both
        // its bone source and its parent position.
        if (this.product.skeletonsToAttach.size() != 0) {
            Object[] keys = this.product.skeletonsToAttach.getAllKeys();
            for (int i2 = 0; i2 < keys.length; i2++) {
                this.attachedSkeletons.add(new SkeletonsToAttach(this.skeleton, this.product.skeletonsToAttach.get(keys[i2]), this.skeleton));
            }
        }

        // Computes world transforms so bone positions are valid before the first render.
        skeleton.update();

        // initialState is matched case-insensitively; any other value leaves product.state
        // unchanged.
        if (this.product.initialState.toLowerCase().equals("showing"))
        {
            this.product.state = DynamicIAPProduct.State.SHOWING;
        }
        else if (this.product.initialState.toLowerCase().equals("minimized"))
        {
            this.product.state = DynamicIAPProduct.State.MINIMIZED;
        }
    }

    /**
     * Billing calls run on a new thread, so the render thread is not blocked.
     * handlePurchaseResponse, and the state changes it makes, therefore run on that worker thread,
     * followed by the shop pallete's onPurchaseFinished callback.
     */
    public void startPurchase(final String purchaseId, String displayName, final DynamicShopPallete dynamicShopPallete) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        IAPProduct[] detailsForID = IAP.getProducts(new String[]{purchaseId});

                        IAPPurchaseResponse iapPurchaseResponse;
                        // When the lookup returns exactly one product that already has an existing
                        // purchase, a response with code 101 is built locally instead of starting
                        // a new purchase. That sends it down the consume-and-finish path.
                        if(detailsForID != null && detailsForID.length == 1 && detailsForID[0].existingPurchase!=null){
                            iapPurchaseResponse =  new IAPPurchaseResponse(null, 101, null);
                        }else {
                            iapPurchaseResponse = IAP.purchase(purchaseId, false, true);
                        }

                        if (iapPurchaseResponse == null) {
                            Debug.print("iapPurchase null ");
                        }

                        PlatformService.dismissLoadingDialog();
                        Debug.print(" IAPResponse = " + iapPurchaseResponse.responseCode);
                        Debug.print(" IAPResponse = " + iapPurchaseResponse.responseCode);

                        DynamicIAPClient.this.handlePurchaseResponse(purchaseId, iapPurchaseResponse.purchase, iapPurchaseResponse.responseCode);
                        dynamicShopPallete.onPurchaseFinished(purchaseId);
                        PlatformService.dismissLoadingDialog();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Resetting animProgress and startY to zero makes the next show ease in from the bottom again.
     * With showNext set, the first pending client is shown without impression tracking and then
     * dequeued.
     */
    public void initMinimize(boolean showNext) {
        this.animProgress = 0.0f;
        this.startY = 0.0f;
        this.product.state = DynamicIAPProduct.State.MINIMIZED;
        if (!showNext || DynamicConfigClient.pendingClients.size() <= 0) {
            return;
        }
        ((DynamicIAPClient) DynamicConfigClient.pendingClients.get(0)).show(false, true);
        DynamicConfigClient.pendingClients.remove(0);
    }

    /**
     * Unlike initMinimize, animProgress is kept and a DISMISS event is logged with the
     * auto-impression flag. The closed offer also becomes MINIMIZED, so it stays reachable through
     * its button.
     */
    public void initClose(boolean showNext) {
        this.startY = 0.0f;
        this.product.state = DynamicIAPProduct.State.MINIMIZED;
        DictionaryKeyValue nsmap = new DictionaryKeyValue();
        nsmap.put("isAutoImpression", DynamicConfigClient.isAutoImpression);
        this.product.logEvent(DynamicIAPProduct.EVENTS.DISMISS, this.product.id, nsmap);
        if (showNext && DynamicConfigClient.pendingClients.size() > 0) {
            ((DynamicIAPClient) DynamicConfigClient.pendingClients.get(0)).show(false, true);
            DynamicConfigClient.pendingClients.remove(0);
        }
    }

    /**
     * Code 101 plays a sound, marks the product PURCHASED, stores "Dynamic_<id>" as "true",
     * consumes and finishes. Code 103 only plays the sound and finishes, without changing state or
     * consuming. Code 105 returns to MINIMIZED, and any other code does nothing.
     */
    public void handlePurchaseResponse(String iapProductId, IAPPurchase purchase, int responseCode) {
        if (responseCode != 101) {
            if (responseCode != 103) {
                if (responseCode == 105) {
                    this.product.state = DynamicIAPProduct.State.MINIMIZED;
                }
            } else {
                SoundManager.playSoundWithLoop(153, false);
                finishPurchase(iapProductId, purchase);
            }
        } else {
            SoundManager.playSoundWithLoop(153, false);
            this.product.state = DynamicIAPProduct.State.PURCHASED;
            isShowing = false;
            Utility.storeValue("Dynamic_" + this.product.id, "true");
            try {
                // Non-scrolling offers are always consumed, scrolling ones only when consumable; a
                // consume exception is printed and finishPurchase still runs.
                if (this.product.displayType == DynamicIAPProduct.DisplayType.SCROLLING) {
                    if (this.product.consumable) {
                        IAP.consume(purchase);
                    }
                } else {
                    IAP.consume(purchase);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            finishPurchase(iapProductId, purchase);
        }
    }

    /**
     * Returns true when the tap was consumed. Branches are checked in order: the -999 close
     * signal, a hit inside an open pop-up, a minimized button while nothing else shows, and then a
     * tap outside an open pop-up, which closes it.
     */
    public boolean handleTap(int x, int y) {
        if (x == -999) { // -999 closes the pop-up
            initClose(true);
            return true;
        } else {
            if (this.collision != null && this.collision.isInside((float) x, (float) y) && this.product.state == DynamicIAPProduct.State.SHOWING) {
                String pixelCollision = "";
                // For combos, the pixel's collision tag is mapped to a combo id. A shop action
                // closes without showing the next offer and switches to view 515, an unpurchased
                // combo is bought, and an already purchased one only plays sound 152.
                if (this.product.displayType == DynamicIAPProduct.DisplayType.COMBO) {
                    pixelCollision = this.collision.getCollisionTag((float) x, (float) y);
                    pixelCollision = this.product.getComboId(pixelCollision);
                    DynamicComboProduct dynamicComboProduct = (DynamicComboProduct) this.product.comboProducts.get(pixelCollision);
                    if (dynamicComboProduct.actionType == DynamicIAPProduct.ActionType.SHOP) {
                        initClose(false);
                        Game.changeView(515);
                    } else if (!dynamicComboProduct.isPurchased()) {
                        this.product.purchaseCombo(pixelCollision);
                    } else {
                        SoundManager.playSoundWithLoop(152, false);
                    }
                } else {
                    Game.playSound157();
                    this.product.initiatePurchase(true);
                }
                return true;
            } else if (this.product.state == DynamicIAPProduct.State.MINIMIZED && !DynamicConfigClient.isAnyShowing()) {
                // Minimized buttons ignore taps while the level-clear screen is showing.
                if (ScreenLevelClear.isShowing) {
                    return false;
                }
                if (this.minimizedButton != null && this.minimizedButton.contains(x, y)) {
                    // A user tap counts as a tracked, non-automatic impression.
                    show(true, false);
                    return true;
                }
            } else if (this.startY == 0.0f || this.product.state != DynamicIAPProduct.State.SHOWING) {
                return false;
            } else {
                initClose(true);
                resetState();
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors handleTap's branches without side effects, but has no -999 case.
     */
    public boolean isTouchHandled(int x , int y) {
        if (this.collision != null && this.collision.isInside((float) x, (float) y) && this.product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        } else if (this.product.state == DynamicIAPProduct.State.MINIMIZED && !DynamicConfigClient.isAnyShowing()) {
            if (ScreenLevelClear.isShowing) {
                return false;
            }
            if (this.minimizedButton != null && this.minimizedButton.contains(x, y)) {
                return true;
            }
        } else if (this.startY != 0.0f && this.product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }
        return false;
    }

    public void renderShowing(PolygonSpriteBatch spriteBatch) {
        try {
            if (this.product.state == DynamicIAPProduct.State.SHOWING) {
                isShowing = true;
                // The dim rectangle starts 20% beyond the top-left and spans 140% of the screen,
                // covering the whole view with a margin, at alpha 200.
                Bitmap.fillRect(spriteBatch, (-GameManager.screenWidth) * 0.2f, (-GameManager.screenHeight) * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 200);
                SpineSkeleton.render(spriteBatch, this.skeleton.skeleton);
                if (this.iconBone != null) {
                    // The price text is drawn at the bone's world position, counter-rotated by the
                    // bone's world rotation.
                    this.font.drawRotatedString(spriteBatch, this.productKey, this.iconBone.getWorldX(), this.iconBone.getWorldY(), this.iconScale, -this.iconBone.getWorldRotationX());
                }
                if (this.timerBone != null) {
                    this.timeText = formatTimeLeft(this.product.timeLeft);
                    if (!this.timerHidden) {
                        // The timer is re-formatted every frame and centred on the bone shifted by
                        // the product offset. For example, a width of 100 at textScale 0.5 moves
                        // the text left by 25.
                        this.font.drawString(spriteBatch, this.timeText, (this.timerBone.getWorldX() + this.product.posX) - ((this.textScale * this.font.getStringWidth(this.timeText)) / 2.0f), (this.timerBone.getWorldY() + this.product.posY) - ((this.textScale * this.font.getLineHeight()) / 2.0f), this.textScale);
                    }
                }
            } else if (this.product.state != DynamicIAPProduct.State.MINIMIZED) {
                readyToShow = true;
                isShowing = false;
            }
        } catch (Exception e) {
            isShowing = false;
        }
    }

    public void renderMinimized(PolygonSpriteBatch spriteBatch) {
        try {
            if (this.product.state == DynamicIAPProduct.State.MINIMIZED) {
                // Button coordinates come from per-view tables keyed by the current view id.
                this.minimizedButton.setPosition(this.product.minimizedPosX.get(GameManager.currentView.getId()), this.product.minimizedPosY.get(GameManager.currentView.getId()));
                isShowing = false;
                this.minimizedButton.paint(spriteBatch);
                if (this.minimizedBone != null) {
                    this.timeText = formatTimeLeft(this.product.timeLeft);
                    if (!this.timerHidden) {
                        // Text size is the bone's world X scale times minimizedTimerScale, and the
                        // text is centred on the bone using that same scale for both width and
                        // height.
                        this.font.drawString(spriteBatch, this.timeText, this.minimizedBone.getWorldX() - this.font.getStringWidth(this.timeText) * this.minimizedBone.getWorldScaleX() * this.product.minimizedTimerScale / 2.0f, this.minimizedBone.getWorldY() - this.font.getLineHeight() * this.minimizedBone.getWorldScaleY() * this.product.minimizedTimerScale / 2.0f, this.minimizedBone.getWorldScaleX() * this.product.minimizedTimerScale);
                    }
                }
            }
        } catch (Exception e) {
            isShowing = false;
            System.out.println("IAP paint exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void onHide() {
    }

    /**
     * startY is restored to targetY and animProgress to zero, so updateAnimation raises the pop-up
     * from the bottom. An impression is tracked only when trackEvent is set.
     */
    public void show(boolean trackEvent, boolean isAutoImpression) {
        readyToShow = true;
        this.animProgress = 0.0f;
        this.startY = this.product.targetY;
        this.product.state = DynamicIAPProduct.State.SHOWING;
        isShowing = true;
        if (!this.hasBeenShown) {
            this.hasBeenShown = true;
        }
        if (trackEvent) {
            DynamicConfigClient.trackImpression(isAutoImpression, this.product);
        }
    }

    /**
     * Every required key must have a stored value equal to the configured one, with a missing key
     * read as ""; an empty requirement map returns true.
     */
    public boolean isPurchaseRecorded() {
        Object[] keys = this.product.requiredPurchases.getAllKeys();
        for (int i = 0; i < keys.length; i++) {
            String storedValue = (String) this.product.requiredPurchases.get((String) keys[i]);
            if (!Storage.get((String) keys[i], "").equals(storedValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only a SHOWING offer animates; collision is updated after the skeleton so hit tests match
     * the drawn pose.
     */
    public void updateAnimation() {
        if (this.product.state == DynamicIAPProduct.State.SHOWING) {
            this.animProgress = com.taltavik.gamemanager.Utility.lerp(this.animProgress, this.startY, 0.1f);
            this.skeleton.skeleton.getRootBone().setY(this.animProgress);
            this.skeleton.update();
            this.collision.update();
        }
    }

    @Override
    public void animationEventOfSkeleton(int eventId, float time, String eventName) {
    }

    @Override
    public void animationInterruptedOfSkeleton(int animationId, int loopCount) {
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animationId) {
    }

    /**
     * An extra skeleton that follows a bone of a parent skeleton, positioned and scaled from that
     * bone every time updatePosition runs.
     */
    public static class SkeletonsToAttach implements AnimationEventListener {
        public SpineSkeleton attachedSkeleton;
        public Bone attachBone;
        public float scale;

        public SpineSkeleton parentSkeleton;

        public void render(PolygonSpriteBatch spriteBatch) {
            SpineSkeleton.render(spriteBatch, this.attachedSkeleton.skeleton);
        }

        public void updatePosition() {
            // Bone world coordinates are relative to the skeleton's own position, so the parent's
            // position is added. Scale multiplies the bone's world scale by attachScale, e.g. 2 ×
            // 0.5 gives 1.
            this.attachedSkeleton.skeleton.setPosition(this.attachBone.getWorldX() + this.parentSkeleton.skeleton.getX(), this.attachBone.getWorldY() + this.parentSkeleton.skeleton.getY());
            this.attachedSkeleton.skeleton.getRootBone().setScale(this.attachBone.getWorldScaleX() * this.scale, this.attachBone.getWorldScaleY() * this.scale);
            this.attachedSkeleton.update();
        }

        @Override
        public void animationEventOfSkeleton(int eventId, float time, String eventName) {
        }

        @Override
        public void animationInterruptedOfSkeleton(int animationId, int loopCount) {
        }

        @Override
        public void animationStateCompleteOfSkeleton(int animationId) {
        }

        /**
         * Binary data is loaded when no JSON file exists. If binary loading fails,
         * attachedSkeleton stays null and setAnimationByName throws out of the constructor into
         * initLayout.
         */
        public SkeletonsToAttach(SpineSkeleton skeletonToAttachTo, SkeletonToAttachInfo skeletonToAttachInfo, SpineSkeleton parent) {
            this.parentSkeleton = parent;
            if (skeletonToAttachInfo.jsonFile == null || !skeletonToAttachInfo.jsonFile.exists()) {
                try {
                    // Get skeleton using data as binary.
                    TextureAtlas atlas = new TextureAtlas(new FileHandle(skeletonToAttachInfo.atlasFile));
                    SkeletonBinary binary = new SkeletonBinary(atlas);
                    binary.setScale(skeletonToAttachInfo.skeletonScale);
                    SkeletonData data = binary.readSkeletonData(new FileHandle(skeletonToAttachInfo.binaryFile));
                    this.attachedSkeleton = new SpineSkeleton(this, atlas, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                TextureAtlas atlas2 = new TextureAtlas(new FileHandle(skeletonToAttachInfo.atlasFile));
                SkeletonJson json = new SkeletonJson(atlas2);
                json.setScale(skeletonToAttachInfo.skeletonScale);
                SkeletonData data2 = json.readSkeletonData(new FileHandle(skeletonToAttachInfo.jsonFile));
                this.attachedSkeleton = new SpineSkeleton(this, atlas2, data2);
            }
            this.attachedSkeleton.setAnimationByName(skeletonToAttachInfo.animation, true);
            this.scale = skeletonToAttachInfo.attachScale;
            this.attachBone = skeletonToAttachTo.skeleton.findBone(skeletonToAttachInfo.boneName);
        }
    }
}
