/*
 * Shows a combo popup at a point on the board. setCombo stores the count and starts a short delay
 * timer. Once the timer fires, update marks the popup ready and calls showCombo. For counts of at
 * least minComboCount, showCombo plays the combo animation once and swaps in attachments chosen by
 * the count. Painting is suppressed until the popup is ready, and the object removes itself when
 * the combo animation completes.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FoodOrderComboText extends GameObject {
    /**
     * Counts below this value never start the combo animation or set any attachments.
     */
    public static int minComboCount = 2;

    public static int comboAnimation = PlatformService.stringToId("combo");

    public int comboCount;
    public String comboLetter;
    public int vfxId;

    public Slot coinSlot;
    public Slot comboNumberSlot;
    public Slot comboPlusSlot;
    public Slot comboSlot;
    public Bone vfxBone;

    public boolean ready;

    public Timer delayTimer;

    /**
     * Slots and the bone are looked up once here, so that showCombo can swap attachments by slot
     * name.
     */
    public FoodOrderComboText(Point pt, float drawOrderOffset) {
        super(Constants.ObjectID.COMBO_TEXT);
        this.position = new Point(pt);

        animation = new SkeletonAnimation(this, BitmapCacher.cookingComboSkeleton);

        coinSlot = animation.spineSkeleton.skeleton.findSlot("coin");
        comboNumberSlot = animation.spineSkeleton.skeleton.findSlot("comboNumber");
        comboPlusSlot = animation.spineSkeleton.skeleton.findSlot("comboPlus");
        comboSlot = animation.spineSkeleton.skeleton.findSlot("combo");
        vfxBone = animation.spineSkeleton.skeleton.findBone("vfx");

        // Sits one draw step above the given offset.
        drawOrder = drawOrderOffset + 1;

        // The timer is created stopped; only setCombo activates it, so the popup stays invisible
        // until a count is set.
        delayTimer = new Timer(0.25f);
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void resetGameObject() {
    }


    private void showCombo() {
        if (comboCount >= minComboCount) {
            animation.setAnimation(comboAnimation, false, 1);

            // Must run before the attachment calls below, because it sets comboLetter, which they
            // use in their names.
            selectComboVfx();

            // Attachment names combine the letter, a set index and the count. For count 3 (letter
            // B): the coin is "A2/3", the number "B1/3", and the other slots get "B1/plus" and
            // "B1/combo".
            animation.spineSkeleton.skeleton.setAttachment(coinSlot.getData().getName(), "A2/" + comboCount);

            animation.spineSkeleton.skeleton.setAttachment(comboNumberSlot.getData().getName(), comboLetter + "1/" + comboCount);
            animation.spineSkeleton.skeleton.setAttachment(comboPlusSlot.getData().getName(), comboLetter + "1/plus");
            animation.spineSkeleton.skeleton.setAttachment(comboSlot.getData().getName(), comboLetter + "1/combo");

            // The animation is advanced right after the new animation and attachments are set,
            // before the first paint of the ready popup.
            animation.update();
            animation.update();

            // Vibration depends on the same game flag as combo confetti.
            if (Game.playComboConfetti) {
                PlatformService.vibrate(10);
            }
        }
    }

    /**
     * Does not show anything immediately; the popup appears only after the delay timer elapses in
     * update.
     */
    public void setCombo(int comboCount) {
        this.comboCount = comboCount;

        delayTimer.activate();
    }

    // Combo count picks the attachment set letter and the VFX
    public final void selectComboVfx() {
        // Counts 5 to 9 each get their own letter but share COMBO_C. Any count outside 2 to 9
        // leaves comboLetter and vfxId unchanged.
        switch (comboCount) {
            case 2:
                comboLetter = "A";
                vfxId = AdditiveVFX.COMBO_A;
                break;
            case 3:
                comboLetter = "B";
                vfxId = AdditiveVFX.COMBO_B;
                break;
            case 4:
                comboLetter = "C";
                vfxId = AdditiveVFX.COMBO_C;
                break;
            case 5:
                comboLetter = "D";
                vfxId = AdditiveVFX.COMBO_C;
                break;
            case 6:
                comboLetter = "E";
                vfxId = AdditiveVFX.COMBO_C;
                break;
            case 7:
                comboLetter = "F";
                vfxId = AdditiveVFX.COMBO_C;
                break;
            case 8:
                comboLetter = "G";
                vfxId = AdditiveVFX.COMBO_C;
                break;
            case 9:
                comboLetter = "H";
                vfxId = AdditiveVFX.COMBO_C;
                break;
        }
    }

    @Override
    public void _deallocateClass() {
        super._deallocateClass();
    }

    @Override
    public void animationEvent(int trackIndex, float totalDuration, String eventName) {
    }

    @Override
    public void animationStateComplete(int state) {
        // Only the one-shot combo animation removes the popup; other animations finishing leave it
        // alive.
        if (state == comboAnimation) {
            setRemove(true);
        }
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // Reports itself as always inside any rect, so bounds checks never exclude it.
        return true;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Stays invisible during the delay, even though update keeps advancing the animation.
        if (ready) {
            SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect currentPolygon) {
        return true;
    }

    @Override
    public void update() {
        // Stopping the timer after it fires makes showCombo run once per setCombo call.
        if (delayTimer.update()) {
            ready = true;
            delayTimer.stop();

            showCombo();
        }
        animation.update();
    }
}
