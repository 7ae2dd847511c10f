/*
 * Replays a gzip-compressed recording of a game session. The constructor deserializes per-frame
 * data containers (spine skeletons, bitmaps, fonts, decoration polygons, touches, camera, device
 * metadata and named path tables), preloads skeleton pools, bitmaps and level maps, and derives
 * the playable frame range. Each update moves currentFrame from fast-forward or rewind input and
 * refreshes focus, activity, level, exception and focus-loss state from the device metadata maps.
 * Only when the frame changes does it rebuild the sorted visibleContainers list and pose pooled
 * skeletons. paint then draws entries whose metadata draw flag is zero through the recorded camera
 * transform, while paintGUI draws flagged entries in raw coordinates plus touches, the timeline
 * and status overlays.
 */
package com.taltavik.RIRecorder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.RIRecorder.dataContainers.BitmapDataContainer;
import com.taltavik.RIRecorder.dataContainers.CameraDataContainer;
import com.taltavik.RIRecorder.dataContainers.DecoPolyDataContainer;
import com.taltavik.RIRecorder.dataContainers.DeviceMetaDataContainer;
import com.taltavik.RIRecorder.dataContainers.GameFontDataContainer;
import com.taltavik.RIRecorder.dataContainers.MetaDataContainer;
import com.taltavik.RIRecorder.dataContainers.RecorderDataContainer;
import com.taltavik.RIRecorder.dataContainers.SpineDataContainer;
import com.taltavik.RIRecorder.dataContainers.TouchDataContainer;
import com.taltavik.RIRecorder.utils.GzipUtils;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.SpineSkeleton;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;

/**
 * Every per-frame array in a container is indexed by currentFrame minus that container's
 * firstFrameNumber, so index 0 is its first recorded frame. Stored resourceIndex values are
 * one-based, with 0 meaning no resource, which is why each lookup subtracts one before reading a
 * metadata table.
 */
public class RIRecordPlayer extends GameView implements AnimationEventListener, PlaybackCamera {

    /**
     * Static, so each constructed player overwrites it; it equals recording seconds times fps,
     * e.g. 60 s at 30 fps gives 1800.
     */
    public static int totalFrameCount;
    /**
     * Set to 60 in the constructor; frameStep divides a literal 60.0f by fps rather than reading
     * this field.
     */
    public final int baseFps;
    public final ArrayList spineContainers;
    public final ArrayList bitmapContainers;
    public final ArrayList fontContainers;
    public final ArrayList decoPolyContainers;
    /**
     * Named path tables from the recording; the code reads 'skeletonPaths', 'bitmapPaths' and
     * 'fonts', each holding one colon-separated string per resource index.
     */
    public final DictionaryKeyValue metaDataByName;
    /**
     * Per resource index, stored as a string key, how many pooled skeletons of that resource have
     * been handed out during the current rebuild in update.
     */
    public final DictionaryKeyValue skeletonUseCount;
    /**
     * Bitmaps loaded once in the constructor, keyed by the resolved path including the
     * extracted-bundle prefix when that copy exists; both paint passes resolve names the same way
     * so their lookups match.
     */
    public final DictionaryKeyValue bitmapCache;
    /**
     * Which pooled skeleton was posed for each visible spine container at the current frame; both
     * paint passes render through this map.
     */
    public final DictionaryKeyValue skeletonByContainer;
    /**
     * Preloaded skeletons keyed 'resourceIndex_instance', e.g. '3_0' and '3_1' for two instances
     * of resource 3.
     */
    public final DictionaryKeyValue skeletonPool;
    /**
     * Smallest first frame over font, spine, bitmap and decoration-polygon containers; touch and
     * camera containers do not widen the range.
     */
    public final int minFrame;
    /**
     * Largest last frame over the same four container kinds; update keeps currentFrame below it.
     */
    public final int maxFrame;
    public final RIRecorderPlayBackView playBackView;
    /**
     * Containers that have data at currentFrame, rebuilt by update only when the frame changes and
     * sorted by recorded draw order before the paint passes walk them.
     */
    public final ArrayList visibleContainers;
    /**
     * Set while a seek key is held; update reassigns it from resetValue every tick, so only a key
     * release or toggle clears it.
     */
    public boolean fastForward;
    public boolean rewind;
    public float cameraZoom;
    public float touchX;
    public float touchY;
    /**
     * Counts update ticks while seeking; currentFrame moves one recorded frame each time the gap
     * to lastSyncFrame reaches frameStep.
     */
    public long frameCounter;
    public long lastSyncFrame;
    public int lastPolledIndex = 0;
    public DictionaryKeyValue frameKeysByIndex;
    public DictionaryKeyValue levelByFrame;
    /**
     * Frame for which visibleContainers and skeleton poses were last rebuilt; update skips the
     * rebuild while currentFrame equals it.
     */
    public int lastDrawnFrame = -999;
    public DeviceMetaDataContainer deviceMeta;
    public ArrayList touchContainers;
    /**
     * Written back into fastForward and rewind every seeking tick; true keeps seeking active until
     * input clears the flag.
     */
    public boolean resetValue = true;
    public CameraDataContainer cameraData;
    /**
     * Only entry 0 is read, as the touch marker color.
     */
    public ColorRGBA[] gradientColors = new ColorRGBA[10];
    public int fps;
    public int durationSeconds;
    /**
     * Update ticks per recorded frame, 60 divided by fps and truncated: 30 fps gives 2, 60 fps
     * gives 1.
     */
    public int frameStep;
    /**
     * Vertical position of the timeline bar; paintGUI eases it toward a target row, and the
     * pointer handlers hit-test taps against it.
     */
    public float timelineY = 200 + GameManager.screenHeight * 0.97f;
    public int currentFrame;
    /**
     * Focus state text from the recording; checks use contains("true"), not equality.
     */
    public String hasFocus = "true";
    public boolean adShown = false;
    public float focusDuration;
    public String activityOnTop = "Gdx";
    public String launchCount;
    public boolean focusLost;
    /**
     * Tags whose font entries receive a dark backdrop in paint.
     */
    public ArrayList activeTags;
    public String exceptionText;
    public String levelText = "";
    public ArrayList mapList;
    public float controlHeight = 150;
    public int unusedInt;

