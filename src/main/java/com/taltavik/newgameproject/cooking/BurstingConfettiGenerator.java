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

/**
 * Twenty confetti pieces held in parallel arrays indexed by piece. Each piece has a start timer, a
 * frame animation and an active flag. One shared instance comes from getInstance.
 */
public class BurstingConfettiGenerator {

    public static BurstingConfettiGenerator instance;
    public int loopLimit;
    public int[] completedLoops;
    public boolean enabled;
    public Point[] positions;
    public float[] velocityX;
    public float[] velocityY;
    public float[] rotationSpeed;
    public GameObject[] confettiObjects;
    public FrameAnimation[] animations;
    public boolean[] active;
    public Timer[] timers;
    public static int[] getCompletedLoops(BurstingConfettiGenerator generator) {
        return generator.completedLoops;
    }

    public static boolean[] getActiveFlags(BurstingConfettiGenerator generator) {
        return generator.active;
    }
    private static int NUM_CONFETTI = 20;  // Number of confetti pieces






    /**
     * initArrays must run first because attachAnimationListeners walks the animations array. A
     * loop limit of -1 means pieces loop without end.
     */
    public BurstingConfettiGenerator() {
        // Initialize the arrays and other resources
        initArrays();
        attachAnimationListeners();
        loopLimit = -1;
    }

