/*
 * Runs a screen-wide confetti effect from 24 slots kept in parallel arrays indexed by slot number,
 * each with a position, a frame animation, a start timer, a hit count and an active flag. One
 * shared instance is built lazily and dropped by destroyInstance. setEnabled(true) starts every
 * timer; update activates a slot when its timer fires and advances active animations, and render
 * draws them centred on their positions. Each animation's completion callback counts passes and
 * either restarts the slot or turns it off at maxBounces, where -1 means no limit.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class BurstingConfettiGenerator2 {

    public FrameAnimation[] animations;
    public boolean[] active;
    public Point[] positions;
    public float[] speeds;
    public float[] angles;
    public float[] scales;
    public Timer[] timers;
    public boolean enabled;
    public GameObject[] objects;
    public static BurstingConfettiGenerator2 instance = null;
    /**
     * The quadrant loops in initialize hard-code slots 0 to 23 in groups of six, so they must
     * change together with this count.
     */
    private static final int numObjects = 24;
    public int maxBounces;
    public int[] hitCounts;

    public static int[] getHitCounts(BurstingConfettiGenerator2 __this) {
        return __this.hitCounts;
    }

    public static boolean[] getActive(BurstingConfettiGenerator2 __this) {
        return __this.active;
    }

    /**
     * After this, the next getInstance builds a fresh generator, which reloads the confetti frames
     * and re-randomizes every slot.
     */
    public static void destroyInstance() {
        if (instance != null) {
            instance.release();

        }
        instance = null;
    }

    public static BurstingConfettiGenerator2 getInstance() {
        if (instance == null) {
            instance = new BurstingConfettiGenerator2();
        }
        return instance;
    }

    /**
     * initialize must run before initCallbacks, which walks the animations array that initialize
     * creates. maxBounces starts at -1, so slots replay without limit until setMaxBounces is
     * called.
     */
    public BurstingConfettiGenerator2() {
        initialize();
        initCallbacks();
        maxBounces = -1;
    }

    public final void initialize() {
        BitmapCacher.loadConfettiFrames();
        positions = new Point[numObjects];
        angles = new float[numObjects];
        scales = new float[numObjects];
        speeds = new float[numObjects];
        hitCounts = new int[numObjects];

        animations = new FrameAnimation[numObjects];

        active = new boolean[numObjects];
        timers = new Timer[numObjects];

        for (int i = 0; i < numObjects; i++) {
            hitCounts[i] = 0;
            positions[i] = new Point();
            animations[i] = new FrameAnimation(null);

            // Each slot waits a random 0.5 to 1 before its first activation, so the bursts start
            // staggered.
            timers[i] = new Timer(PlatformService.randomFloatBetween(0.5f, 1));
            chooseAnimation(i);
        }

        // Top-Left
        for (int i = 0; i < 6; i++) {
            // Every position keeps a 20-unit margin from the screen edges, with the quadrants
            // split at half the screen width and height.
            positions[i].x = PlatformService.randomInt(20, GameManager.screenWidth / 2);
            positions[i].y = PlatformService.randomInt(20, GameManager.screenHeight / 2);
        }

        // Top-Right
        for (int i = 6; i < 12; i++) {
            positions[i].x = PlatformService.randomInt(GameManager.screenWidth / 2, GameManager.screenWidth - 20);
            positions[i].y = PlatformService.randomInt(20, GameManager.screenHeight / 2);
        }


        // Bottom-Left
        for (int i = 12; i < 18; i++) {
            positions[i].x = PlatformService.randomInt(20, GameManager.screenWidth / 2);
            positions[i].y = PlatformService.randomInt(GameManager.screenHeight / 2, GameManager.screenHeight - 20);
        }


        // Bottom-Right
        for (int i = 18; i < 24; i++) {
            positions[i].x = PlatformService.randomInt(GameManager.screenWidth / 2, GameManager.screenWidth - 20);
            positions[i].y = PlatformService.randomInt(GameManager.screenHeight / 2, GameManager.screenHeight - 20);
        }
    }

    public void update() {
        // An exception skips the remaining slots for this frame and is only printed, so the game
        // loop keeps running.
        try {
            if (!enabled) {
                return;
            }
            for (int i = 0; i < numObjects; i++) {
                // The slot's timer is stopped after it fires, so it triggers only the first start;
                // later restarts come from the completion callback.
                if (timers[i].update()) {
                    activate(i);
                    timers[i].stop();
                }

                if (active[i]) {
                    animations[i].update();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void render(PolygonSpriteBatch g) {
        try {
            if (!enabled) return;

            for (int i = 0; i < numObjects; i++) {
                if (active[i]) {
                    // The corner is shifted by half the frame size so the burst is centred on
                    // positions[i].
                    float _x = positions[i].x - animations[i].getWidth() / 2;
                    float _y = positions[i].y - animations[i].getHeight() / 2;
                    Bitmap.drawRotatedScaled(
                            g, animations[i].frames[animations[i].currentAnimation][animations[i].currentFrame],
                            _x, _y, animations[i].getWidth() / 2, animations[i].getHeight() / 2,
                            2,
                            2,
                            0, 255, 255, 255, 255);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void activate(int i) {
        active[i] = true;
        // Every activation restarts animation 0 and leaves hitCounts unchanged.
        animations[i].setAnimation(0, true, 1);
    }

    public final void initCallbacks() {
        for (int i = 0; i < animations.length; i++) {
            // The anonymous class captures this final copy because it cannot use the changing loop
            // variable.
            final int idx = i;
            // Restarts the confetti animation when it ends, until the bounce limit is reached
            GameObject cb = new GameObject(-1) {
                public int index = idx;

                @Override
                public void resetGameObject() {
                }

                @Override
                public void _deallocateClass() {
                }

                @Override
                public void animationStateComplete(int animID) {
                    // Example with maxBounces 3: the first and second completions raise the count
                    // to 1 and 2 and restart the slot, and the third sets the slot inactive.
                    // Counts are reset only in initialize, so a slot that reached the limit and is
                    // activated again plays one more pass and then stops.
                    getHitCounts(BurstingConfettiGenerator2.this)[index]++;

                    if (maxBounces == -1) {
                        activate(index);
                    } else {
                        if (getHitCounts(BurstingConfettiGenerator2.this)[index] >= maxBounces) {
                            getActive(BurstingConfettiGenerator2.this)[index] = false;
                        } else {
                            activate(index);
                        }
                    }
                }

                @Override
                public void animationEvent(int trackIndex, float time, String eventsName) {

                }

                @Override
                public void update() {

                }

                @Override
                public void delayedUpdate() {
                }

                @Override
                public void paint(PolygonSpriteBatch graphics, Point point) {

                }
            };
            animations[i].gameObject = cb;
        }
    }

    public final void chooseAnimation(int i) {
        // Each slot gets one of three confetti frame sets; any result other than 0 or 1 selects
        // the third.
        int rand = PlatformService.getRandom(3);
        if (rand == 0) {
            animations[i].setFrames(BitmapCacher.confettiBurst1, 1800);
        } else if (rand == 1) {
            animations[i].setFrames(BitmapCacher.confettiBurst2, 1800);
        } else {
            animations[i].setFrames(BitmapCacher.confettiBurst3, 1800);
        }
    }

    public void setMaxBounces(int i, int bounces) {
        // The limit is a single value shared by every slot.
        maxBounces = bounces;
    }

    public void setEnabled(boolean b) {
        enabled = b;

        // Disabling only clears the flag; update and render then return early, and the timers and
        // active flags keep their state.
        if (enabled) {

            for (int i = 0; i < numObjects; i++) {
                timers[i].activate();
            }

        }
    }

    /**
     * Nulls the position, animation, angle, scale and speed data and sets enabled to false, so
     * update and render return before they read those arrays.
     */
    public void release() {
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = null;
            }
        }
        positions = null;
        if (scales != null) {
            scales = null;
        }
        if (angles != null) {
            angles = null;
        }
        if (speeds != null) {
            speeds = null;
        }

        if (animations != null) {
            for (int i = 0; i < animations.length; i++) {
                animations[i] = null;
            }
        }
        animations = null;

        if (objects != null) {
            objects = null;
        }

        enabled = false;
    }
}