    public RIRecordPlayer(RIRecorderPlayBackView p, String path) {
        this.baseFps = 60;
        this.spineContainers = new ArrayList();
        this.bitmapContainers = new ArrayList();
        this.fontContainers = new ArrayList();
        this.decoPolyContainers = new ArrayList();
        this.metaDataByName = new DictionaryKeyValue();
        this.skeletonUseCount = new DictionaryKeyValue();
        this.bitmapCache = new DictionaryKeyValue();
        this.skeletonByContainer = new DictionaryKeyValue();
        playBackView = p;
        frameKeysByIndex = new DictionaryKeyValue();
        touchContainers = new ArrayList();
        levelByFrame = new DictionaryKeyValue();
        activeTags = new ArrayList();
        visibleContainers = new ArrayList();
        initActivities();
        {
            // With integer division i / 10 is 0 for every i here, and (10 - i) / 10 is 1 only for
            // i = 0, so entry 0 becomes (0, 255, 255, 255) and entries 1 to 9 become (0, 0, 255,
            // 255).
            for (int i = 0; i < gradientColors.length; i++) {
                gradientColors[i] = new ColorRGBA(255 * (i / gradientColors.length), 255 * ((gradientColors.length - i) / gradientColors.length), 255, 255);
            }
        }
        try {
            // The whole file is read through the platform file loader and un-gzipped into memory
            // before any object is deserialized.
            byte[] compressed = GzipUtils.unGzipToBuffer(GameGDX.instance.fileLoader.readBytes(path));
            ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
            // resolveClass is overridden so only class names accepted by isRecordingClass can be
            // instantiated; any other class aborts the read with InvalidClassException, which the
            // catch below prints, keeping the containers read up to that point.
            ObjectInputStream ois = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isRecordingClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in recording");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object obj;
            // Reading stops on a null object; reaching the end of the stream instead throws
            // EOFException, which the catch prints while everything already collected stays in
            // place.
            while ((obj = ois.readObject()) != null) {
                // Objects are routed by type: camera and device metadata keep only the last
                // instance read, metadata tables are keyed by name so a repeated name replaces the
                // earlier one, and other types are dropped.
                if (obj instanceof SpineDataContainer) {
                    spineContainers.add((SpineDataContainer) obj);
                } else if (obj instanceof BitmapDataContainer) {
                    bitmapContainers.add((BitmapDataContainer) obj);
                } else if (obj instanceof CameraDataContainer) {
                    cameraData = (CameraDataContainer) obj;
                } else if (obj instanceof TouchDataContainer) {
                    touchContainers.add((TouchDataContainer) obj);
                } else if (obj instanceof DeviceMetaDataContainer) {
                    deviceMeta = (DeviceMetaDataContainer) obj;
                } else if (obj instanceof GameFontDataContainer) {
                    fontContainers.add((GameFontDataContainer) obj);
                } else if (obj instanceof DecoPolyDataContainer) {
                    decoPolyContainers.add((DecoPolyDataContainer) obj);
                } else if (obj instanceof MetaDataContainer) {
                    metaDataByName.put(((MetaDataContainer) obj).name, (MetaDataContainer) obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cameraData == null) {
            Debug.print("");
        }
        // Device metadata is needed from here on; fps and recorded duration determine
        // totalFrameCount and frameStep.
        fps = deviceMeta.FPS;
        durationSeconds = deviceMeta.RECORDING_DURATION_IN_SECONDS;
        totalFrameCount = (durationSeconds) * fps;
        frameStep = (int) (60.0f / (fps));
        // min and max start at opposite extremes so the first container examined sets both; the
        // four loops below then widen the range.
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        for (int i = 0; i < fontContainers.size(); i++) {
            if (((RecorderDataContainer) fontContainers.get(i)).firstFrameNumber < min) {
                min = ((RecorderDataContainer) fontContainers.get(i)).firstFrameNumber;
            }
            if (((RecorderDataContainer) fontContainers.get(i)).lastFrameNumber > max) {
                max = ((RecorderDataContainer) fontContainers.get(i)).lastFrameNumber;
            }
        }
        for (int i = 0; i < spineContainers.size(); i++) {
            if (((RecorderDataContainer) spineContainers.get(i)).firstFrameNumber < min) {
                min = ((RecorderDataContainer) spineContainers.get(i)).firstFrameNumber;
            }
            if (((RecorderDataContainer) spineContainers.get(i)).lastFrameNumber > max) {
                max = ((RecorderDataContainer) spineContainers.get(i)).lastFrameNumber;
            }
        }
        for (int i = 0; i < bitmapContainers.size(); i++) {
            if (((RecorderDataContainer) bitmapContainers.get(i)).firstFrameNumber < min) {
                min = ((RecorderDataContainer) bitmapContainers.get(i)).firstFrameNumber;
            }
            if (((RecorderDataContainer) bitmapContainers.get(i)).lastFrameNumber > max) {
                max = ((RecorderDataContainer) bitmapContainers.get(i)).lastFrameNumber;
            }
        }
        for (int i = 0; i < decoPolyContainers.size(); i++) {
            if (((RecorderDataContainer) decoPolyContainers.get(i)).firstFrameNumber < min) {
                min = ((RecorderDataContainer) decoPolyContainers.get(i)).firstFrameNumber;
            }
            if (((RecorderDataContainer) decoPolyContainers.get(i)).lastFrameNumber > max) {
                max = ((RecorderDataContainer) decoPolyContainers.get(i)).lastFrameNumber;
            }
        }
        // Playback starts at the earliest recorded frame.
        currentFrame = (int) min;
        maxFrame = (int) max;
        minFrame = currentFrame;
        // Switches Bitmap to package loading and loads the HUD package before the per-path bitmaps
        // are created.
        Bitmap.usePackage = true;
        Bitmap.loadPackage("Images/GUI/GamePlayView/HUD/package");
        skeletonPool = new DictionaryKeyValue();
        // <editor-fold defaultstate="collapsed" desc="Load Skeletons">
        MetaDataContainer skeletonPaths = (MetaDataContainer) metaDataByName.get("skeletonPaths");
        // Each non-null skeleton entry is 'path:scale:drawFlag'; its position in this array is the
        // resource index that spine containers refer to, one-based in their data.
        String[] paths = skeletonPaths.metaData;
        for (int i = 0; i < paths.length; i++) {
            String path1 = paths[i];
            if (path1 != null) {
                String[] tokens = path1.split(":");
                String path2 = tokens[0];
                // The path as recorded is preferred, with the extracted-bundle location as
                // fallback; if neither exists the recorded path is kept.
                if (Gdx.files.internal(path2).exists()) {
                    path2 = tokens[0];
                } else if (Gdx.files.internal("assets_bundles_extracted/" + path2).exists()) {
                    path2 = "assets_bundles_extracted/" + path2;
                }
                float scale = Float.parseFloat(tokens[1]);
                // A recorded scale of 0 is replaced by 0.28.
                if (scale == 0) {
                    scale = 0.28f;
                }
                // maxInstances caps how many copies of this skeleton can be visible at once, so
                // that many are built up front; update shows no more containers of this resource
                // than this count.
                short maxCount = skeletonPaths.maxInstances[i];
                try {
                    // SkeletonResources receives the directory holding the skeleton file, the path
                    // up to its last slash, and the instances below share it; a failure skips this
                    // resource's pool entries only.
                    SkeletonResources assets = new SkeletonResources(path2.substring(0, path2.lastIndexOf("/")), scale);
                    for (int i2 = 0; i2 < maxCount; i2++) {
                        SpineSkeleton skeleton = new SpineSkeleton(this, assets);
                        skeleton.playbackMode = true;
                        // Key format must match the lookup in update: resource index, underscore,
                        // instance number.
                        skeletonPool.put(i + "_" + i2, skeleton);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
// </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Load Bitmaps">
        MetaDataContainer bitmapPaths = (MetaDataContainer) metaDataByName.get("bitmapPaths");
        // Bitmap entries are 'path:drawFlag'; only the path is used here, prefixed with the
        // extracted-bundle directory when that copy exists.
        paths = bitmapPaths.metaData;
        for (int i = 0; i < paths.length; i++) {
            String path1 = paths[i];
            if (path1 != null) {
                String[] tokens = path1.split(":");
                String path2 = tokens[0];
                if (Gdx.files.internal("assets_bundles_extracted/" + path2).exists()) {
                    path2 = "assets_bundles_extracted/" + path2;
                }
                Bitmap b = new Bitmap(path2);
                if (b.texture == null) {
                    Debug.print("");
                }
                // Cached even when the texture failed to load; paintGUI skips null textures at
                // draw time.
                bitmapCache.put(path2, b);
            }
        }
// </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Create & Load maps">
        mapList = new ArrayList();
        try {
            if (deviceMeta != null) {
                // Level entries are sorted by starting frame so mapList follows recording order;
                // each value is colon-separated with the map path first and a level number third.
                Object[] keys = deviceMeta.frameCountVsLevelMapping.keySet().toArray();
                Arrays.sort(keys);
                PolygonMap map;
                for (int i = 0; i < keys.length; i++) {
                    if (deviceMeta.frameCountVsLevelMapping.get(keys[i]) != null) {
                        String path1 = deviceMeta.frameCountVsLevelMapping.get(keys[i]);
                        String[] path1arr = path1.split(":");
                        map = p.loadMap(path1arr[0]);
                        if (mapList != null) {
                            mapList.add(map);
                            // frameKeysByIndex maps a sorted key position to its starting frame;
                            // drawMapEntities reads it with the mapList position to decide when
                            // each map begins to apply.
                            frameKeysByIndex.put(i, (Integer) keys[i]);
                        }
                        // Stores the displayed level number, the third field plus one, e.g. '2'
                        // becomes 3.
                        levelByFrame.put((Integer) keys[i], Integer.parseInt(path1arr[2]) + 1);
                    }
                }
            }
        } catch (Exception et) {
            et.printStackTrace();
        }
    }

    /**
     * Draws the world layer in the sorted order update left in visibleContainers: entries whose
     * draw flag is 0. Bitmaps pass through toScreenX/toScreenY, spines use positions
     * applySpinePose already converted, and fonts draw at recorded positions; non-zero entries are
     * left to paintGUI.
     */
    @Override
    public void paint(PolygonSpriteBatch polySprite, float dt) {
        // Cleared here, although only update fills and reads the count.
        skeletonUseCount.clear();
        for (int i = 0; i < visibleContainers.size(); i++) {
            Object entry = visibleContainers.get(i);
            if (entry instanceof SpineDataContainer) {
                SpineDataContainer container = (SpineDataContainer) entry;
                // Same offset update used when it chose this container, so it points at the
                // current frame's entry.
                int frameIndex = (int) (currentFrame - container.firstFrameNumber);
                // <editor-fold defaultstate="collapsed" desc="Draw Spine">
                int resourceIndex = container.resourceIndex[frameIndex] - 1;
                // The third field of the skeleton entry is its layer flag: 0 renders in this pass,
                // anything else in paintGUI.
                String[] tokens2 = ((MetaDataContainer) metaDataByName.get("skeletonPaths")).getMetaData(resourceIndex).split(":");
                int drawOrder = Integer.parseInt(tokens2[2]);
                if (drawOrder == 0)
                    SpineSkeleton.render(polySprite, ((SpineSkeleton) this.skeletonByContainer.get(container)).skeleton);
                // </editor-fold>
            } else if (entry instanceof BitmapDataContainer) {
                BitmapDataContainer container = (BitmapDataContainer) visibleContainers.get(i);
                int frameIndex = (int) (currentFrame - container.firstFrameNumber);
                // <editor-fold defaultstate="collapsed" desc="Draw Bitmap">
                int resourceIndex = container.resourceIndex[frameIndex] - 1;
                // Stored index 0 means this container shows no bitmap at this frame.
                if (resourceIndex != -1) {
                    String tokens = ((MetaDataContainer) metaDataByName.get("bitmapPaths")).getMetaData(resourceIndex);
                    String[] tokens2 = tokens.split(":");
                    // Counts colons in the entry: only 'path' or 'path:flag' entries, with at most
                    // one separator, are drawn; longer entries are skipped in both passes.
                    int stringCount = tokens.length() - tokens.replace(":", "").length();
                    if (stringCount <= 1) {
                        String name = tokens2[0];
                        if (Gdx.files.internal("assets_bundles_extracted/" + name).exists()) {
                            name = "assets_bundles_extracted/" + name;
                        }
                        // Looked up with the same prefix rule the constructor used, so the key
                        // matches the cached entry.
                        Bitmap b = (Bitmap) bitmapCache.get(name);
                        try {
                            int drawOrder = Integer.parseInt(tokens2[1]);
                            if (drawOrder == 0) {
                                // Bitmaps from the episode1 map folder are drawn once per matching
                                // map entity instead of once at their own transform.
                                if (name.contains("maps/episode1")) {
                                    drawMapEntities(polySprite, b, container, frameIndex);
                                } else {
                                    // This one bitmap path is drawn tinted (81, 218, 10) instead
                                    // of white.
                                    if (b.path.equals("Images/GameObjects/timer/customer/fill.png")) {
                                        // Origins and scales were recorded times 100, so a stored
                                        // 50 becomes 0.5; rotation is used as stored.
                                        Bitmap.drawBitmap(polySprite, b, toScreenX(container.posX[frameIndex]), toScreenY(container.posY[frameIndex]), container.originX[frameIndex] / 100f, container.originY[frameIndex] / 100f, container.rotation[frameIndex], container.scaleX[frameIndex] / 100f, container.scaleY[frameIndex] / 100f, 81, 218, 10, 255);
                                    } else {
                                        Bitmap.drawBitmap(polySprite, b, toScreenX(container.posX[frameIndex]), toScreenY(container.posY[frameIndex]), container.originX[frameIndex] / 100f, container.originY[frameIndex] / 100f, container.rotation[frameIndex], container.scaleX[frameIndex] / 100f, container.scaleY[frameIndex] / 100f, 255, 255, 255, 255);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A missing or non-numeric flag field, or a bitmap absent from the
                            // cache, throws inside the try and skips only this entry.
                            e.printStackTrace();
                        }
                    }
                }
                // </editor-fold>
            } else if (entry instanceof GameFontDataContainer) {
                GameFontDataContainer container = (GameFontDataContainer) visibleContainers.get(i);
                int frameIndex = (int) (currentFrame - container.firstFrameNumber);
                // <editor-fold defaultstate="collapsed" desc="Draw Fonts">
                int resourceIndex = container.resourceIndex[frameIndex] - 1;
                // Font entries are 'tag:...:flag' strings: the first field is matched against
                // activeTags, the last picks the layer, and the text drawn is everything before
                // the last colon.
                String metaData = ((MetaDataContainer) metaDataByName.get("fonts")).getMetaData(resourceIndex);
                String[] tokens2 = metaData.split(":");
                boolean drawInRed = Integer.parseInt(tokens2[tokens2.length - 1]) != 0;
                // Tagged entries get a black backdrop at alpha 200, sized from text width and font
                // height times the recorded scale; both dimensions use scaleX.
                if (activeTags.contains(tokens2[0])) {
                    float w = RIRecorderPlayBackView.getTextWidth(metaData) * (container.scaleX[frameIndex] / 100f);
                    float h = RIRecorderPlayBackView.getFontHeight() * (container.scaleX[frameIndex] / 100f);
                    Bitmap.fillRect(polySprite, container.posX[frameIndex], container.posY[frameIndex], w, h, 0, 0, 0, 200);
                }
                // A zero last field draws the text in this world pass; non-zero entries are drawn
                // in paintGUI instead.
                if (!drawInRed) {
                    RIRecorderPlayBackView.drawRedText(polySprite, metaData.substring(0, metaData.lastIndexOf(":")), container.posX[frameIndex], container.posY[frameIndex], container.scaleX[frameIndex] / 100f);
                }
                // </editor-fold>
            }
        }
    }

    /**
     * No 3D content is replayed.
     */
    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    /**
     * Draws the overlay layer: visible entries with a non-zero draw flag in raw recorded
     * coordinates, then touches, timeline, status text, exception text and the focus-lost overlay,
     * in that order so later items cover earlier ones.
     */
    @Override
    public void paintGUI(PolygonSpriteBatch polySprite) {
        skeletonUseCount.clear();
        for (int i = 0; i < visibleContainers.size(); i++) {
            Object entry = visibleContainers.get(i);
            if (entry instanceof SpineDataContainer) {
                SpineDataContainer container = (SpineDataContainer) entry;
                int frameIndex = (int) (currentFrame - container.firstFrameNumber);
                // <editor-fold defaultstate="collapsed" desc="Draw Spine">
                int resourceIndex = container.resourceIndex[frameIndex] - 1;
                String[] tokens2 = ((MetaDataContainer) metaDataByName.get("skeletonPaths")).getMetaData(resourceIndex).split(":");
                int drawOrder = Integer.parseInt(tokens2[2]);
                // Counterpart of the zero check in paint; each spine is rendered in exactly one
                // pass.
                if (drawOrder != 0)
                    SpineSkeleton.render(polySprite, ((SpineSkeleton) this.skeletonByContainer.get(container)).skeleton);
                // </editor-fold>
            } else if (entry instanceof BitmapDataContainer) {
                BitmapDataContainer container = (BitmapDataContainer) visibleContainers.get(i);
                int frameIndex = (int) (currentFrame - container.firstFrameNumber);
                // <editor-fold defaultstate="collapsed" desc="Draw Bitmap">
                int resourceIndex = container.resourceIndex[frameIndex] - 1;
                if (resourceIndex != -1) {
                    String tokens = ((MetaDataContainer) metaDataByName.get("bitmapPaths")).getMetaData(resourceIndex);
                    String[] tokens2 = tokens.split(":");
                    int stringCount = tokens.length() - tokens.replace(":", "").length();
                    if (stringCount <= 1) {
                        String name = tokens2[0];
                        if (Gdx.files.internal("assets_bundles_extracted/" + name).exists()) {
                            name = "assets_bundles_extracted/" + name;
                        }
                        Bitmap b = (Bitmap) bitmapCache.get(name);
                        try {
                            int drawOrder = Integer.parseInt(tokens2[1]);
                            if (drawOrder != 0) {
                                // Bitmaps without a texture are skipped here.
                                if (b.texture != null) {
                                    // No camera conversion: overlay entries were recorded in
                                    // screen coordinates.
                                    Bitmap.drawBitmap(polySprite, b, container.posX[frameIndex], container.posY[frameIndex], container.originX[frameIndex] / 100f, container.originY[frameIndex] / 100f, container.rotation[frameIndex], container.scaleX[frameIndex] / 100f, container.scaleY[frameIndex] / 100f, 255, 255, 255, 255);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // </editor-fold>
            } else if (entry instanceof GameFontDataContainer) {
                GameFontDataContainer container = (GameFontDataContainer) visibleContainers.get(i);
                int frameIndex = (int) (currentFrame - container.firstFrameNumber);
                // <editor-fold defaultstate="collapsed" desc="Draw Fonts">
                int resourceIndex = container.resourceIndex[frameIndex] - 1;
                String metaData = ((MetaDataContainer) metaDataByName.get("fonts")).getMetaData(resourceIndex);
                String[] tokens2 = metaData.split(":");
                // Non-zero last field: the text lands in this pass, complementing the zero case in
                // paint.
                if (Integer.parseInt(tokens2[tokens2.length - 1]) != 0) {
                    RIRecorderPlayBackView.drawRedText(polySprite, metaData.substring(0, metaData.lastIndexOf(":")), container.posX[frameIndex], container.posY[frameIndex], container.scaleX[frameIndex] / 100f);
                }
                // </editor-fold>
            }
        }
// <editor-fold defaultstate="collapsed" desc="Draw Touches">
        for (int i = 0; i < touchContainers.size(); i++) {
            TouchDataContainer container = (TouchDataContainer) touchContainers.get(i);
            int frameIndex = (int) (currentFrame - container.firstFrameNumber);
            // Touch containers are not in visibleContainers, so their own frame span is checked
            // here.
            if (frameIndex < 0 || frameIndex > (container.lastFrameNumber - container.firstFrameNumber)) {
                continue;
            }
            float tX = container.posX[frameIndex];
            float tY = container.posY[frameIndex];
            ColorRGBA currentColor = gradientColors[0];
            // A recorded position with a zero coordinate keeps the previous touchX/touchY, so the
            // marker stays at the last non-zero touch.
            if ((tX != 0 && tY != 0)) {
                touchX = tX;
                touchY = tY;
            }
            if (touchX != -1 && touchY != -1) {
                // A 100x100 square centered on the held position.
                Bitmap.fillRect(polySprite, touchX - 50, touchY - 50, 100, 100, currentColor);
            }
        }
        // </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Draw Progress Bar">
        float alpha = 1.0f;
        // Timeline elements are drawn at half alpha while seeking.
        if (fastForward || rewind) {
            alpha = 0.5f;
        }
        // The bar runs from x = 100 to screenWidth - 100, the same span seekToPosition maps back
        // to frames.
        float progressEnd = (GameManager.screenWidth - 100);
        float offsetY = 100 + GameManager.screenHeight * 0.95f;
        // While seeking with focus the bar targets 0.97 of the screen height instead of 0.95.
        if ((fastForward || rewind) && hasFocus.contains("true")) {
            offsetY = 100 + GameManager.screenHeight * 0.97f;
        }
        // timelineY is blended toward the target with factor 0.1 each frame rather than set
        // directly.
        timelineY = Utility.lerp(timelineY, offsetY, 0.1f);
        Bitmap.fillRect(polySprite, 0, timelineY - 50, GameManager.screenWidth, 150, 0, 0, 0, (int) (160 * alpha));
        Bitmap.drawLine(polySprite, 100, timelineY, progressEnd, timelineY, 4, 0, 255, 0, (int) (255 * alpha));
        // Marker x: with screenWidth 1280, minFrame 0, maxFrame 1000 and currentFrame 250, it is
        // 250 / 1000 * 1080 + 100 = 370.
        Bitmap.fillRect(polySprite, (currentFrame - minFrame) * 1.0f / (maxFrame - minFrame) * (progressEnd - 100) + 100, timelineY - 5, 10, 10, 255, 255, 0, (int) (255 * alpha));
        // currentFrame / fps is integer division, so the label shows whole seconds: frame 95 at 30
        // fps shows 3.
        String time = Time.formatTime(currentFrame / fps) + "/" + Time.formatTime(playBackView.frameCount);
        Bitmap.drawText(polySprite, time, GameManager.screenWidth / 2f - RIRecorderPlayBackView.getTextWidth(time) / 2f, timelineY - 30, ColorRGBA.neutral);
        // </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Draw HasFocus">
        RIRecorderPlayBackView.drawScaledText(polySprite, "HasFocus ->" + hasFocus, GameManager.screenWidth / 2f - RIRecorderPlayBackView.getTextWidth("HasFocus ->" + hasFocus) / 2f, timelineY + 10, hasFocus.contains("true") ? ColorRGBA.positive : ColorRGBA.negative, 0.8f);
        // </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Draw ActivityOnTop">
        RIRecorderPlayBackView.drawScaledText(polySprite, "ActivityOnTop ->" + activityOnTop, GameManager.screenWidth / 2f - RIRecorderPlayBackView.getTextWidth("ActivityOnTop ->" + activityOnTop) / 2f, timelineY + 30, hasFocus.contains("true") ? ColorRGBA.positive : ColorRGBA.negative, 0.8f);
// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Draw Level">
        RIRecorderPlayBackView.drawTextAt(polySprite, "Level->" + levelText, GameManager.screenWidth * 0.9f - RIRecorderPlayBackView.getTextWidth("Level->" + levelText), timelineY + 50, ColorRGBA.positive);
// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Launch Count">
        RIRecorderPlayBackView.drawScaledText(polySprite, "Launch Count->" + launchCount.split("-")[0], GameManager.screenWidth / 2f - RIRecorderPlayBackView.getTextWidth("Launch Count->" + launchCount.split("-")[0]) / 2f, timelineY + 50, ColorRGBA.positive, 0.8f);

// </editor-fold>
        drawExceptionText(polySprite);
// <editor-fold defaultstate="collapsed" desc="Draw FocusLost">
        if (focusLost) {
            // Dims the whole screen while the recorded focus loss is being replayed.
            Bitmap.fillRect(polySprite, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 160);
            // Shows the playback timer's elapsed and total time, labeled as an ad when
            // applyAdDuration matched this frame.
            String timeElapsed = adShown == false ? "Focus Lost for: " + playBackView.playbackTimer.getElapsedTime() + "/" + playBackView.playbackTimer.getDuration() : "Ad Shown for : " + playBackView.playbackTimer.getElapsedTime() + "/" + playBackView.playbackTimer.getDuration();
            RIRecorderPlayBackView.drawScaledText(polySprite, timeElapsed, GameManager.screenWidth / 2f - RIRecorderPlayBackView.getTextWidth(timeElapsed) / 2f, GameManager.screenHeight / 2f, ColorRGBA.negative, 1);
            RIRecorderPlayBackView.drawScaledText(polySprite, "Press 'S' to skip the Time", GameManager.screenWidth / 2f - RIRecorderPlayBackView.getTextWidth("Press 'S' to skip the Time") / 2f, GameManager.screenHeight / 2f + 20, ColorRGBA.negative, 1);
            RIRecorderPlayBackView.drawScaledText(polySprite, "Press 'Space' to pause Time", GameManager.screenWidth / 2f - RIRecorderPlayBackView.getTextWidth("Press 'Space' to pause Time") / 2f, GameManager.screenHeight / 2f + 40, ColorRGBA.negative, 1);
        }
// </editor-fold>
    }

    @Override
    public void pause() {
    }

    /**
     * Taps within 25 pixels above or below timelineY seek, except while the focus-lost overlay is
     * up.
     */
    @Override
    public void pointerPressed(int pointer, int x, int y) {
        if ((y >= timelineY - 25 && y <= timelineY + 25) && !focusLost) {
            seekToPosition(x);
        }
    }

    /**
     * Dragging along the bar scrubs continuously with the same hit test.
     */
    @Override
    public void pointerDragged(int pointer, int x, int y) {
        if ((y >= timelineY - 25 && y <= timelineY + 25) && !focusLost) {
            seekToPosition(x);
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
    }

    @Override
    public void resume() {
    }

    /**
     * Status flags are reset first and recomputed from the device maps, so they reflect only
     * currentFrame. After seeking and clamping, the remaining work runs only when the frame
     * changed: camera zoom, skeleton posing, collecting visible bitmaps and fonts, and sorting.
     */
    @Override
    public void update() {
        adShown = false;
        focusLost = false;
        hasFocus = "true";
        Object[] keys = deviceMeta.frameCountVsFocusMapping.keySet().toArray();
        Arrays.sort(keys);
        // Keys ascend, so the last entry starting at or before currentFrame + 3 wins and changes
        // appear 3 frames early: with keys 100 and 400, frame 397 takes the 400 value.
        for (int i = 0; i < keys.length; i++) {
            int frameStart = (Integer) keys[i];
            if (deviceMeta.frameCountVsFocusMapping.get(keys[i]) != null) {
                if (currentFrame >= frameStart - 3) {
                    hasFocus = deviceMeta.frameCountVsFocusMapping.get(keys[i]);
                }
            }
        }
        // Level and exception text are refreshed before updateFocusDuration, which may push
        // currentFrame 5 frames ahead before seeking is applied.
        updateLevel();
        updateExceptionMessage();
        // Defaults to 'Gdx' and is overridden by the last activity entry reached, using the same
        // 3-frame lead.
        activityOnTop = "Gdx";
        keys = deviceMeta.frameCountVsActivityMapping.keySet().toArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            int frameStart = (Integer) keys[i];
            if (deviceMeta.frameCountVsActivityMapping.get(keys[i]) != null) {
                if (currentFrame >= frameStart - 3) {
                    activityOnTop = deviceMeta.frameCountVsActivityMapping.get(keys[i]);
                }
            }
        }
        updateFocusDuration();
        if (fastForward) {
            // Writing resetValue keeps the flag set across ticks; only input clears it.
            fastForward = resetValue;
            frameCounter++;
            // With frameStep 2, two ticks make the gap 2 and move currentFrame by 1. A
            // lastSyncFrame of -1 forces a sync on this tick regardless of the gap.
            long absoluteFrameCounterDiff = Math.abs(frameCounter - lastSyncFrame);
            if (absoluteFrameCounterDiff >= frameStep || lastSyncFrame == -1) {
                lastSyncFrame = frameCounter;
                currentFrame = (int) (currentFrame + (absoluteFrameCounterDiff / frameStep));
            }
        } else if (rewind) {
            rewind = resetValue;
            // Mirror of fast-forward: one recorded frame back per frameStep ticks, with no -1
            // shortcut.
            frameCounter--;
            long absoluteFrameCounterDiff = Math.abs(frameCounter - lastSyncFrame);
            if (absoluteFrameCounterDiff >= frameStep) {
                lastSyncFrame = frameCounter;
                currentFrame = (int) (currentFrame - (absoluteFrameCounterDiff / frameStep));
            }
        }
        // T = totalFrameCount * frameStep, e.g. 1800 * 2 = 3600. Above T the counter is clamped to
        // the band [m*T, (m+1)*T] with m = frameCounter / T; otherwise to [0, T]. The long casts
        // keep the product in 64-bit arithmetic.
        if (frameCounter > (long) totalFrameCount * frameStep) {
            long multiplier = frameCounter / ((long) totalFrameCount * frameStep);
            frameCounter = Utility.clamp(multiplier * ((long) totalFrameCount * frameStep), (multiplier + 1) * ((long) totalFrameCount * frameStep), frameCounter);
        } else {
            frameCounter = Utility.clamp(0, totalFrameCount * frameStep, frameCounter);
        }
        // currentFrame stays within [minFrame, maxFrame - 1].
        currentFrame = (int) Utility.clamp(minFrame, maxFrame - 1, currentFrame);
        // Reset before the early return so toScreenX/toScreenY and skeleton scaling use 1 in every
        // pass.
        cameraZoom = 1.0f;
        // Poses and the visible list for this frame are already built.
        if (lastDrawnFrame == currentFrame) {
            return;
        }
        lastDrawnFrame = currentFrame;
        // Camera scaleX is stored times 100: 150 sets the global camera zoom to 1.5, while the
        // local cameraZoom stays 1.
        if (cameraData != null) {
            int frameIndex = (int) (currentFrame - cameraData.firstFrameNumber);
            if (frameIndex >= 0) {
                float ratio = cameraData.scaleX[frameIndex] / 100f;
                GameManager.camera.setZoom(ratio);
            }
        }
        // Pool assignments start fresh each rebuild, so the same container may receive a different
        // pooled skeleton from one frame to the next.
        skeletonUseCount.clear();
        skeletonByContainer.clear();
        visibleContainers.clear();
        // <editor-fold defaultstate="collapsed" desc="Update Spines">
        for (int i = 0; i < spineContainers.size(); i++) {
            SpineDataContainer container = (SpineDataContainer) spineContainers.get(i);
            int frameIndex = (int) (currentFrame - container.firstFrameNumber);
            if (frameIndex < 0) {
                continue;
            }
            int resourceIndex = container.resourceIndex[frameIndex] - 1;
            // Skips containers with no resource, animation id 0, or a current frame beyond their
            // recorded span.
            if (resourceIndex == -1 || container.currentAnim[frameIndex] == 0 || frameIndex > (container.lastFrameNumber - container.firstFrameNumber)) {
                continue;
            }
            // The n-th container of a resource at this frame takes pool instance n: two containers
            // of resource 3 get '3_0' and '3_1', and a third, with maxInstances 2, finds no
            // skeleton and is skipped.
            int skeletonUseCountValue = ((Integer) skeletonUseCount.getOrDefault(resourceIndex + "", 0));
            SpineSkeleton skeleton = (SpineSkeleton) this.skeletonPool.get(resourceIndex + "_" + skeletonUseCountValue);
            if (skeleton == null) {
                continue;
            }
            skeletonUseCount.put(resourceIndex + "", (++skeletonUseCountValue));
            skeletonByContainer.put(container, skeleton);
            visibleContainers.add(container);
            // The skeleton entry's third field decides whether applySpinePose converts the
            // recorded position to the screen.
            MetaDataContainer container_tmp = (MetaDataContainer) metaDataByName.get("skeletonPaths");
            String metadata = container_tmp.getMetaData(resourceIndex);
            String[] tokens = metadata.split(":");
            // A new animation restarts from the setup pose. Time is clamped into [0.05, duration],
            // then transform and update run twice and the recorded pose is applied again last, so
            // root position, scale and rotation come from the recording.
            if (skeleton.currentAnimation != container.currentAnim[frameIndex]) {
                skeleton.skeleton.setToSetupPose();
                skeleton.setAnimation(container.currentAnim[frameIndex], false);
                if (!skeleton.hasError) {
                    boolean drawOrder = Integer.parseInt(tokens[2]) != 0;
                    applySpinePose(container, frameIndex, skeleton, drawOrder);
                    // Recorded times are stored times 100: 125 becomes 1.25.
                    float progress = container.currentTime[frameIndex] / 100f;
                    progress = Math.max(0.050000004f, Math.min(skeleton.getAnimationDuration(), progress));
                    skeleton.setAnimationTime(progress);
                    skeleton.skeleton.updateWorldTransform();
                    skeleton.update();
                    skeleton.skeleton.updateWorldTransform();
                    skeleton.update();
                    applySpinePose(container, frameIndex, skeleton, drawOrder);
                    skeleton.skeleton.updateWorldTransform();
                } else {
                    Debug.print("ERROR");
                }
            } else {
                // Same animation as before: the pose is applied, time is capped at the duration
                // with no lower bound, and a single update runs.
                if (!skeleton.hasError) {
                    applySpinePose(container, frameIndex, skeleton, Integer.parseInt(tokens[2]) != 0);
                    float progress = container.currentTime[frameIndex] / 100f;
                    progress = Math.min(skeleton.getAnimationDuration(), progress);
                    skeleton.setAnimationTime(progress);
                    skeleton.skeleton.updateWorldTransform();
                    skeleton.update();
                }
            }
        }
        // </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Update Bitmaps">
        for (int i = 0; i < bitmapContainers.size(); i++) {
            // Bitmaps and fonts need only a started span and a non-zero stored resource index
            // here; layer flags are checked in the paint passes.
            BitmapDataContainer container = (BitmapDataContainer) bitmapContainers.get(i);
            int frameIndex = (int) (currentFrame - container.firstFrameNumber);
            if (frameIndex < 0 || container.resourceIndex[frameIndex] - 1 < 0) {
                continue;
            }
            visibleContainers.add(container);
        }
// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Update Fonts">
        for (int i = 0; i < fontContainers.size(); i++) {
            GameFontDataContainer container = (GameFontDataContainer) fontContainers.get(i);
            int frameIndex = (int) (currentFrame - container.firstFrameNumber);
            if (frameIndex < 0 || container.resourceIndex[frameIndex] - 1 < 0) {
                continue;
            }
            visibleContainers.add(container);
        }
// </editor-fold>
        if (visibleContainers.size() > 0) {
            // Sorting makes the paint passes draw in recorded draw order at this frame.
            sortByDrawOrder(0, visibleContainers.size() - 1, visibleContainers);
        }
    }

    @Override
    public void onStringResult(int id, String arg) {
    }

    @Override
    public void onDialogResult(int id, int state, String[] values) {
    }

    /**
     * Seeds activeTags with 'T', so font entries whose first field is 'T' get a backdrop in paint;
     * runs in the constructor before the recording loads.
     */
    public final void initActivities() {
        activeTags.add("T");
    }

    /**
     * Filters class names from the object stream. Array names are unwrapped first:
     * '[[Ljava.lang.String;' becomes 'java.lang.String' and passes the prefix check, while a
     * primitive array such as '[I' leaves one letter and is accepted directly.
     */
    private static boolean isRecordingClass(String name) {
        String elementName = name;
        if (elementName.startsWith("[")) {
            while (elementName.startsWith("[")) {
                elementName = elementName.substring(1);
            }
            if (elementName.length() == 1) {
                return true;
            }
            if (elementName.startsWith("L") && elementName.endsWith(";")) {
                elementName = elementName.substring(1, elementName.length() - 1);
            }
        }
        // Accepts only the recording's data container package and the java.lang and java.util
        // packages, by prefix.
        return elementName.startsWith("com.taltavik.RIRecorder.dataContainers.")
                || elementName.startsWith("java.lang.")
                || elementName.startsWith("java.util.");
    }

    /**
     * Marks the focus overlay as an ad if any ad entry starts at currentFrame or at most 5 frames
     * after it.
     */
    public final void applyAdDuration() {
        // Called from updateFocusDuration before it moves currentFrame, so the window is tested at
        // the triggering frame; update clears adShown every tick.
        Object[] keys = deviceMeta.adDurationMapping.keySet().toArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            int frameStart = (Integer) keys[i];
            if (deviceMeta.adDurationMapping.get(keys[i]) != null) {
                if (currentFrame >= frameStart - 5 && currentFrame <= frameStart) {
                    adShown = true;
                }
            }
        }
    }

    @Override
    public void pointerMoved(int x, int y) {
    }

    @Override
    public void keyPressed(int keycode, int character) {
        // Keycode 117 holds fast-forward and 116 holds rewind while pressed.
        if (keycode == 117) {
            fastForward = true;
        } else if (keycode == 116) {
            rewind = true;
        }
    }

    @Override
    public void keyReleased(int keycode, int character) {
        if (keycode == 117) {
            fastForward = false;
        } else if (keycode == 116) {
            rewind = false;
        }
        // Releasing keycode 176 toggles fast-forward; because update keeps the flag set, playback
        // then fast-forwards until toggled off or key 117 is released.
        if (keycode == 176) {
            fastForward = !fastForward;
        }
    }

    @Override
    public void onExit() {
    }

    /**
     * Draws the bitmap once for every entity of each active map whose name contains the bitmap's
     * file name without '.png', at the container's converted position but with the entity's
     * rotation and scale and the bitmap's center as origin.
     */
    public final void drawMapEntities(PolygonSpriteBatch polySprite, Bitmap b, BitmapDataContainer container, int frameIndex) {
        for (int i = 0; i < mapList.size(); i++) {
            PolygonMap currentMap = (PolygonMap) mapList.get(i);
            if (currentMap != null) {
                // A map applies only while camera data exists for this frame and currentFrame has
                // reached that map's starting frame from frameKeysByIndex.
                if (cameraData != null && (int) (currentFrame - cameraData.firstFrameNumber) >= 0
                        && currentFrame >= (Integer) frameKeysByIndex.get(i)) {
                    ArrayList map = currentMap.entityList;
                    if (map.size() > 0) {
                        // Entities are re-sorted on every call, before matching.
                        currentMap.sortEntities(0, map.size() - 1, map);
                    }
                    for (int j = 0; j < map.size(); j++) {
                        String[] tmp = b.path.split("/");
                        String finTmp = tmp[tmp.length - 1];
                        // 'Images/maps/episode1/tree.png' gives the match text 'tree'.
                        String rBitName = finTmp.split(".png")[0];
                        if (((Entity) map.get(j)).name.contains(rBitName)) {
                            Bitmap.drawBitmap(polySprite, b, toScreenX(container.posX[frameIndex]), toScreenY(container.posY[frameIndex]), b.getWidth() / 2f, b.getHeight() / 2f, ((Entity) map.get(j)).rotation, ((Entity) map.get(j)).getScaleX(), ((Entity) map.get(j)).getScaleY(), 255, 255, 255, 255);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each exception message is shown for 60 frames from its starting frame: key 500 shows it for
     * frames 500 to 559, and a later key overlapping that window replaces it.
     */
    public final void updateExceptionMessage() {
        Object[] keys = deviceMeta.frameCountVsExceptionMapping.keySet().toArray();
        Arrays.sort(keys);
        exceptionText = "";
        for (int i = 0; i < keys.length; i++) {
            int frameStart = (Integer) keys[i];
            if (deviceMeta.frameCountVsExceptionMapping.get(keys[i]) != null) {
                String currentMessage = deviceMeta.frameCountVsExceptionMapping.get(keys[i]);
                if (currentFrame >= frameStart && currentFrame < frameStart + 60) {
                    exceptionText = currentMessage;
                }
            }
        }
    }

    /**
     * Fires in the 4-frame window [key - 3, key]. The stored duration is divided by 1000, e.g.
     * 4500 gives 4.5, and becomes a fresh playbackTimer, while focusLost raises the overlay for
     * this tick.
     */
    public final void updateFocusDuration() {
        Object[] keys = deviceMeta.focusDurationMapping.keySet().toArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            int frameStart = (Integer) keys[i];
            if (deviceMeta.focusDurationMapping.get(keys[i]) != null) {
                if ((currentFrame >= frameStart - 3 && currentFrame <= frameStart)) {
                    focusDuration = deviceMeta.focusDurationMapping.get(keys[i]) / 1000f;
                    focusLost = true;
                    applyAdDuration();
                    // Jumping 5 frames leaves the window: key 200 triggered at frame 197 moves to
                    // 202, past 200, so the entry does not fire again on the next tick.
                    currentFrame += 5;
                    playBackView.playbackTimer = new Timer(focusDuration);
                    playBackView.playbackTimer.activate();
                }
            }
        }
    }

    /**
     * Shows the last level entry starting at or before currentFrame + 5; the displayed number is
     * the third field plus one, so '2' shows as 3.
     */
    public final void updateLevel() {
        Object[] keys;
        keys = deviceMeta.frameCountVsLevelMapping.keySet().toArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            int frameStart = (Integer) keys[i];
            if (deviceMeta.frameCountVsLevelMapping.get(keys[i]) != null) {
                String currentLevel = deviceMeta.frameCountVsLevelMapping.get(keys[i]);
                String[] currentLevelArr = currentLevel.split(":");
                if (currentFrame >= frameStart - 5) {
                    int cLCount = Integer.parseInt(currentLevelArr[2]) + 1;
                    levelText = cLCount + "";
                }
            }
        }
    }

    /**
     * Centers the recorded camera view on screen: with screenWidth 1280, camX 1000 and width 1280
     * the view center is 1640, so worldX 1700 maps to 640 + 60 = 700.
     */
    public float toScreenX(float worldX) {
        if (cameraData == null) {
            return worldX;
        }
        int frameIndex = (int) (currentFrame - cameraData.firstFrameNumber);
        // Before the camera recording starts the coordinate is returned unchanged.
        if (frameIndex >= 0) {
            float width = cameraData.width[frameIndex];
            float camX = cameraData.posX[frameIndex];
            return GameManager.screenWidth / 2 + (worldX - (camX + width / 2)) * cameraZoom;
        }
        return worldX;
    }

    /**
     * Vertical counterpart of toScreenX, using the recorded camera's posY and height.
     */
    public float toScreenY(float worldY) {
        if (cameraData == null) {
            return worldY;
        }
        int frameIndex = (int) (currentFrame - cameraData.firstFrameNumber);
        if (frameIndex >= 0) {
            float height = cameraData.height[frameIndex];
            float camY = cameraData.posY[frameIndex];
            return GameManager.screenHeight / 2 + (worldY - (camY + height / 2)) * cameraZoom;
        }
        return worldY;
    }

    /**
     * Each line of the message gets 20 pixels on a backdrop centered vertically: 3 lines give a
     * 60-pixel band starting 30 above the screen middle, with text rows starting 20 above it.
     */
    public final void drawExceptionText(PolygonSpriteBatch polySprite) {
        if (this.exceptionText != null && !this.exceptionText.equals("")) {
            String[] tokens = this.exceptionText.split("\n");
            Bitmap.fillRect(polySprite, 0, GameManager.screenHeight / 2f - tokens.length * 10, GameManager.screenWidth, tokens.length * 20, 0, 0, 0, 160);
            float startY = GameManager.screenHeight / 2f - tokens.length * 10;
            startY += 10;
            for (int i = 0; i < tokens.length; i++) {
                RIRecorderPlayBackView.drawScaledText(polySprite, tokens[i], 0, startY + i * 20, ColorRGBA.positive, 0.5f);
            }
        }
    }

    // Quicksort of the containers by their draw order at the current frame.
    public void sortByDrawOrder(int startIndex, int endIndex, ArrayList list) {
        // The pivot is the middle element, e.g. index 2 for the range 0 to 5; each container's
        // drawOrder is read at its own frame offset.
        int i = startIndex;
        int j = endIndex;
        RecorderDataContainer temp = (RecorderDataContainer) (list.get((j - i) / 2 + i));
        int pivotFrameIndex = (int) (currentFrame - temp.firstFrameNumber);
        while (i <= j) {
            // If a container has no drawOrder entry at this frame the scan throws, the error is
            // printed and partitioning continues from the i and j reached so far.
            try {
                while (((RecorderDataContainer) (list.get(i))).drawOrder[(int) (currentFrame - ((RecorderDataContainer) (list.get(i))).firstFrameNumber)] < temp.drawOrder[pivotFrameIndex]) i++;
                while (((RecorderDataContainer) (list.get(j))).drawOrder[(int) (currentFrame - ((RecorderDataContainer) (list.get(j))).firstFrameNumber)] > temp.drawOrder[pivotFrameIndex]) j--;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (i <= j) {
                swapItems(i, j, list);
                i++;
                j--;
            }
        }
        // Recursion continues only on ranges with more than one element.
        if (startIndex < j) {
            sortByDrawOrder(startIndex, j, list);
        }
        if (i < endIndex) {
            sortByDrawOrder(i, endIndex, list);
        }
    }

    /**
     * Maps x back onto the bar: with screenWidth 1280 the bar is 1080 wide from x = 100, so x =
     * 640 gives ratio 0.5 and, for frames 0 to 1000, frame 500. Ratios at or beyond the ends leave
     * currentFrame unchanged.
     */
    public final void seekToPosition(int x) {
        float relativeX = x - 100;
        float progressWidth = GameManager.screenWidth - 200;
        float progressRatio = relativeX / progressWidth;
        if (progressRatio > 0 && progressRatio < 1) {
            currentFrame = (int) (minFrame + (progressRatio * (maxFrame - minFrame)));
        }
        // Both counters restart at the new frame so seeking continues from there.
        frameCounter = currentFrame;
        lastSyncFrame = currentFrame;
    }

    public final void swapItems(int i, int j, ArrayList list) {
        // Swaps directly in the wrapper's backing list.
        java.util.Collections.swap(list.list, i, j);
    }

    public final void applySpinePose(SpineDataContainer container, int frameIndex, SpineSkeleton skeleton, boolean drawOrder) {
        // Overlay skeletons keep raw recorded coordinates; world ones are converted through the
        // recorded camera.
        if (!drawOrder)
            skeleton.skeleton.setPosition(toScreenX(container.posX[frameIndex]), toScreenY(container.posY[frameIndex]));
        else
            skeleton.skeleton.setPosition(container.posX[frameIndex], container.posY[frameIndex]);

        // Root bone scale is the recorded value divided by 100, times cameraZoom, which update
        // currently sets to 1.
        skeleton.skeleton.getRootBone().setScale((container.scaleX[frameIndex] / 100f) * cameraZoom, (container.scaleY[frameIndex] / 100f) * cameraZoom);
        skeleton.skeleton.getRootBone().setRotation(container.rotation[frameIndex]);
    }

    /**
     * Skeleton animation callbacks are ignored; poses follow recorded times only.
     */
    @Override
    public void animationEventOfSkeleton(int id, float time, String event) {
    }

    @Override
    public void animationInterruptedOfSkeleton(int id, int nextId) {
    }

    @Override
    public void animationStateCompleteOfSkeleton(int id) {
    }

    @Override
    public void deallocate() {
    }
}
