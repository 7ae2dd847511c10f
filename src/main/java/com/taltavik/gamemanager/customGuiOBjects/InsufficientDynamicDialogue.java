package com.taltavik.gamemanager.customGuiOBjects;

import c.b.a.r.a_2;
import c.b.a.s.s.h_2;
import c.b.a.s.t.f_2;
import c.c.a.e_2;
import c.c.a.o;
import c.c.a.q;
import c.c.a.r;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.File;

/**
 * A full-screen dialogue drawn from a Spine skeleton described by iapClient.m.U. A tap on the
 * skeleton plays the click event, and a tap elsewhere goes to the close timer.
 */
public class InsufficientDynamicDialogue extends GuiSubGameView implements AnimationEventListener {
    public static final int clickEvent = PlatformService.c("click");
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public DynamicIAPClient iapClient;
    public e_2 priceBone;
    public Timer timer = new Timer(0.5f);
    public String[] eventArgs;

    public InsufficientDynamicDialogue(int e, String type, String tag, String[] eventArgs, String[] message, boolean[] dynamicPopUp,DynamicIAPClient iapClient)
    {
        h_2 atlas = new h_2(new a_2(iapClient.m.U.a));
        q skeletonData;
        File file =iapClient.m.U.c;
        // The binary skeleton file is used when it exists, otherwise the JSON one. A JSON load
        // failure leaves skeletonData null and is only logged.
        if (file != null && file.exists()) {
            r skeletonBinary = new r(atlas);
            skeletonBinary.a(iapClient.m.U.e);
            skeletonData = skeletonBinary.a(new a_2(iapClient.m.U.c));
        } else {
            try {
                o skeletonJson = new o(atlas);
                skeletonJson.a(iapClient.m.U.e);
                skeletonData = skeletonJson.a(new a_2(iapClient.m.U.d));
            } catch (Exception e1) {
                skeletonData = null;
                e1.printStackTrace();
            }
        }
        skeleton = new SpineSkeleton(this, atlas, skeletonData);
        skeleton.a(IDLE_ANIMATION, true);
        skeleton.f.a(GameManager.j / 2, GameManager.i / 2);
        collision = new CollisionSpine(skeleton.f);
        this.iapClient = iapClient;
        // Without a "priceBone" bone the lookup fails. priceBone then stays null and no price text
        // is drawn.
        try {
            priceBone =skeleton.f.a(BONE_PRICE);
        }catch (Exception e1){
            priceBone =null;
            e1.printStackTrace();
        }
    }

    @Override
    public void r() {

    }

    @Override
    public void a(int animation, int trackIndex) {

    }

    @Override
    public void b(int animation, int trackIndex) {

    }

    @Override
    public void a(int animation, float time, String event) {

    }

    @Override
    public void a(int id, int value, String[] args) {

    }

    @Override
    public void a(int id, String value) {

    }

    @Override
    public boolean d(int id) {
        return false;
    }

    @Override
    public boolean c(int id) {
        return false;
    }

    @Override
    public void m() {

    }

    @Override
    public boolean e(int gx, int gy, int doubleClickTime) {
        return false;
    }

    @Override
    public void a(int x, int y, int doubleClickTime) {

    }

    @Override
    public void c(int x, int y, int doubleClickTime) {

    }

    @Override
    public boolean d(int gx, int gy, int doubleClickTime) {
        // Only a release inside the skeleton's collision shape triggers clickEvent. Any other
        // release goes straight to the timer, skipping the click handling.
        if (collision.a(gx, gy)) {
            skeleton.c(clickEvent, 1);
        } else {
            timer.b();
        }
        return false;
    }

    @Override
    public void s() {

    }

    @Override
    public void b(int gx, int gy, int doubleClickTime) {

    }

    @Override
    public void deallocate() {

    }


    @Override
    public void a(c.b.a.s.s.e_2 g) {

        // The dim layer reaches 20% past each screen edge: on an 800-wide screen it spans x -160
        // to 960.
        Bitmap.a(g, -GameManager.j * 0.2f, -GameManager.i * 0.2f, GameManager.j * 1.4f, GameManager.i * 1.4f, 0, 0, 0, 180);

        SpineSkeleton.a(g, skeleton.f, Point.e);

        if (priceBone!= null) {
            drawText(g, iapClient.m.o + iapClient.m.n, priceBone, Game.y);
        }
    }


    public final void drawText(c.b.a.s.s.e_2 g, String Text, e_2 bone, GameFont font) {
        // Subtracting half of font.b(Text) * scale and half of font.a() centres the text on the
        // bone. Only the horizontal half is scaled.
        float scale = bone.i();
        font.a(Text, g, bone.o() - font.b(Text) * scale / 2.0f, bone.p() - font.a() / 2.0f, 255, 255, 255, 255, bone.i());
    }
    @Override
    public void a(int trackIndex) {
        // Only clickEvent continues. iapClient.m.a(false) runs before the close timer, once per
        // click event.
        if(clickEvent == trackIndex){
            iapClient.m.a(false);
            timer.b();
        }
    }

    @Override
    public void v() {
        // Once timer.n() holds, the dialogue hides and skips the skeleton update for that frame.
        if(timer.n()){
            hide();
            return;
        }
        skeleton.f();
        collision.h();
    }
    public void show() {
        if (!isShowing() ) {

            GameManager.m.a(this);
        }
    }

    public void hide() {
        skeleton.deallocate();
        GameGDX.C.a(e, -111, eventArgs);
        GameManager.m.b(this);
    }

    public boolean isShowing() {     //Check if view is already created and added to guiView

        // With no GameManager.m the view counts as showing, so show() adds nothing. Views are
        // matched by field e, not identity, so another view with the same e also blocks show().
        if(GameManager.m == null)
            return true;

        ArrayList<GuiSubGameView> current = GameManager.m.k();

        for(int i = 0; i < current.d(); i++) {
            if(current.a(i).e == this.e) {
                return true;
            }
        }
        return false;
    }
    public static String IDLE_ANIMATION = "idle";
    private static String BONE_PRICE = "priceBone";
    @Override
    public void c(int trackIndex, int loopCount) {

    }

    @Override
    public void f(int trackIndex, int loopCount) {

    }

    @Override
    public void d(int trackIndex, int loopCount) {

    }

    @Override
    public void a(c.b.a.s.s.e_2 g, float dt) {

    }

    @Override
    public void a(f_2 touchEvent) {

    }
}
