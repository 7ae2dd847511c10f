package com.taltavik.RIRecorder;

import com.badlogic.gdx.Gdx;
import com.taltavik.RIRecorder.dataContainers.BitmapDataContainer;
import com.taltavik.RIRecorder.dataContainers.DeviceMetaDataContainer;
import com.taltavik.RIRecorder.dataContainers.GameFontDataContainer;
import com.taltavik.RIRecorder.dataContainers.MetaDataContainer;
import com.taltavik.RIRecorder.dataContainers.RecorderDataContainer;
import com.taltavik.RIRecorder.dataContainers.SpineDataContainer;
import com.taltavik.RIRecorder.dataContainers.TouchDataContainer;
import com.taltavik.RIRecorder.utils.GzipUtils;
import com.taltavik.RIRecorder.utils.RecorderConfig;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;
import com.taltavik.platform.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records what the game draws, frame by frame, for later replay by RIRecordPlayer. A frame is
 * RecorderConfig.fps-th of a second of recording time (paused time does not count). Each drawn
 * resource gets one container per instance within a frame. When RecorderConfig.durationSeconds are
 * full the recording (a clip) is written, gzipped, to the local folder RecorderConfig.folder + "Clips",
 * and its path is added as a line to this launch's index file "rec-desktop-<launch>-0-indexed" in
 * RecorderConfig.folder, the folder RIRecorderPlayBackView plays; then a new clip starts. Container
 * arrays hold frame firstFrameNumber at index 0. Nothing is recorded unless prepared and started;
 * every call is cheap while off.
 */
public class RIGamePlayRecorder {
    private static boolean initialized, prepared, recording, paused, pausedByView, paintingHUD;
    private static long recordedMillis, lastTick, drawFrame;
    private static int frame = -1, frames, fileCount, launch, at;
    private static final List<RecorderDataContainer> containers = new ArrayList<>();
    private static final Map<String, List<RecorderDataContainer>> byKey = new HashMap<>();
    private static final Map<String, Integer> instancesThisFrame = new HashMap<>();
    private static final Map<String, List<String>> resources = new HashMap<>();
    private static DeviceMetaDataContainer meta;
    /** The level being played, as the player reads it: "mapPath:levelName:levelIndex". */
    private static String level;
    private static int drawOrder;

    public static synchronized void initialize() {
        initialized = true;
        launch = Integer.parseInt(ExtensionGDX.gameClient.getStoredString("recorderLaunchCount", "0")) + 1;
        ExtensionGDX.gameClient.saveStoredString("" + launch, "recorderLaunchCount");
    }

    /** Sets up an empty recording (may run off the render thread). */
    public static synchronized void prepare() {
        if (!initialized) {
            return;
        }
        frames = RecorderConfig.fps * RecorderConfig.durationSeconds;
        containers.clear();
        byKey.clear();
        resources.clear();
        meta = new DeviceMetaDataContainer();
        meta.FPS = RecorderConfig.fps;
        meta.RECORDING_DURATION_IN_SECONDS = RecorderConfig.durationSeconds;
        if (level != null) {
            meta.frameCountVsLevelMapping.put(0, level);
        }
        recordedMillis = 0;
        frame = -1;
        prepared = true;
    }

    public static synchronized void startRecording() {
        if (prepared) {
            recording = true;
            lastTick = System.currentTimeMillis();
        }
    }

    /** Game paused (an ad or the app in the background); the time away is noted. */
    public static synchronized void pauseRecording() {
        tick();
        if (recording && meta != null) {
            meta.frameCountVsFocusMapping.put(Math.max(frame, 0), "false");
        }
        paused = true;
    }

