/*
 * Wraps one native particle system instance, referenced by nativeHandle. The first constructor
 * loads the effect folder's texture package and pack scale, then builds the native instance from
 * data.xml; the second clones an already loaded instance and shares its bitmap dictionary. Each
 * frame, update sends the position and scale to the native side. drawAt then has the native side
 * write every live particle into the four static buffers, reads them back, and draws each particle
 * through Bitmap.drawRegion while an optional collision box grows around them. Those static
 * buffers are shared by all instances and must be allocated before any draw, and each paint
 * overwrites them.
 */
package com.taltavik.gamemanager.particleEngine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class ParticleEffect {
    /**
     * Read by loadInBackground, which casts every element to Bitmap.
     */
    public static ArrayList allEffects = new ArrayList();
    public static float timeScale;
    /**
     * Holds seven floats per particle: x, y, anchor x, anchor y, rotation, scale x and scale y.
     */
    public static FloatBuffer vertexData;
    /**
     * Slot 1 is kept as lastParticleCount, and slot i + 2 holds particle i's bitmap index.
     */
    public static IntBuffer particleInfo;
    /**
     * Holds four shorts per particle: red, green, blue and alpha.
     */
    public static ShortBuffer indexData;
    /**
     * Holds one byte per particle, and a value of 1 selects the additive blend in drawParticle.
     */
    public static ByteBuffer flipData;
    public Bone bone;
    public boolean followBone;
    public boolean finished;
    public boolean complete;
    public String path;
    public String currentEffectName;
    public float packScale;
    /**
     * Maps a bitmap index to a Bitmap, looked up in drawParticle; clones share one dictionary with
     * the effect they were copied from.
     */
    public DictionaryKeyValue bitmaps = new DictionaryKeyValue();
    public ByteBuffer nativeHandle;
    public int lastParticleCount;
    public Point position;
    public float x;
    public float y;
    public float scale;
    public CollisionAABB collisionBox;
    public ArrayList listeners;
    public Integer[][] effectSounds;

    /**
     * Normalises path to forward slashes, no leading slash and one trailing slash, so "\fx\smoke"
     * becomes "fx/smoke/". It then loads "fx/smoke/package" and "fx/smoke/data.xml".
     */
    public ParticleEffect(String path, int maxParticles){

        path=path.replace("\\", "/");
        if( path.startsWith("/"))
            path = path.substring(1);
        if( !path.endsWith("/"))
            path = path+"/";
        Debug.print("Loading Particle Effect: " + path, (short) 1);
        Bitmap.loadPackage(path + "package");
        this.packScale = 1.0f;

        // The pack scale is read only when both the atlas and pack_settings.txt exist. The text
        // after the first "=" is parsed, so "scale=0.5" gives 0.5. Only IOException is caught, and
        // in that case the scale stays at 1.0.
        if (LoadResources.exists(path + "package" + ".atlas") && LoadResources.exists(path + "pack_settings.txt")) {
            try {
                this.packScale = Float.parseFloat(LoadResources.readText(path + "pack_settings.txt").split("=")[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.path = path;
        this.nativeHandle = initNative(Gdx.files.internal(path+"data.xml").readString(), GameManager.particleBufferSize, GameManager.particleIndicesSize, maxParticles);
        // A null handle means the native side returned no instance, so construction fails.
        if (nativeHandle == null) {
            throw new RuntimeException("Error loading particle effect at Native side: " + path);
        }
        setIdleTimeLimit(10);
        lastParticleCount = -1;
        position = new Point(0.0f, 0.0f);
        x = 0;
        y = 1;

    }

    /**
     * Clones the native instance of a loaded effect instead of reading data.xml again. Path, pack
     * scale and the bitmap dictionary are taken from toCopy, so disposing the bitmaps through
     * either effect affects both.
     */
    public ParticleEffect(ParticleEffect toCopy, int maxParticles){
        if(toCopy.nativeHandle==null)
            throw new RuntimeException("Particle Effect: Native instance cannot be null");
        this.path = toCopy.path;
        this.packScale = toCopy.packScale;
        this.nativeHandle = cloneNative(toCopy.nativeHandle, GameManager.particleBufferSize, GameManager.particleIndicesSize, maxParticles);
        if (nativeHandle == null) {
            throw new RuntimeException("Error loading particle effect at Native side: " + path);
        }
        if (nativeHandle == null) {
            throw new RuntimeException("Particle Effect: Native instance handle not valid");
        }
        this.bitmaps = toCopy.bitmaps;

        lastParticleCount = -1;
        setIdleTimeLimit(10);
        position = new Point(0.0f, 0.0f);
        x = 0;
        y = 1;
        this.scale = -1;
    }

    private native ByteBuffer initNative(String data, int bufferSize, int indicesSize, int maxParticles);

    private native ByteBuffer cloneNative(ByteBuffer parent, int bufferSize, int indicesSize, int maxParticles);

    private native void startNative(ByteBuffer instance, String name);

    private native void paintNative(ByteBuffer instance, FloatBuffer buffer, IntBuffer info, ShortBuffer indices, ByteBuffer flip, float x, float y);

    private native void updateNative(ByteBuffer instance, float x, float y, float scale);

    private native void deallocateNative(ByteBuffer instance);

    private native void killNative(ByteBuffer instance);

    private native void setIdleTimeLimitNative(ByteBuffer instance, int milis);

    private native void stopEmissionNative(ByteBuffer instance);

    public static void pause() {
    }

    /**
     * Runs only while Game.isPaused, and clears that flag first. A background thread then rebuilds
     * each listed Bitmap from its source and copies the new texture, region, source and size into
     * the existing object, so anyone holding that object sees the reloaded texture. Finally it
     * empties the list.
     */
    public static void loadInBackground() {
        if (Game.isPaused) {
            DebugScreenDisplay.showMessage("Loading Particle Effects in background", 5000);
            DebugScreenDisplay.showMessage("Loading Particle Effects in background", 5000);
            DebugScreenDisplay.showMessage("Loading Particle Effects in background", 5000);
            Game.isPaused = false;
            if (allEffects.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i=0; i<getAllEffects().size(); i++)
                        {
                            Bitmap b = (Bitmap) getAllEffects().get(i);
                            Bitmap bitmap = new Bitmap(b.source);
                            b.texture = bitmap.texture;
                            b.region = bitmap.region;
                            b.source = bitmap.source;
                            b.width = bitmap.width;
                            b.height = bitmap.height;
                        }
                        getAllEffects().clear();

                        DebugScreenDisplay.showMessage("Loading Particle Effects Complete", 5000);
                        DebugScreenDisplay.showMessage("Loading Particle Effects Complete", 5000);
                        DebugScreenDisplay.showMessage("Loading Particle Effects Complete", 5000);
                    }
                }).start();
            }
        }
    }

    public static ArrayList getAllEffects() {
        return allEffects;
    }

    /**
     * Sets the global time scale.
     */
    public static void setTimeScale(float v) {
        // Exits early when the scale is unchanged.
        if(v==timeScale)
            return;
        timeScale = v;
    }

    public static void prepare(){
    }

    public void addListener(ParticleEffectEventListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    /**
     * Draws one particle offset by its anchor and by pointToFollow, so pointToFollow acts as the
     * view origin. A missing bitmap or texture skips the particle, including its share of the
     * collision box.
     */
    public final void drawParticle(PolygonSpriteBatch batch, int bitmapIndex, float x, float y, float ax, float ay, float rotation, float scaleX, float scaleY, short cr, short cg, short cb, short ca, boolean flipX, Point pointToFollow) {
        Bitmap bitmap = (Bitmap) bitmaps.get(bitmapIndex);
        if (bitmap == null || bitmap.texture == null) {
            return;
        }

        if (flipX) {
            // The GL constants 770 and 1 are source alpha and one, which gives additive blending;
            // 770 and 771 are source alpha and one-minus-source-alpha, which gives ordinary alpha
            // blending. The blend is set per particle and stays on the batch for whatever it draws
            // next.
            batch.setBlendFunction(770,1);
        } else {
            batch.setBlendFunction(770,771);
        }

        Bitmap.drawRegion(batch,
                bitmap, x - ax - pointToFollow.x,
                y - ay - pointToFollow.y,
                -1, -1,
                -1, -1,
                cr, cg, cb, ca,
                ax, ay,
                -rotation,
                scaleX, scaleY);

        // Grows the box to cover the bitmap's scaled width and height on each side of the particle
        // position. For example, a 10-wide bitmap at x 100 with scale 2 reaches from 80 to 120.
        // The values are truncated to int.
        if (collisionBox != null) {
            float left = x - bitmap.getWidth() * scaleX / 1;
            float top = y - bitmap.getHeight() * scaleY / 1;
            float right = x + bitmap.getWidth() * scaleX / 1;
            float bottom = y + bitmap.getHeight() * scaleY / 1;
            if (left < collisionBox.left) {
                collisionBox.left = (int) (left);
            }
            if (right > collisionBox.right) {
                collisionBox.right = (int) right;
            }
            if (top < collisionBox.top) {
                collisionBox.top = (int) top;
            }
            if (bottom > collisionBox.bottom) {
                collisionBox.bottom = (int) bottom;
            }
        }
    }

    /**
     * Unloads the package, frees the native instance and disposes every bitmap, then nulls the
     * dictionary and the handle, so any later native call receives a null instance. Because clones
     * share the dictionary, their bitmaps are disposed too.
     */
    public void deallocate(){
        Bitmap.unloadPackage(path+"package");
        this.deallocateNative(this.nativeHandle);
        Object[] values = this.bitmaps.getAllValues();
        for ( int i = 0; i < values.length; i++) {
            ((Bitmap) values[i]).dispose();
        }

        this.bitmaps.clear();
        this.bitmaps = null;
        this.nativeHandle = null;
    }

    public void kill() {
        killNative(nativeHandle);
    }

    /**
     * Draw the current effect into the batch.
     *
     * @param batch the batch
     */
    public void draw(PolygonSpriteBatch batch, Point pointToFollow) {
        drawAt(batch, pointToFollow, x, y);
    }

    public void drawAt(PolygonSpriteBatch batch, Point pointToFollow, float x, float y) {
        // Resets the box to inverted extremes, so the first particle drawn sets all four sides.
        if (collisionBox != null) {
            collisionBox.left = 99999;
            collisionBox.right = -99999;
            collisionBox.top = 99999;
            collisionBox.bottom = -99999;
        }

        // Fills the shared static buffers for this frame, and everything read below comes from
        // this call.
        paintNative(this.nativeHandle, vertexData, particleInfo, indexData, flipData, x, y);

        // particleInfo[0] holds the number of particles to draw
        int particleCount = particleInfo.get(0);
        lastParticleCount = particleInfo.get(1);

        for (int i = 0; i < particleCount; i++) {
            // For example, particle 3 reads its bitmap index from particleInfo slot 5, floats 21
            // to 27 of vertexData, shorts 12 to 15 of indexData and byte 3 of flipData.
            int bitmapIndex = particleInfo.get(i + 2); // info[0] and info[1] contains counts
            float xPos = vertexData.get((i * 7));
            float yPos = vertexData.get((i * 7) + 1);
            float ax = vertexData.get((i * 7) + 2);
            float ay = vertexData.get((i * 7) + 3);
            float rot = vertexData.get((i * 7) + 4);
            float sx = vertexData.get((i * 7) + 5);
            float sy = vertexData.get((i * 7) + 6);
            short cr = indexData.get(i * 4);
            short cg = indexData.get((i * 4) + 1);
            short cb = indexData.get((i * 4) + 2);
            short ca = indexData.get((i * 4) + 3);
            boolean flipX = flipData.get(i) == 1;
            drawParticle(batch, bitmapIndex, xPos, yPos, ax, ay, rot, sx, sy, cr, cg, cb, ca, flipX, pointToFollow);
        }

        if (Debug.collectStats) {
            DebugScreenDisplay.particlesDrawn += lastParticleCount;
        }

        // If the box is still at the reset values, no particle extended it, so it falls back to a
        // 20 by 20 box around position; position (100, 50) gives left 90, right 110, top 40 and
        // bottom 60.
        if (collisionBox != null) {
            if (collisionBox.left == 99999 && collisionBox.right == -99999) {
                collisionBox.left = (int) (this.position.x - 10);
                collisionBox.right = (int) (this.position.x + 10);
                collisionBox.top = (int) (this.position.y - 10);
                collisionBox.bottom = (int) (this.position.y + 10);
            }
        }
        if (Debug.showParticleCount) {
            Bitmap.drawText(batch, lastParticleCount + "", this.position.x - pointToFollow.x, this.position.y - pointToFollow.y);
        }

        if (collisionBox != null) {
            collisionBox.paint(batch, pointToFollow);
        }
    }

    /**
     * Starts again the last effect name set by start2 or by the manager, and does nothing until a
     * name is set.
     */
    public void replay() {
        if (currentEffectName != null) {
            start2(currentEffectName);
        }
    }

    public void restart(){
        kill();
        replay();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setIdleTimeLimit(int milis) {
        setIdleTimeLimitNative(nativeHandle, milis);
    }

    /**
     * Kills any running particles, clears the finished and complete flags, and remembers the name
     * so replay can start it again.
     */
    public void start2(String effectName) {
        kill();
        complete = false;
        finished = false;
        this.currentEffectName = effectName;
        startNative(nativeHandle, effectName);
    }

    public void stopEmission() {
        stopEmissionNative(nativeHandle);
    }

    /**
     * When followBone is set, the bone's world position replaces position before it is sent to the
     * native side, so bone must not be null in that case.
     */
    public void update() {
        if (Debug.collectStats) {
            DebugScreenDisplay.particleEffectUpdates++;
        }

        if (followBone)
            setPosition(bone.getWorldX(), bone.getWorldY());

        updateNative(this.nativeHandle, this.position.x, this.position.y, scale);
    }
}
