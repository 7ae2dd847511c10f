/*
 * Loads the pause screen's skeleton once, inside a libGDX headless app with a GL20 proxy whose
 * calls do nothing. It then drives SpineSkeleton through its listener while the "resume" animation
 * plays. It also checks CollisionSpine's bounding-box lookup. Animation ids come from
 * PlatformService.stringToId and are turned back into names with idToString.
 */
package com.taltavik.platform;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** The pause screen's placeholder skeleton, played and hit-tested through the game's own wrappers. */
public class SpineSkeletonTest {
    private static SkeletonResources resources;

    @BeforeClass
    public static void load() {
        // Creates an app only when no earlier test left one, since Gdx.app is static and shared.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no OpenGL: a GL20 whose calls do nothing lets the atlas make its texture.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
        // Shared by both tests; each builds its own SpineSkeleton over it.
        resources = new SkeletonResources("Images/GUI/PauseScreen/skeleton", 1f);
    }

    @Test
    public void animationFiresItsEventThenCompletes() {
        List<String> calls = new ArrayList<>();
        SpineSkeleton spine = new SpineSkeleton(new AnimationEventListener() {
            public void animationEventOfSkeleton(int id, float time, String name) {
                calls.add("event " + name + " of " + PlatformService.idToString(id));
            }

            public void animationStateCompleteOfSkeleton(int id) {
                calls.add("complete " + PlatformService.idToString(id));
            }

            public void animationInterruptedOfSkeleton(int id, int next) {
                calls.add("interrupted");
            }
        }, resources);
        // Played once (loop false), so the event fires a single time and completion is reported
        // once.
        spine.setAnimation(PlatformService.stringToId("resume"), false);
        // 120 updates are expected to cover the whole animation; since calls are recorded in
        // order, the expected list also checks that the event comes before completion and that
        // nothing is interrupted.
        for (int i = 0; i < 120; i++) {
            spine.update();
        }
        assertEquals("[event resume of resume, complete resume]", calls.toString());
    }

    @Test
    public void boundingBoxHitTestFindsTheBoxUnderAPoint() {
        SpineSkeleton spine = new SpineSkeleton(null, resources);
        spine.skeleton.setPosition(360, 640);
        // Bone world positions and bounding boxes stay at the old place until the world transform
        // is updated after the move.
        spine.skeleton.updateWorldTransform();
        CollisionSpine collision = new CollisionSpine(spine.skeleton);
        Bone box = spine.skeleton.findBone("resume_box");
        // A point 10 right and 5 above the resume_box bone's world origin must fall in its box; a
        // point 1000 units right of the skeleton hits nothing and gives an empty tag.
        assertEquals("resume_box", collision.getCollisionTag(box.getWorldX() + 10, box.getWorldY() + 5));
        assertEquals("", collision.getCollisionTag(360 + 1000, 640));
    }
}