    public static synchronized void resumeRecording() {
        if (paused && recording && meta != null) {
            int millis = (int) (System.currentTimeMillis() - lastTick);
            meta.focusDurationMapping.put(Math.max(frame, 0), millis);
            meta.adDurationMapping.put(Math.max(frame, 0), millis);
            // Paused time is not recorded: the focus comes back on the next frame.
            meta.frameCountVsFocusMapping.put(Math.max(frame, 0) + 1, "true");
        }
        paused = false;
        lastTick = System.currentTimeMillis();
    }

    /** A level starts: from this frame, and in the clips that follow, the recording is of this level. */
    public static synchronized void recordLevelStart(String mapPath, String levelName, int levelIndex) {
        level = mapPath + ":" + levelName + ":" + levelIndex;
        if (meta != null) {
            meta.frameCountVsLevelMapping.put(Math.max(frame, 0), level);
        }
    }

    /** A view keeps its own drawing (such as the splash) out of the recording. */
    public static synchronized void setRecordingPaused(boolean p) {
        pausedByView = p;
    }

    /** HUD drawing is in screen space; it is recorded on the HUD layer. */
    public static void setPaintingHUD(boolean hud) {
        paintingHUD = hud;
    }

    private static boolean on() {
        return recording && !paused && !pausedByView;
    }

    /** Moves the frame counter on with recording time; starts a new frame when it changed. */
    private static void tick() {
        if (!recording || paused) {
            return;
        }
        long now = System.currentTimeMillis();
        recordedMillis += now - lastTick;
        lastTick = now;
        int f = (int) (recordedMillis * RecorderConfig.fps / 1000);
        boolean newFrame = f != frame;
        if (newFrame) {
            if (f >= frames) {
                write();
                prepare();
                recording = true;
                f = 0;
            }
            frame = f;
        }
        // The game draws several times in one recorded frame: each draw counts its instances afresh.
        long draw = Gdx.graphics == null ? 0 : Gdx.graphics.getFrameId();
        if (newFrame || draw != drawFrame) {
            drawFrame = draw;
            instancesThisFrame.clear();
            drawOrder = 0;
        }
    }

    private static int resourceIndex(String list, String entry) {
        List<String> l = resources.computeIfAbsent(list, k -> new ArrayList<>());
        int i = l.indexOf(entry);
        if (i < 0) {
            l.add(entry);
            i = l.size() - 1;
        }
        return i + 1;
    }

    @SuppressWarnings("unchecked")
    private static <T extends RecorderDataContainer> T container(String key, java.util.function.IntFunction<T> create) {
        int n = instancesThisFrame.merge(key, 1, Integer::sum);
        List<RecorderDataContainer> list = byKey.computeIfAbsent(key, k -> new ArrayList<>());
        if (list.size() < n) {
            T c = create.apply(frames);
            c.firstFrameNumber = frame;
            list.add(c);
            containers.add(c);
        }
        T c = (T) list.get(n - 1);
        c.lastFrameNumber = frame;
        at = frame - (int) c.firstFrameNumber;
        c.drawOrder[at] = drawOrder++;
        return c;
    }

    /** One bitmap drawn at (x, y) with scale, rotation and origin. */
    public static synchronized void recordBitmapDraw(Bitmap bitmap, float x, float y, float scaleX, float scaleY, float rotation, float originX, float originY) {
        tick();
        if (!on() || bitmap == null) {
            return;
        }
        String key = bitmap.path + ":" + (paintingHUD ? 1 : 0);
        BitmapDataContainer c = container("b:" + key, BitmapDataContainer::new);
        c.resourceIndex[at] = resourceIndex("bitmapPaths", key);
        c.posX[at] = x;
        c.posY[at] = y;
        c.scaleX[at] = Math.round(scaleX * 100);
        c.scaleY[at] = Math.round(scaleY * 100);
        c.rotation[at] = rotation;
        c.originX[at] = Math.round(originX * 100);
        c.originY[at] = Math.round(originY * 100);
    }

    /** A touch at (x, y), in game units. */
    public static synchronized void recordTouch(float x, float y) {
        tick();
        if (on()) {
            TouchDataContainer c = container("t", TouchDataContainer::new);
            c.posX[at] = x;
            c.posY[at] = y;
        }
    }

