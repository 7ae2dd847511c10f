/*
 * Drives a subscription offer that shows either as a small minimized button or as an expanded
 * Spine popup holding one card per configured subscription. initLayout builds the popup skeleton,
 * the button and the cards. It then starts a background thread that waits for the shop data and
 * the current view before querying the store, caching prices and marking owned subscriptions. Taps
 * move the product state between MINIMIZED and SHOWING and send card taps on to purchases.
 * Purchase responses and owned-subscription checks both run the same activation path. That path
 * needs the server time before it calls SubscriptionPurchaseManager. Both render methods and
 * updateAnimation branch on product.state, so that field decides what is drawn and what gets a
 * touch.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicSubProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SubData;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

class DynamicSubClient extends DynamicIAPClient {
    /**
     * Holds the same object the superclass keeps as product, cast to the subscription type, so
     * that per-subscription rewards, receipts and durations can be read.
     */
    public DynamicSubProduct subProduct;
    public DynamicSubClient(Object product)
    {
        // The argument must be a DynamicSubProduct, because it is cast to both types here; any
        // other type throws ClassCastException before the client exists.
        super((DynamicIAPProduct) product);
        isShowing = false;
        subProduct = (DynamicSubProduct) product;
    }

    public static void logTest(String msg) {
        // Every message gets a fixed prefix so subscription test output can be filtered out of the
        // console.
        System.out.println("SUB TES   "+msg);
    }


    /**
     * A static entry point that the background thread in initLayout calls with the enclosing
     * instance.
     */
    public static void checkSubscriptions(DynamicSubClient client, String[] subIds) {
        client.checkPurchases(subIds);
    }

    /**
     * Needs subCards to be filled first, since owned products are matched against the cards;
     * initLayout builds the cards before it starts the thread that calls this.
     */
    public final void checkPurchases(String[] subIds) {
        try {
            IAPProduct[] prods = IAP.getProducts(subIds);
            for (int i = 0; i < prods.length; i++) {
                if (prods[i] != null) {
                    // Trims a whole-unit price before caching it, so "4.00" becomes "4"; prices
                    // with other decimals are kept as they are.
                    if (prods[i].price.endsWith(".00")) {
                        prods[i].price = prods[i].price.substring(0, prods[i].price.length() - 3);
                    }
                    // Each price is cached as the currency string joined directly to the price,
                    // keyed by product id, and SubCard.draw shows it on the card's button.
                    SubscriptionPurchaseManager.subscriptionMap.put(prods[i].productId, prods[i].currency + prods[i].price);
                    // A product counts as owned when the store returns an existing purchase for
                    // it; every card with that product id is marked purchased.
                    if (prods[i].existingPurchase != null) {
                        for (int j = 0; j < subCards.size(); j++) {
                            if (((SubCard) subCards.get(j)).data.productId.equals(prods[i].productId)) {
                                ((SubCard) subCards.get(j)).purchased = true;
                                String availableSubs = Storage.get("dynamicSubPurchased", "");
                                logTest("SUB_TEST cachin ");
                                // The stored value is searched as plain text for the product id;
                                // the reward popup opens only when the id is not found there.
                                if (!availableSubs.contains(((SubCard) subCards.get(j)).data.productId)) {
                                    logTest("SUB_TEST cachin ID: " + ((SubCard) subCards.get(j)).data.productId);
                                    showRewardPopup(((SubCard) subCards.get(j)).data.productId);
                                }
                            }
                        }
                    }

                }

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * The expanded popup skeleton; initLayout builds it, and render, update, card anchoring and
     * attached skeletons all depend on it.
     */
    public SpineSkeleton skeleton2;

    /**
     * One SubCard per configured subscription, in the key order of subProduct.subscriptions.
     */
    public ArrayList subCards;

    /**
     * initLayout passes a zero point, so pos only affects the bitmap fallback, and renderMinimized
     * moves the button again every frame.
     */
    public final void createButton(Point pos) {
        try {
            // When a minimized atlas exists, the button is animated; a JSON skeleton is preferred,
            // and the binary skeleton file is tried only when no JSON file exists.
            if (product.minimizedAtlasFile.exists()) {
                TextureAtlas atlas = new TextureAtlas(new FileHandle(product.minimizedAtlasFile));
                SpineSkeleton skeleton = null;

                if (product.minimizedJsonFile != null && product.minimizedJsonFile.exists())
                {
                    SkeletonJson json = new SkeletonJson(atlas);
                    // The skeleton scale and the minimized scale multiply, so 0.5 and 2 give a
                    // skeleton at scale 1.
                    json.setScale(product.minimizedSkeletonScale * product.minimizedScale);
                    SkeletonData skeletonData = json.readSkeletonData(new FileHandle(product.minimizedJsonFile));
                    skeleton = new SpineSkeleton(this, atlas, skeletonData);
                } else
                {
                    try {
                        SkeletonBinary binary = new SkeletonBinary(atlas);
                        binary.setScale(product.minimizedSkeletonScale * product.minimizedScale);
                        SkeletonData skeletonData = binary.readSkeletonData(new FileHandle(product.minimizedSkelFile));
                        skeleton = new SpineSkeleton(this, atlas, skeletonData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Four animation names in the layout GUIObjectAnimated.create expects, with the
                // press and idle pair repeated.
                String animations[] = {"press", "idle", "press", "idle"};

                minimizedButton = GUIObjectAnimated.create(PlatformService.stringToId(product.id), skeleton,0,0, animations,  this);
                if (product.minimizedTimerBoneName != null) {
                    try {
                        // The timer bone is optional; when the lookup fails, minimizedBone stays
                        // as it was and no timer is drawn on the button.
                        minimizedBone = skeleton.skeleton.findBone(product.minimizedTimerBoneName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                // Without a minimized atlas, the button is a static icon texture flipped
                // vertically before it is handed to GUIObject.createButton.
                Bitmap image = new Bitmap(product.iconFile.getPath());
                Texture t = new Texture(new FileHandle(product.iconFile));
                image.texture =t;
                image.sprite  = new Sprite(t,  -200, -200, t.getWidth(), image.texture.getHeight());
                image.sprite.flip(false, true);

                minimizedButton = GUIObject.createButton(1, (int) pos.x, (int) pos.y, image);
                minimizedButton.setScale(product.minimizedScale);
                minimizedButton.setPosition(pos.x, pos.y);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRewardPopup(String subId) {
        try {
            int coins = 0;
            String subName = "";
            for (int j = 0; j < subCards.size(); j++) {
                if (((SubCard) subCards.get(j)).data.productId.equals(subId)) {
                    ((SubCard) subCards.get(j)).purchased = true;
                    coins = ((SubCard) subCards.get(j)).data.coins;
                    subName = ((SubCard) subCards.get(j)).data.name;
                }
            }
            PlatformService.showMessage("Success", "Congratulations your subscription is active now!");
            long currentTime = PlatformService.getServerTime();
            // A server time of -1 means no time was obtained; only the no-internet message is
            // shown, and the subscription is not activated.
            if (currentTime == -1) {
                PlatformService.showMessage("NO INTERNET", "PLEASE CONNECT TO INTERNET FOR GETTING REWARDS");
            } else {
                // The server time is passed as the first two arguments, together with the rewards,
                // daily rewards, receipt and duration looked up for this subscription id.
                SubscriptionPurchaseManager.activateSubscription(currentTime, currentTime, product.getRewards(subId), subProduct.getDailyRewards(subId), subId, subProduct.getReceipt(subId), true, 0, subProduct.getSubscriptionDuration(subId));
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onGUIObjectClicked(GUIObject button) {
        return false;
    }

    @Override
    public boolean onGUIObjectPressed(GUIObject button) {
        return false;
    }


    @Override
    public DynamicIAPProduct getProduct() {
        // Gives out the product only while it is minimized and returns null in every other state.
        if (product.state == DynamicIAPProduct.State.MINIMIZED) {
            return product;
        }
        return null;
    }

    @Override
    public DynamicIAPProduct getProductWithFlag(boolean force) {
        return product;
    }

    @Override
    public void initLayout() {
        Point pos = new Point();
        Point buttonPos = new Point();
        pos.x = product.posX;
        pos.y = product.posY;
        // Copies the layout values from the product into the inherited fields that render and
        // updateAnimation read.
        startY = product.startY;
        textScale = product.timerTextScale;
        iconScale = product.priceTextScale;
        TextureAtlas atlas = new TextureAtlas(new FileHandle(product.atlasFile));
        // The popup skeleton is built the same way as the minimized one, with JSON first and
        // binary as the fallback, but it uses product.skeletonScale alone.
        if (product.jsonFile != null && product.jsonFile.exists())
        {
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(product.skeletonScale);
            SkeletonData skeletonData = json.readSkeletonData(new FileHandle(product.jsonFile));
            skeleton2 = new SpineSkeleton(this, atlas, skeletonData);
        }
        else
        {
            try {
                SkeletonBinary binary = new SkeletonBinary(atlas);
                binary.setScale(product.skeletonScale);
                SkeletonData skeletonData = binary.readSkeletonData(new FileHandle(product.binaryFile));
                skeleton2 = new SpineSkeleton(this, atlas, skeletonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This client listens to the popup skeleton's animation events, and the animation named by
        // the product loops.
        skeleton2.setListener(this);
        skeleton2.skeleton.setPosition(pos.x, pos.y);
        skeleton2.setAnimationByName(product.animation, true);
        // The collision is built from the popup skeleton, so handleTap and isTouchHandled can look
        // up bounding-box tags on it.
        collision = new CollisionSpine(skeleton2.skeleton);
        try {
            // fetching the cached font must leave the dispose flag as it was
            boolean enabled = ListsToDisposeLists.enabled;
            font = GuiViewAssetCacher.font;
            ListsToDisposeLists.enabled = enabled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        createButton(buttonPos);
        // Attached skeletons follow skeleton2, so this must run after skeleton2 is built.
        attachSkeletons();
        // Updates the skeleton once before the cards are built, so the anchor bones passed to them
        // already have world transforms.
        skeleton2.update();
        subCards = new ArrayList();
        Object[] keys = subProduct.subscriptions.getAllKeys();
        String[] subIds = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            SubData data = (SubData) subProduct.subscriptions.get(String.valueOf(keys[i]));
            // Each card anchors to the popup bone named in its data, and the product id goes at
            // the same index in subIds for the store query.
            subCards.add(new SubCard(data, skeleton2.skeleton.findBone(data.anchorBoneName)));
            subIds[i] = data.productId;
        }
        // wait until the shop data and the game view exist, then check owned subscriptions
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls once per second with no time limit until both InformationCenter.instance
                // and GameManager.currentView exist, so the check waits until the shop and a view
                // are ready.
                while (InformationCenter.instance == null) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                while (GameManager.currentView == null) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs the store check on this background thread, then refreshes the current view
                // so the new prices and purchased labels appear.
                DynamicSubClient.checkSubscriptions(DynamicSubClient.this, subIds);
                GameView view = GameManager.currentView;
                if (view != null) {
                    view.refresh();
                }
            }
        }).start();
        // initialState is compared in lower case, so "Showing" and "MINIMIZED" both match; any
        // other value leaves product.state unchanged.
        if (product.initialState.toLowerCase().equals("showing")) {
            product.state = DynamicIAPProduct.State.SHOWING;
        } else if (product.initialState.toLowerCase().equals("minimized")) {
            product.state = DynamicIAPProduct.State.MINIMIZED;
        }
    }

    @Override
    public void initClose(boolean processPendingClients)
    {
        animProgress = 0;
        startY = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        // Only a caller that passes true opens the first queued client; updateAnimation passes
        // false while it is queuing, so a close never starts the queue it is filling.
        if (processPendingClients && DynamicConfigClient.pendingClients.size() > 0)
        {

            ((DynamicIAPClient) DynamicConfigClient.pendingClients.get(0)).show(true, true);
            DynamicConfigClient.pendingClients.remove(0);
        }
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("isAutoImpression", DynamicConfigClient.isAutoImpression);
        product.logEvent(DynamicIAPProduct.EVENTS.DISMISS, product.id, params);
    }

    @Override
    public void handlePurchaseResponse(String productId, IAPPurchase purchase, int response) {
        switch (response) {
            case 101:
            case 103:
                try {
                    int coins = 0;
                    String subName = "";
                    for (int j = 0; j < subCards.size(); j++) {
                        if (((SubCard) subCards.get(j)).data.productId.equals(productId)) {
                            ((SubCard) subCards.get(j)).purchased = true;
                            coins = ((SubCard) subCards.get(j)).data.coins;
                            subName = ((SubCard) subCards.get(j)).data.name;
                        }
                    }
                    PlatformService.showMessage("Success", "Congratulations your subscription is active now!");
                    long currentTime = PlatformService.getServerTime();
                    if (currentTime == -1) {
                        PlatformService.showMessage("NO INTERNET", "PLEASE CONNECT TO INTERNET FOR GETTING REWARDS");
                    } else {
                        SubscriptionPurchaseManager.activateSubscription(currentTime, currentTime, product.getRewards(productId), subProduct.getDailyRewards(productId), productId, subProduct.getReceipt(productId), true, 0, subProduct.getSubscriptionDuration(productId));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 105:
                // reset state
                product.state = DynamicIAPProduct.State.MINIMIZED;
                break;
        }


    }

    @Override
    public boolean handleTap(int gX, int gY) {
        // A coordinate of -999 closes the popup without any hit test and consumes the tap.
        if (gX == -999) {
            initClose(true);
            return true;
        }

        // Any open dialog in the current view takes the tap away from this client.
        if(GameManager.currentView.dialogs.size()>0) {
            return false;
        }
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            // While showing, a tap on a bounding box whose tag contains "close" plays the sound
            // and closes the popup; every other tap is passed to each card, which checks its own
            // hit box.
            String str =  collision.getCollisionTag(gX, gY);
            if(str.contains("close")) {
                Game.playSound157();
                initClose(true);
            } else {
                for (int i = 0; i < subCards.size(); i++) {
                    ((SubCard)subCards.get(i)).handleTouch(gX, gY);
                }
            }
            return true;
        } else if (product.state == DynamicIAPProduct.State.MINIMIZED && !DynamicConfigClient.isAnyShowing()) {
            if(ScreenLevelClear.isShowing) {
                return false;
            }
            if (minimizedButton != null) {
                if (minimizedButton.contains(gX, gY)) {
                    // Opening the popup hides the button, resets startY to the configured start,
                    // switches to SHOWING and records a non-automatic impression.
                    onHide();
                    readyToShow = true;
                    startY = product.startY;
                    product.state = DynamicIAPProduct.State.SHOWING;
                    isShowing = true;
                    DynamicConfigClient.trackImpression(false, product);
                    return true;

                }
            }
        }
        return false;
    }


    @Override
    public boolean isTouchHandled(int gX, int gY) {


        if (collision != null && collision.isInside(gX, gY) && product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }
        if (product.state == DynamicIAPProduct.State.MINIMIZED && !DynamicConfigClient.isAnyShowing()) {
            if(ScreenLevelClear.isShowing) {
                return false;
            }
            if (minimizedButton != null) {
                if (minimizedButton.contains(gX, gY)) {
                    return true;
                }
            }
        } else if (startY != 0 && product.state == DynamicIAPProduct.State.SHOWING) {

            return true;
        }

        return false;
    }

    @Override
    public void renderShowing(PolygonSpriteBatch spriteBatch) {
        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                isShowing = true;

                SpineSkeleton.render(spriteBatch, skeleton2.skeleton);
                if(iconBone!=null){
                    // The product key is drawn at the icon bone, scaled by iconScale times the
                    // bone's world scale and rotated opposite to the bone's rotation.
                    this.font.drawRotatedString(spriteBatch, this.productKey, this.iconBone.getWorldX(), this.iconBone.getWorldY(), iconScale * this.iconBone.getWorldScaleX(), -this.iconBone.getWorldRotationX());
                }
                if (timerBone != null) {
                    timeText = formatTimeLeft(product.timeLeft);
                    if (!timerHidden) {
                        // Half the scaled text width and height are subtracted so the timer text
                        // is centered on the timer bone.
                        float width = font.getStringWidth(timeText) * timerBone.getWorldScaleX() * product.timerTextScale / 2;
                        float height = font.getLineHeight() * timerBone.getWorldScaleY() * product.timerTextScale / 2;
                        this.font.drawString(spriteBatch, timeText, timerBone.getWorldX() - width, timerBone.getWorldY() - height, timerBone.getWorldScaleX()*product.timerTextScale);
                    }
                }

                // Attached skeletons are drawn from the last to the first.
                for (int i = attachedSkeletons.size() -1; i >=0 ; i--) {
                    ((SkeletonsToAttach) attachedSkeletons.get(i)).render(spriteBatch);
                }
                for (int i = 0; i < subCards.size(); i++) {
                    ((SubCard) subCards.get(i)).draw(spriteBatch);
                }
            } else if (product.state != DynamicIAPProduct.State.MINIMIZED) {
                readyToShow = true;
                isShowing = false;
            }
        } catch (Exception e) {
            isShowing = false;
            System.out.println("IAP paint exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void renderMinimized(PolygonSpriteBatch spriteBatch) {
        try {
            if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                // Position and scale come from the per-view maps keyed by the current view id, so
                // the button can sit in a different place on each screen.
                minimizedButton.setPosition(product.minimizedPosX.get(GameManager.currentView.getId()),product.minimizedPosY.get(GameManager.currentView.getId()));
                minimizedButton.setScale(product.minimizedScaleByView.get(GameManager.currentView.getId()));

                isShowing = false;
                minimizedButton.paint(spriteBatch);
                // Draws a 5 by 5 white square at the button's origin after the button itself.
                Bitmap.fillRect(spriteBatch,minimizedButton.getX(),minimizedButton.getY(),5,5,255,255,255,255);
                if (minimizedBone != null) {
                    timeText = formatTimeLeft(product.timeLeft);
                    if (!timerHidden) {
                        // The timer is centered on the button's timer bone in the same way as the
                        // popup timer, but with minimizedTimerScale.
                        float width = font.getStringWidth(timeText) * minimizedBone.getWorldScaleX() * (product.minimizedTimerScale) / 2;
                        float height = font.getLineHeight() * minimizedBone.getWorldScaleY() * (product.minimizedTimerScale) / 2;
                        this.font.drawString(spriteBatch, timeText, minimizedBone.getWorldX() - width, minimizedBone.getWorldY() - height, minimizedBone.getWorldScaleX()*product.minimizedTimerScale);
                    }
                }
            }
        } catch (Exception e) {
            isShowing = false;
            System.out.println("IAP paint exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Formats the remaining time in milliseconds; below 5 remaining chances it shows a chance
     * count instead, so 3 chances gives "Chances left : 2".
     */
    public String  formatTimeLeft(long rem) {
        if(product.remainingChances <5){
            return "Chances left : " + (product.remainingChances -1);
        }

        // Traced with 3,725,000 ms: that is 3725 s, giving 1 hour, 2 minutes and 5 seconds, so the
        // result is "1h:2m".
        int leftSeconds = (int) (rem / 1000);

        int hours = leftSeconds / 3600;
        int minutes = (leftSeconds - hours * 3600) / 60;
        int seconds = leftSeconds - ((hours * 3600) + (minutes * 60));

        // Days are taken from whole hours, so 90,000 s is 25 hours and gives "1D:1H"; a value
        // under one second gives "Last Chance".
        int days = hours / 24;
        if (days == 0) {
            if (hours == 0) {
                if (minutes == 0) {
                    if (seconds > 0) {
                        return seconds + "s";
                    } else {
                        return "Last Chance";
                    }
                } else {
                    return minutes + "m:" + seconds + "s";
                }
            } else {
                return hours + "h:" + minutes + "m";
            }
        } else {
            return days + "D:" + (hours - days * 24) + "H";
        }

    }

    @Override
    public void updateAnimation() {
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            // There is no easing here; the root bone's Y is set directly to startY.
            animProgress = startY;
            skeleton2.skeleton.getRootBone().setY(animProgress);
            skeleton2.update();
            // The collision is updated after the skeleton so hit areas match the pose just
            // computed.
            collision.update();
        }

        if (minimizedButton != null) {
            minimizedButton.update();
        }
        for (int i = 0; i < attachedSkeletons.size(); i++) {
            ((SkeletonsToAttach) attachedSkeletons.get(i)).updatePosition();
        }
        // Cards read their anchor bones' world transforms, which are refreshed only while the
        // popup skeleton updates in the SHOWING state.
        for (int i = 0; i < subCards.size(); i++) {
            ((SubCard)subCards.get(i)).updatePosition();
        }

        // while this popup shows, other showing popups are queued and dismissed
        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                for (int i = 0; i < DynamicConfigClient.activeClients.size(); i++) {
                    DynamicIAPClient client = (DynamicIAPClient) DynamicConfigClient.activeClients.get(i);
                    // Each active popup-type client that is showing is queued in pendingClients
                    // and closed with false, so the close does not immediately reopen a queued
                    // client.
                    if (client.product.displayType == DynamicIAPProduct.DisplayType.POPUP && client.product.state == DynamicIAPProduct.State.SHOWING) {
                        DynamicConfigClient.pendingClients.add(client);
                        client.initClose(false);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////// Attached Skeletons ////////////////////////////////////

    public final void attachSkeletons() {
        // Adds one attached skeleton per key in product.skeletonsToAttach, each tied to skeleton2;
        // an empty map adds nothing.
        if (product.skeletonsToAttach.size() != 0) {
            Object[] keys = product.skeletonsToAttach.getAllKeys();
            for (int i = 0; i < keys.length; i++) {

                attachedSkeletons.add(new SkeletonsToAttach(skeleton2, product.skeletonsToAttach.get(keys[i]), skeleton));
            }
        }
    }

    /**
     * A single subscription card: its own Spine skeleton anchored to a bone of the popup, a button
     * label and a hit box that starts the purchase.
     */
    public class SubCard implements AnimationEventListener {
        public String label = "BUY";
        /**
         * The bounding-box tag that counts as a hit on the card; it is replaced by the configured
         * name when one is given.
         */
        public String hitName = "boundingbox";
        public SpineSkeleton skeleton;
        public int startAnimId, loopAnimId, endAnimId;
        public Bone anchorBone, buttonBone;
        public SubData data;
        public CollisionSpine collision;
        /**
         * Set by the store check, the reward popup or a purchase response; it switches the label
         * to "ACTIVE" and stops further purchase attempts from the card.
         */
        public boolean purchased;
        public SubCard(SubData data, Bone anchorBone)
        {
            this.data = data;
            // The card skeleton loads the same way as the popup, with JSON first and binary as the
            // fallback, at product.skeletonScale.
            TextureAtlas atlas = new TextureAtlas(new FileHandle(product.cardAtlasFile));
            if (product.cardJsonFile != null && product.cardJsonFile.exists())
            {
                SkeletonJson json = new SkeletonJson(atlas);
                json.setScale(product.skeletonScale);
                SkeletonData skeletonData = json.readSkeletonData(new FileHandle(product.cardJsonFile));
                skeleton = new SpineSkeleton(this, atlas, skeletonData);
            }
            else
            {
                try {
                    SkeletonBinary binary = new SkeletonBinary(atlas);
                    binary.setScale(product.skeletonScale);
                    SkeletonData skeletonData = binary.readSkeletonData(new FileHandle(product.cardSkelFile));
                    skeleton = new SpineSkeleton(this, atlas, skeletonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            startAnimId = PlatformService.stringToId(data.startAnimation);
            loopAnimId = PlatformService.stringToId(data.loopAnimation);
            endAnimId = PlatformService.stringToId(data.endAnimation);


            // The start animation plays once, and the completion callback then switches the card
            // to its looping animation.
            skeleton.setAnimation(startAnimId, 1);

            this.anchorBone = anchorBone;
            // The label is drawn at this bone of the card skeleton, not at the anchor bone.
            buttonBone =(skeleton.skeleton.findBone(data.buttonBoneName));
            if(data.boundingBoxName != null) {
                hitName=data.boundingBoxName;
            }
            collision = new CollisionSpine(skeleton.skeleton);
        }


        @Override
        public void animationStateCompleteOfSkeleton(int state) {
            // Only completion of the start animation triggers the loop; completion of any other
            // animation is ignored.
            if (startAnimId == state) {
                skeleton.setAnimation(loopAnimId, true);
            }
        }

        @Override
        public void animationEventOfSkeleton(int trackIndex, float duration, String event) {

        }

        @Override
        public void animationInterruptedOfSkeleton(int state, int duration) {

        }

        public void draw(PolygonSpriteBatch spriteBatch) {
            SpineSkeleton.render(spriteBatch, skeleton.skeleton);
            collision.paint(spriteBatch, Point.ZERO);

           // An unpurchased card shows its cached price, or "BUY" before the price arrives; a
           // purchased card shows "ACTIVE". Each label is centered on the button bone.
           if(!purchased)  {
                label = "BUY";
               String price = (String)SubscriptionPurchaseManager.subscriptionMap.get(data.productId);
               if(price == null) {
                   font.drawStringScaled(spriteBatch, label, buttonBone.getWorldX() - font.getStringWidth(label) * buttonBone.getWorldScaleX() / 2, buttonBone.getWorldY() - font.getLineHeight() * buttonBone.getWorldScaleY() / 2, buttonBone.getWorldScaleX(), buttonBone.getWorldScaleY());
               } else {
                   label =price;
                   font.drawStringScaled(spriteBatch, label, buttonBone.getWorldX() - font.getStringWidth(label) * buttonBone.getWorldScaleX() / 2, buttonBone.getWorldY() - font.getLineHeight() * buttonBone.getWorldScaleY() / 2, buttonBone.getWorldScaleX(), buttonBone.getWorldScaleY());
               }
            } else {
                label ="ACTIVE";
                font.drawStringScaled(spriteBatch, label, buttonBone.getWorldX() - font.getStringWidth(label) * buttonBone.getWorldScaleX() / 2, buttonBone.getWorldY() - font.getLineHeight() * buttonBone.getWorldScaleY() / 2, buttonBone.getWorldScaleX(), buttonBone.getWorldScaleY());
            }

        }

        public void updatePosition()
        {
            // The card copies the anchor bone's world scale and position before it updates, so it
            // follows the popup's motion and scaling.
            skeleton.skeleton.getRootBone().setScale(anchorBone.getWorldScaleX(), anchorBone.getWorldScaleY());
            skeleton.skeleton.setPosition(anchorBone.getWorldX(), anchorBone.getWorldY());
            skeleton.update();
            collision.update();

        }

        public void handleTouch(int gX, int gY) {
            // The tag must equal hitName exactly, unlike the close check, which looks for a
            // substring.
            if(collision.getCollisionTag(gX, gY).equals(hitName)) {
                if(purchased) {
                    SoundManager.playSoundWithLoop(152, false);
                } else {
                    // Records the level-select view as the shop's source view when one exists,
                    // before the purchase starts.
                    if(ViewLevelSelect.getInstance()!=null){
                        ShopManagerV2.sourceView  = ViewLevelSelect.getInstance();
                    }
                    product.purchase(data.productId);
                }

            }
        }

    }
}
