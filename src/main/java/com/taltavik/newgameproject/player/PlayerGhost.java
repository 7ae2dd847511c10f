/*
 * Replays recorded player frames as a ghost while gameplay runs at a time scale other than 1.
 * setFrameState stores animation data into the slot at recordIndex. Once frameCounter passes
 * frameDelay, each update applies frames[playIndex] (position, rotation, flip, time scale,
 * animation and bone rotation), resets that slot and advances circularly. Playback stops as soon
 * as the time scale returns to 1, and paint draws nothing unless playing.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SetStateListener;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class PlayerGhost extends GameObject implements SetStateListener {

    public PlayerAnimFrameInfo[] frames;
    public boolean isPlaying;
    public int playIndex;  //stores the index of frames
    public int recordIndex; //recorded index of frames
    public int frameDelay; // updates to wait before playback starts
    public int frameCounter; //once it exceeds frameDelay, playIndex advances every update
    /**
     * Receives each frame's boneRotation. It must be set before playback, because applyFrame uses
     * it without a null check.
     */
    public Bone bone;

    /**
     * This method is used to apply the info from the player frameinfo to the ghost
     * @param frame
     */
    public final void applyFrame(PlayerAnimFrameInfo frame){
        //apply the points
        position.x = frame.posX;
        position.y = frame.posY;

        //apply rotation
        rotation = frame.rotation;

        //apply flipped
        animation.spineSkeleton.skeleton.setFlipX(frame.flipped);

        //apply timescale
        setDeltaTime(frame.timeScale);

        //apply animation
        if (frame.animIndex != -1) {
            // An animIndex of -1, the value reset leaves, keeps the current animation.
            animation.setAnimation(frame.animIndex, frame.loop, frame.trackIndex);
        }

        //apply bone rotation
        bone.setRotation(frame.boneRotation);
    }

    public void stopPlayback(){
        isPlaying = false;
    }
    //constructor
    protected PlayerGhost() {
        super(0);
    }

    @Override
    public void setFrameState(int animIndex, boolean loop, int trackIndex) {
        // Writes only the animation fields of the slot at recordIndex, which must already point at
        // an allocated frame.
        frames[recordIndex].animIndex = animIndex;
        frames[recordIndex].loop = loop;
        frames[recordIndex].trackIndex = trackIndex;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if(!isPlaying)
            return;
        if(tintColor != null){
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point, false);
    }

    @Override
    public void update() {
        if(!isPlaying)
            return;
        if(ViewGameplay.getTimeScale() == 1){
            stopPlayback();
            return;
        }
        // With frameDelay 3, the counter climbs from 0 to 4 over four updates, and the fifth
        // update plays frames[0]. From then on one frame plays per update, wrapping from the last
        // back to 0.
        if(frameCounter > frameDelay) {
            PlayerAnimFrameInfo frame = frames[playIndex];
            applyFrame(frame);
            // The played slot is reset. If it is not re-recorded before the next lap, it replays
            // at position 0,0 with no animation change.
            frame.reset();
            //increment counters for ghosts
            playIndex++;
            if(playIndex >= frames.length)
                playIndex = 0;
        } else {
            frameCounter ++;
        }
        animation.update();
    }

    @Override
    public void animationEvent(int trackIndex, float loopCount, String event) {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationStateComplete(int completedTrackIndex) {

    }

    @Override
    public void resetGameObject() {

    }

    public class PlayerAnimFrameInfo {
        public float posX, posY;
        public float  rotation;
        public boolean flipped;
        public float timeScale;
        public int animIndex;
        public boolean loop;
        public int trackIndex;
        public float boneRotation;

        public void reset() {
            posX = 0;
            posY = 0;
            rotation = 0;
            flipped = false;
            timeScale = 1;
            // applyFrame treats -1 as "no animation change".
            animIndex = -1;
            loop = false;
            trackIndex = -1;
        }
    }


}