    /** A named GUI element (such as "Sound_ON") at (x, y) on the given layer. */
    public static synchronized void recordElement(String name, float x, float y, int scale, int layer) {
        recordText(name + ":" + layer, x, y, scale);
    }

    /** Debug text drawn over the game. */
    public static synchronized void drawDebugText(String text, float x, float y, int scale, int layer) {
        recordText(text + ":" + layer, x, y, scale);
    }

    private static void recordText(String entry, float x, float y, float scale) {
        tick();
        if (!on()) {
            return;
        }
        GameFontDataContainer c = container("f:" + entry, GameFontDataContainer::new);
        c.resourceIndex[at] = resourceIndex("fonts", entry);
        c.posX[at] = x;
        c.posY[at] = y;
        c.scaleX[at] = Math.round(scale * 100);
    }

    /** A game event (a sound played) at (x, y). */
    public static synchronized void recordEvent(String value, float volume, float x, float y, int rotation) {
        tick();
        if (on()) {
            meta.frameCountVsActivityMapping.put(frame, value + ":" + volume + ":" + x + ":" + y + ":" + rotation);
        }
    }

    /** A skeleton as it is drawn this frame. */
    public static synchronized void recordSkeleton(SpineSkeletonRI skeleton) {
        tick();
        if (!on() || skeleton == null) {
            return;
        }
        String key = skeleton.path + ":" + skeleton.scale + ":" + (paintingHUD ? 1 : 0);
        SpineDataContainer c = container("s:" + key, SpineDataContainer::new);
        c.resourceIndex[at] = resourceIndex("skeletonPaths", key);
        c.posX[at] = skeleton.skeleton.getX();
        c.posY[at] = skeleton.skeleton.getY();
        c.scaleX[at] = Math.round(skeleton.skeleton.getRootBone().getScaleX() * 100);
        c.scaleY[at] = Math.round(skeleton.skeleton.getRootBone().getScaleY() * 100);
        c.rotation[at] = skeleton.skeleton.getRootBone().getRotation();
        c.currentAnim[at] = skeleton.currentAnimation;
        c.currentTime[at] = skeleton.state.getCurrent(0) == null ? 0 : Math.round(skeleton.state.getCurrent(0).getTrackTime() * 100);
    }

    public static synchronized void logException(Exception e) {
        if (meta != null) {
            meta.frameCountVsExceptionMapping.put(Math.max(frame, 0), String.valueOf(e));
        }
    }

    /** Writes the recording: the resource lists, the device data, every container, then null. */
    private static void write() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
                String[] prefixes = {"s:", "b:", "f:"};
                String[] lists = {"skeletonPaths", "bitmapPaths", "fonts"};
                for (int k = 0; k < lists.length; k++) {
                    List<String> l = resources.getOrDefault(lists[k], new ArrayList<>());
                    // Most instances in one frame = the containers made for that resource.
                    short[] max = new short[l.size()];
                    for (int i = 0; i < max.length; i++) {
                        max[i] = (short) byKey.getOrDefault(prefixes[k] + l.get(i), new ArrayList<>()).size();
                    }
                    out.writeObject(new MetaDataContainer(lists[k], l.toArray(new String[0]), max));
                }
                out.writeObject(meta);
                for (RecorderDataContainer c : containers) {
                    out.writeObject(c);
                }
                out.writeObject(null);
            }
            String clip = RecorderConfig.folder + "Clips/rec-" + launch + "-" + (fileCount++) + ".gz";
            if (Gdx.files != null) {
                Gdx.files.local(clip).writeBytes(GzipUtils.gzip(bos.toByteArray()), false);
                Gdx.files.local(RecorderConfig.folder + "/rec-desktop-" + launch + "-0-indexed").writeString(clip + "\n", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
