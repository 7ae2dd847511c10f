package com.esotericsoftware.spine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import java.lang.reflect.Proxy;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Spine stand-in on the pause screen placeholder skeleton. */
public class SpineStandInTest {
    private static final String DIR = "Images/GUI/PauseScreen/skeleton/";
    private static SkeletonData data;

    @BeforeClass
    public static void load() {
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no OpenGL: a GL20 whose calls do nothing lets the atlas make its texture.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(DIR + "skeleton.atlas"));
        data = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(DIR + "skeleton.json"));
    }

    @Test
    public void animationFiresItsEventThenCompletes() {
        Skeleton skeleton = new Skeleton(data);
        AnimationState state = new AnimationState(new AnimationStateData(data));
        Array<String> calls = new Array<>();
        state.addListener(new AnimationStateAdapter() {
            @Override
            public void event(TrackEntry entry, Event event) {
                calls.add("event " + event.getData().getName());
            }

            @Override
            public void complete(TrackEntry entry) {
                calls.add("complete " + entry.getAnimation().getName());
            }
        });
        state.setAnimation(0, "resume", false);
        for (int i = 0; i < 20; i++) {
            state.update(0.05f);
            state.apply(skeleton);
        }
        assertEquals("[event resume, complete resume]", calls.toString());
    }

    @Test
    public void boundingBoxHitTestFindsTheBoxUnderAPoint() {
        Skeleton skeleton = new Skeleton(data);
        skeleton.setPosition(360, 640);
        skeleton.updateWorldTransform();
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);
        Bone bone = skeleton.findBone("resume_box");
        BoundingBoxAttachment hit = bounds.containsPoint(bone.getWorldX() + 10, bone.getWorldY() - 5);
        assertNotNull(hit);
        assertEquals("resume_box", hit.getName());
        assertNull(bounds.containsPoint(360 + 1000, 640));
    }
}
