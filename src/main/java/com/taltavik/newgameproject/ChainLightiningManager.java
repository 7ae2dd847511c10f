/*
 * Runs a chain-lightning attack: the first bolt goes from the active player to a start object, and
 * each later timer tick adds a bolt from the last target to the nearest object not yet hit, up to
 * maxBolts. Bolts come from a pool and are returned to it when they finish. Once the last bolt is
 * removed the whole chain state is reset, which lets a new chain start. boltTimer, hitObjects and
 * bolts are not created here and must be assigned before any method is called.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class ChainLightiningManager {
    public Timer boltTimer;
    public GameObject lastTarget;
    public ArrayList<GameObject> hitObjects;
    public int boltCount;

    public int maxBolts;
    public VFXData vfxData;
    public float boltDamage;
    public String effectName;
    public ArrayList<LightningBolt> bolts;
    public LightningBolt.Pool lightningBoltPool = new LightningBolt.Pool();

    public void addBolt(LightningBolt lightningBolt) {
        bolts.add(lightningBolt);
    }

    public void removeAllBolts() {
        // Always works on the first element: destroy it, return it to the pool, then remove it
        // through removeBolt so that the chain reset runs when the list empties.
        while (bolts.size() > 0) {
            bolts.get(0).onDestroy();
            lightningBoltPool.free(bolts.get(0));
            removeBolt(bolts.get(0));
        }
    }

    public void paintBolts(PolygonSpriteBatch ex, Point point) {
        for (int i = 0; i < bolts.size(); i++) {
            bolts.get(i).paint(ex, point);
        }
    }

    public void removeBolt(LightningBolt lightningBolt) {
        bolts.remove(lightningBolt);
        // Emptying the list ends the chain: the timer stops, the target and hit list clear, and
        // the count goes back to 0.
        if (bolts.size() == 0) {
            boltTimer.stop();
            lastTarget = null;
            hitObjects.clear();
            boltCount = 0;
        }
    }

    public void startChain(GameObject start) {
        // A new chain is ignored while any bolt from the current one is still alive.
        if (bolts.size() > 0) return;
        // The current boltCount, the bolt's index in the chain, is passed to each bolt.
        LightningBolt lightningBolt = lightningBoltPool.obtain(ViewGameplay.playerQuery.getActivePlayer(), start, effectName, vfxData, boltDamage, boltCount);
        if (lightningBolt != null) {
            addBolt(lightningBolt);
            boltTimer.activate();
            lastTarget = start;
            hitObjects.add(start);
            boltCount++;
        }
    }

    public void updateChain() {
        if (boltTimer.update() && boltCount < maxBolts && lastTarget != null) {
            // hitObjects is passed as the exclusion list, so no object is struck twice in one
            // chain.
            GameObject nextTarget = PolygonMap.getInstance().getNearestObject(lastTarget, hitObjects);
            if (nextTarget != null) {
                LightningBolt lightningBolt = lightningBoltPool.obtain(lastTarget, nextTarget, effectName, vfxData, boltDamage, boltCount);
                if (lightningBolt != null) {
                    boltCount++;
                    hitObjects.add(nextTarget);
                    lastTarget = nextTarget;
                    addBolt(lightningBolt);
                    // With maxBolts 4, for example, startChain makes the count 1 and three later
                    // ticks raise it to 4, after which no more bolts are added; the timer also
                    // stops as soon as five bolts are alive at once.
                    if (bolts.size() == 5) {
                        boltTimer.stop();
                    }
                }
            }
        }
        for (int i = 0; i < bolts.size(); i++) {
            bolts.get(i).update();
            if (bolts.get(i).shouldRemove()) {
                bolts.get(i).onDestroy();
                lightningBoltPool.free(bolts.get(i));
                removeBolt(bolts.get(i));
                // Removing shifts the later bolts down one place, so the index steps back to avoid
                // skipping the next bolt; if this removed the last bolt, removeBolt has already
                // reset the chain.
                i--;
            }
        }
    }

}
