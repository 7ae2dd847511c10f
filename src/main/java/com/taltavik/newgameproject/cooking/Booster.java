package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class Booster {

    public String name;
    public Slot coinSlot,tickSlot;
    public Bone bone;
    public int cost;
    public int type;
    public boolean done;
    public int count;
    /** Booster id (the name as an id, like BoosterManager's ids); also the button's idle animation. */
    public int id;
    /** Chosen for the coming level: set by activate, cleared by clearSelection and restore. */
    public boolean selected;
    /** Purchase-panel attachment showing this booster, and its description text. */
    public String skinName, description;

    /** Boosters of the level-start popup, in the order of the quick booster indices below. */
    public static ArrayList<Booster> boosters = new ArrayList<>();
    public static final int firstQuickBoosterId = 0, secondQuickBoosterId = 1, thirdQuickBoosterId = 2, fourthQuickBoosterId = 3;
    /** Rewards of the target-failed screen, handed to the gameplay view as booster ids. */
    public static final int MORE_CUSTOMERS = PlatformService.stringToId("moreCustomers"), MORE_TIME = PlatformService.stringToId("moreTime");

    public static void clearSelection() {
        for (int i = 0; i < boosters.size(); i++) {
            boosters.get(i).selected = false;
        }
    }

    /** Gives back a booster that was chosen but not used: unselects it and re-reads its count. */
    public static void restore(Booster booster) {
        booster.selected = false;
        booster.reloadCount();
    }

    public void activate() {
        selected = true;
    }

    /** Spends one owned booster on the level it was chosen for. */
    public void apply() {
        decrementCount();
    }
    /**
     * One instance per quick-booster type; count is kept in Storage under the key
     * "booster_<name>_count".
     */
    public Booster(String name,int type,SpineSkeleton skeleton){
        // name must be set before setup runs, because setup builds the storage key from it and
        // passes it to LevelInfo.getInstance().getBoosterPrice.
        this.name = name;
        this.type = type;
        this.id = type;
        setup(type,skeleton);
    }
    public void markDone() {
        done = true;
    }
    /**
     * There is no lower bound here; QuickBooster.purchase only calls this when count is above
     * zero.
     */
    public void decrementCount(){
        count--;
        Storage.save("booster_"+name+"_count", ""+count);

    }
    public void addCount(int val){
        count += val;
        Storage.save("booster_"+name+"_count", ""+count);
    }
    public boolean isDone() {
        return done;
    }
    public void render(PolygonSpriteBatch polygonSpriteBatch){
        if (done) return;
        // Owned boosters show "x<count>", otherwise the coin cost. Either text is shifted by half
        // its scaled size, e.g. width1 40 at scale 0.5 moves it 10 left.
        if(count > 0){
            GameFont font = Game.fontDefault;
            String text = "x"+count;
            float scale = bone.getWorldScaleX();
            float width1 = font.getStringWidth(text);
            float height1 = font.getLineHeight();
            font.drawString(polygonSpriteBatch, text, bone.getWorldX() - width1*scale/2f, bone.getWorldY() - height1*scale /2f,scale);
        }else{
            GameFont font = Game.fontDefault;
            String text = ""+cost;
            float scale = bone.getWorldScaleX();
            float width1 = font.getStringWidth(text);
            float height1 = font.getLineHeight();
            font.drawString(polygonSpriteBatch, text, bone.getWorldX() - width1*scale/2f, bone.getWorldY() - height1*scale /2f,scale);
        }
    }
    /**
     * A type matching none of the four branches leaves bone and both slots null, and cost and
     * count at 0.
     */
    public final void setup(int type,SpineSkeleton skeleton) {
        if (type == BoosterManager.noBurnId) {
            bone = skeleton.skeleton.findBone("noBurnCost");
            tickSlot = skeleton.skeleton.findSlot("noBurnTick");
            cost = LevelInfo.getInstance().getBoosterPrice(name);
            // Integer.parseInt throws NumberFormatException if the stored value is not a whole
            // number.
            count = Integer.parseInt(Storage.get("booster_"+name+"_count", "0"));
            coinSlot = skeleton.skeleton.findSlot("coin4");
        } else if (type == BoosterManager.instantCookId) {
            bone = skeleton.skeleton.findBone("instantCookCost");
            tickSlot = skeleton.skeleton.findSlot("instantCookTick");
            cost = LevelInfo.getInstance().getBoosterPrice(name);
            count = Integer.parseInt(Storage.get("booster_"+name+"_count", "0"));
            coinSlot = skeleton.skeleton.findSlot("coin3");

        } else if (type == BoosterManager.doubleWaitTimeId) {
            bone = skeleton.skeleton.findBone("infiniteWaitTimeCost");
            tickSlot = skeleton.skeleton.findSlot("YinfiniteWaitTimeTick");
            cost = LevelInfo.getInstance().getBoosterPrice(name);
            count = Integer.parseInt(Storage.get("booster_"+name+"_count", "0"));
            coinSlot = skeleton.skeleton.findSlot("coin2");

        } else if (type == BoosterManager.doubleCoinsId) {
            bone = skeleton.skeleton.findBone("doubleCoinCost");
            tickSlot = skeleton.skeleton.findSlot("doubleCoinTick");
            cost = LevelInfo.getInstance().getBoosterPrice(name);
            count = Integer.parseInt(Storage.get("booster_"+name+"_count", "0"));
            coinSlot = skeleton.skeleton.findSlot("coin");

        }
        // Cost is cut to 75% and truncated, e.g. 100 becomes 75 and 10 becomes 7.
        if(Game.isPurchased){
            cost = (int) (cost*0.75f);
        }
    }

    /**
     * Hides the coin icon once the booster is owned or already used this round.
     */
    public void clearCoinSlot(){
        if(count > 0 || done){
            if(coinSlot != null)
            coinSlot.setAttachment(null);
        }
    }
    public void reloadCount() {
        count= Integer.parseInt(Storage.get("booster_"+name+"_count", "0"));

    }
}
