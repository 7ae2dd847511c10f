/*
 * Tracks a fade as a state number plus a frame counter. Update advances the counter only while
 * fading and steps to the next state when it reaches fadeFrames. Paint turns state and counter
 * into the alpha of a black full-screen rectangle. COVERED holds until the owner calls
 * setState(UNCOVERING), and release drops straight to DONE, which paints nothing.
 */
package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.Bitmap;

/**
 * A full-screen fade used as a screen transition. States: 0 covering (fading in), 1 covered,
 * 2 uncovering (fading out), 3 done. The owner moves it from 1 to 2 once the work behind the
 * cover is done.
 */
public class ScreenAnim {
    public static final int COVERING = 0;
    public static final int COVERED = 1;
    public static final int UNCOVERING = 2;
    public static final int DONE = 3;

    private final int fadeFrames;
    /**
     * Starts at DONE, so nothing is drawn until setState(COVERING).
     */
    private int state = DONE;
    private int frame;

    public ScreenAnim() {
        this(20);
    }

    public ScreenAnim(int fadeFrames) {
        // Keeps at least one frame so the paint divisions never divide by zero.
        this.fadeFrames = Math.max(1, fadeFrames);
    }

    public void setState(int state) {
        this.state = state;
        frame = 0;
    }

    public int getState() {
        return state;
    }

    public void update() {
        if (state == COVERING || state == UNCOVERING) {
            frame++;
            if (frame >= fadeFrames) {
                // Relies on consecutive state numbers: COVERING + 1 is COVERED and UNCOVERING + 1
                // is DONE.
                setState(state + 1);
            }
        }
    }

    public void paint(PolygonSpriteBatch batch) {
        float cover;
        switch (state) {
            case COVERING:
                // With the default 20 frames, frame 5 gives cover 0.25 and alpha (int) 63.75 = 63.
                cover = frame / (float) fadeFrames;
                break;
            case COVERED:
                cover = 1;
                break;
            case UNCOVERING:
                cover = 1 - frame / (float) fadeFrames;
                break;
            default:
                return;
        }
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, (int) (255 * cover));
    }

    public void release() {
        state = DONE;
    }
}
