package com.taltavik.gamemanager;

import com.taltavik.platform.SpriteFrame;

/**
 * An animation made of sprite frames shown one after another, each for the same time. It plays
 * a number of loops (or for ever) and then tells its game object through
 * {@code animationStateComplete(animationId)}, staying on the last frame.
 */
public class FrameAnimation extends Animation {
    /** Time one update stands for: one frame at 60 per second. */
    public static final float UPDATE_MS = 1000f / 60f;

    /** How long each frame shows, in milliseconds. */
    public int frameDuration = 150;
    private float frameTime;
    private int loopsLeft;
    private boolean playing;

    /** owner may be null and set later through {@link #gameObject}. */
    public FrameAnimation(GameObject owner) {
        gameObject = owner;
    }

    /**
     * Uses the frames as animation 0, each shown for durationMs milliseconds. Null frames (a sprite
     * the game never loaded, e.g. SpriteVFX "unlock/unlock") play one blank frame: the 1x1
     * {@link com.taltavik.platform.Bitmap#defaultBitmap}, so callers that draw the current frame
     * still find one and the animation ends as usual.
     */
    public void setFrames(SpriteFrame[] frameList, int durationMs) {
        frames = new SpriteFrame[][]{frameList != null ? frameList : new SpriteFrame[]{new SpriteFrame(com.taltavik.platform.Bitmap.defaultBitmap)}};
        frameDuration = durationMs;
        currentAnimation = 0;
        currentFrame = 0;
        frameTime = 0;
    }

    @Override
    public void setAnimation(int animationId, boolean restart, int loopCount) {
        if (restart || animationId != currentAnimation || !playing) {
            currentFrame = 0;
            frameTime = 0;
        }
        currentAnimation = animationId;
        loopsLeft = loopCount;
        playing = true;
    }

    @Override
    public void update() {
        SpriteFrame[] row = currentRow();
        if (!playing || row == null || row.length == 0) {
            return;
        }
        frameTime += UPDATE_MS;
        while (playing && frameTime >= frameDuration) {
            frameTime -= frameDuration;
            currentFrame++;
            if (currentFrame >= row.length) {
                if (loopsLeft > 0) {
                    loopsLeft--;
                }
                if (loopsLeft == 0) {
                    currentFrame = row.length - 1;
                    playing = false;
                    if (gameObject != null) {
                        gameObject.animationStateComplete(currentAnimation);
                    }
                } else {
                    currentFrame = 0;
                }
            }
        }
    }

    /** Whether loops are still left to play. */
    public boolean isPlaying() {
        return playing;
    }

    private SpriteFrame[] currentRow() {
        if (frames == null || currentAnimation < 0 || currentAnimation >= frames.length) {
            return null;
        }
        return frames[currentAnimation];
    }

    private SpriteFrame currentSpriteFrame() {
        SpriteFrame[] row = currentRow();
        return row == null || currentFrame >= row.length ? null : row[currentFrame];
    }

    /** Width of the current frame; 0 without frames. */
    @Override
    public float getWidth() {
        SpriteFrame frame = currentSpriteFrame();
        return frame == null ? 0 : frame.bitmap.getWidth();
    }

    @Override
    public float getHeight() {
        SpriteFrame frame = currentSpriteFrame();
        return frame == null ? 0 : frame.bitmap.getHeight();
    }

    @Override
    public void deallocate() {
        playing = false;
        super.deallocate();
    }
}
