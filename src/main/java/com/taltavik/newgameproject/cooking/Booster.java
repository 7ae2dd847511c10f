package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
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
    /**
     * One instance per quick-booster type; count is kept in Storage under the key
     * "booster_<name>_count".
     */
    public Booster(String name,int type,SpineSkeleton skeleton){
        // name must be set before setup runs, because setup builds the storage key from it and
        // passes it to LevelInfo.e().e.
        this.name = name;
        this.type = type;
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
        Storage.f("booster_"+name+"_count", ""+count);

    }
    public void addCount(int val){
        count += val;
        Storage.f("booster_"+name+"_count", ""+count);
    }
    public boolean isDone() {
        return done;
    }
    public void render(PolygonSpriteBatch polygonSpriteBatch){
        if (done) return;
        // Owned boosters show "x<count>", otherwise the coin cost. Either text is shifted by half
        // its scaled size, e.g. width1 40 at scale 0.5 moves it 10 left.
        if(count > 0){
            GameFont font = Game.P;
            String text = "x"+count;
            float scale = bone.i();
            float width1 = font.q(text);
            float height1 = font.p();
            font.b(polygonSpriteBatch, text, bone.o() - width1*scale/2f, bone.p() - height1*scale /2f,scale);
        }else{
            GameFont font = Game.P;
            String text = ""+cost;
            float scale = bone.i();
            float width1 = font.q(text);
            float height1 = font.p();
            font.b(polygonSpriteBatch, text, bone.o() - width1*scale/2f, bone.p() - height1*scale /2f,scale);
        }
    }
    /**
     * A type matching none of the four branches leaves bone and both slots null, and cost and
     * count at 0.
     */
    public final void setup(int type,SpineSkeleton skeleton) {
        if (type == QuickBooster.NO_BURN) {
            bone = skeleton.h.b("noBurnCost");
            tickSlot = skeleton.h.c("noBurnTick");
            cost = LevelInfo.e().e(name);
            // Integer.parseInt throws NumberFormatException if the stored value is not a whole
            // number.
            count = Integer.parseInt(Storage.d("booster_"+name+"_count", "0"));
            coinSlot = skeleton.h.c("coin4");
        } else if (type == QuickBooster.INSTANT_COOK) {
            bone = skeleton.h.b("instantCookCost");
            tickSlot = skeleton.h.c("instantCookTick");
            cost = LevelInfo.e().e(name);
            count = Integer.parseInt(Storage.d("booster_"+name+"_count", "0"));
            coinSlot = skeleton.h.c("coin3");

        } else if (type == QuickBooster.DOUBLE_WAIT_TIME) {
            bone = skeleton.h.b("infiniteWaitTimeCost");
            tickSlot = skeleton.h.c("YinfiniteWaitTimeTick");
            cost = LevelInfo.e().e(name);
            count = Integer.parseInt(Storage.d("booster_"+name+"_count", "0"));
            coinSlot = skeleton.h.c("coin2");

        } else if (type == QuickBooster.DOUBLE_COINS) {
            bone = skeleton.h.b("doubleCoinCost");
            tickSlot = skeleton.h.c("doubleCoinTick");
            cost = LevelInfo.e().e(name);
            count = Integer.parseInt(Storage.d("booster_"+name+"_count", "0"));
            coinSlot = skeleton.h.c("coin");

        }
        // Cost is cut to 75% and truncated, e.g. 100 becomes 75 and 10 becomes 7.
        if(Game.o){
            cost = (int) (cost*0.75f);
        }
    }

    /**
     * Hides the coin icon once the booster is owned or already used this round.
     */
    public void clearCoinSlot(){
        if(count > 0 || done){
            if(coinSlot != null)
            coinSlot.l(null);
        }
    }
    public void reloadCount() {
        count= Integer.parseInt(Storage.d("booster_"+name+"_count", "0"));

    }
}