    public static BurstingConfettiGenerator getInstance() {
        if (instance == null) {
            instance = new BurstingConfettiGenerator();
        }
        return instance;
    }
    /**
     * The next getInstance after this builds a fresh generator.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.release();
        }
        instance = null;
    }


    /**
     * enabled is cleared so that paint and update skip the arrays set to null here. active,
     * timers and completedLoops are left as they are.
     */
    public void release() {
        // Free the positions array and set to null
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = null;
            }
        }
        positions = null;

        // Free the velocity arrays and set to null
        if (velocityX != null) {
            velocityX = null;
        }
        if (velocityY != null) {
            velocityY = null;
        }

        // Free the rotation speed array and set to null
        if (rotationSpeed != null) {
            rotationSpeed = null;
        }
        //Free all Animations
        if (animations != null) {
            for (int i = 0; i < animations.length; i++) {
                animations[i] = null;
            }
        }
        animations = null;
        // Free the Confetti object array and set to null
        if (confettiObjects != null) {
            confettiObjects = null;
        }

        // Set enabled to false
        enabled = false;

    }



    public final void playRandomAnimation(int i) {

        // Picks one of three frame sets; any result other than 0 or 1 selects the third.
        int rand=PlatformService.getRandom(3);
        if(rand==0){
            animations[i].setFrames( BitmapCacher.confettiBurst1,1500);
        }
        else if(rand==1){
            animations[i].setFrames(BitmapCacher.confettiBurst2,1500);
        }
        else{
            animations[i].setFrames(BitmapCacher.confettiBurst3,1500);
        }

    }
    /**
     * Each animation gets its own owner object so the completion callback knows which piece
     * finished. completedLoops is zeroed only in initArrays. With loop limit 3, a piece restarts
     * after its first and second completion and goes inactive after the third. With limit 0 it
     * goes inactive after the first.
     */
    public final void attachAnimationListeners() {

        for (int i = 0; i < animations.length; i++) {
            // A per-iteration copy is needed because an anonymous class can only capture
            // effectively final locals, and i changes.
            int confettiIndex = i;  // Store the index in a variable

            // Create a new GameObject for each confetti piece
            GameObject confetti = new GameObject(-1) {

                // Use the stored index
                @Override
                public void animationStateComplete(int currentState) {
                    // Increase the completed loops count for the specific confetti piece
                    getCompletedLoops(BurstingConfettiGenerator.this)[confettiIndex]++;

                    // Check if the loop limit has been reached for this specific confetti piece
                    if (loopLimit == -1) {
                        // Without a loop limit the animation is restarted every time it completes
                        startAnimation(confettiIndex);
                    } else {
                        // With a loop limit the confetti piece is deactivated once the limit is reached
                        if (getCompletedLoops(BurstingConfettiGenerator.this)[confettiIndex] >= loopLimit) {
                            getActiveFlags(BurstingConfettiGenerator.this)[confettiIndex] = false;
                        } else {
                            startAnimation(confettiIndex);
                        }
                    }
                }

                @Override
                public void animationEvent(int trackIndex, float time, String eventName) {
                    // Handle animation events if required
                }

                @Override
                public void delayedUpdate() {
                    // Handle delayed updates if required
                }

                @Override
                public void paint(PolygonSpriteBatch batch, Point offset) {
                    // Custom paint logic if required
                }

                @Override
                public void resetGameObject() {
                    // Reset logic if required
                }

                @Override
                public void update() {
                    // Custom update logic if required
                }
            };

            // Store the confetti object with the index
            animations[i].gameObject = confetti;
        }
    }


    /**
     * The four fixed ranges below place pieces 0-4, 5-9, 10-14 and 15 onward in separate screen
     * quarters with a 20-pixel margin. Because the first three loops use fixed bounds,
     * NUM_CONFETTI must be at least 15.
     */
    public final void initArrays() {
        positions = new Point[NUM_CONFETTI];
        velocityY = new float[NUM_CONFETTI];
        velocityX = new float[NUM_CONFETTI];
        rotationSpeed = new float[NUM_CONFETTI];
        completedLoops = new int[NUM_CONFETTI];

        animations = new FrameAnimation[NUM_CONFETTI];
        active = new boolean[NUM_CONFETTI];
        timers = new Timer[NUM_CONFETTI];  // Initialize timers array
        for(int i=0;i<NUM_CONFETTI;i++){
            completedLoops[i] = 0;  // Reset completed loops
            positions[i] = new Point();
            animations[i] = new FrameAnimation(null);  // Owner object is set later in attachAnimationListeners
            // Random delays between 1 and 5 stagger the start of each piece.
            timers[i] = new Timer(PlatformService.randomFloatBetween(1.0f, 5.0f)); // Randomize timer delay
            playRandomAnimation(i);


        }


        for (int i = 0; i < 5; i++) {
            positions[i].x = (float) (PlatformService.randomInt(20, GameManager.screenWidth / 2));  // Left bottom
            positions[i].y = (float) (PlatformService.randomInt(20, GameManager.screenHeight / 2));  // Bottom half
        }

        for (int i = 5; i < 10; i++) {
            positions[i].x = (float) (PlatformService.randomInt(GameManager.screenWidth / 2, GameManager.screenWidth - 20));  // Right bottom
            positions[i].y = (float) (PlatformService.randomInt(20, GameManager.screenHeight / 2));  // Bottom half
        }

        for (int i = 10; i < 15; i++) {
            positions[i].x = (float) (PlatformService.randomInt(20, GameManager.screenWidth / 2));  // Left top
            positions[i].y = (float) (PlatformService.randomInt(GameManager.screenHeight / 2, GameManager.screenHeight - 20));  // Top half
        }

        for (int i = 15; i < NUM_CONFETTI; i++) {
            positions[i].x = (float) (PlatformService.randomInt(GameManager.screenWidth / 2, GameManager.screenWidth - 20));  // Right top
            positions[i].y = (float) (PlatformService.randomInt(GameManager.screenHeight / 2, GameManager.screenHeight - 20));  // Top half
        }


    }
    public void startAnimation(int confettiPiece) {
        active[confettiPiece] = true;
        animations[confettiPiece].setAnimation(0, true, 1);
    }
    /**
     * Each frame is drawn centred on its position, with the pivot at its middle. For example, a
     * 40-pixel-wide frame at x 100 starts at 80.
     */
    public void paint(PolygonSpriteBatch batch) {
        if (enabled) {
            for (int i = 0; i < NUM_CONFETTI; i++) {
                if (active[i]) {
                    float x = positions[i].x - animations[i].getWidth() / 2;
                    float y = positions[i].y - animations[i].getHeight() / 2;
                    Bitmap.drawRotatedScaled(
                            batch,
                            animations[i].frames[animations[i].currentAnimation][animations[i].currentFrame],
                            x,
                            y,
                            animations[i].getWidth() / 2, animations[i].getHeight() / 2,
                            2,
                            2,
                            0,
                            255, 255, 255, 255
                    );
                }
            }
        }
    }
    /**
     * Enabling activates every start timer. Disabling only makes paint and update skip, keeping
     * active flags, timers and loop counts.
     */
    public void setEnabled(boolean isEnabled1) {
        enabled = isEnabled1;
        if(enabled==true){
            for(int i=0;i<NUM_CONFETTI;i++){
                timers[i].activate();
            }
        }

    }


    /**
     * confettiIndex is not used; one limit applies to all pieces and is read at each completion.
     */
    public void setLoopLimit(int confettiIndex, int loopLimit) {
        this.loopLimit = loopLimit;
    }

    public void update() {
        if (enabled) {
            for (int i = 0; i < NUM_CONFETTI; i++) {
                // If the timer for the specific confetti has finished, start its animation
                if (timers[i].update()) {
                    startAnimation(i);
                    timers[i].stop();
                }

                // If the animation for the specific confetti is active, update it
                if (active[i]) {
                    animations[i].update();
                }
            }
        }
    }

}
