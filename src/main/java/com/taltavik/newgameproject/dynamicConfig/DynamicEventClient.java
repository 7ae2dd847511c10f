/*
 * Keeps live events in step with a JSON configuration, either fetched from a server or read from
 * bundled files, and shows each event's animated button and intro prompt. pingServer works on a
 * background thread. It chooses between the fetched configuration and the stored one, deletes
 * extracted assets of events that are over or gone, saves the result, and passes each playable
 * streak event to prepareEvent. Once an event's bundle is loaded, onAssetsReady registers it on
 * the application thread and resets lastViewId, so the next update rebuilds buttons for the
 * current view. update, renderButtons and handleTouch run each frame. Clicks come back through
 * onGUIObjectClicked, and prompt actions come back through onPromptEvent.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BundleDownloadListener;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.Utility;

import java.io.Writer;

/**
 * One object acts as bundle listener, prompt listener and GUI listener, so button clicks and
 * prompt actions both come back to this class.
 */
public class DynamicEventClient implements BundleDownloadListener, EventPromptListener, GUIObjectEventListener {
    /**
     * The shared client. getInstance creates it on first use and reset clears it.
     */
    public static DynamicEventClient instance;
    /**
     * Set to true by reset after a new ping has started; nothing in this class reads it.
     */
    public static boolean forceReload;
    /**
     * Status codes are stored per event under "<eventID>_eventStatus". isEventAvailable falls back
     * to STATUS_DEFAULT when nothing is stored and checks only for STATUS_FINISHED.
     */
    public static int STATUS_DEFAULT = 1;
    public static int STATUS_STOPPED = 2;
    public static int STATUS_ACTIVE = 3;
    public static int STATUS_FINISHED = 4;
    public static int STATUS_CLAIMED = 5;
    /**
     * The configuration pingServer last accepted, or the old one while processEvents runs;
     * saveEventJson writes it to disk.
     */
    public JsonValue eventJson;
    /**
     * Maps a bundle key (the folder with '/' replaced by '_') to the event waiting for it. update
     * moves an entry out once its bundle reports loaded.
     */
    public DictionaryKeyValue pendingDownloads = new DictionaryKeyValue();
    public int viewId;
    /**
     * Maps an event id to its button. The keys match eventInfos, so update and renderButtons look
     * up each button's event info by the same key.
     */
    public DictionaryKeyValue spriteButtons = new DictionaryKeyValue();
    /**
     * Maps an event id to its info. It is filled only inside the runnable that onAssetsReady
     * posts.
     */
    public DictionaryKeyValue eventInfos = new DictionaryKeyValue();
    public LiveEventPrompt activePrompt;
    /**
     * Starts at -1 so the first update builds buttons. onAssetsReady sets it back to -1 to force a
     * rebuild for the same view.
     */
    public int lastViewId = -1;
    /**
     * Starts with a placeholder duration. A "serverPingInterval" value in the configuration
     * replaces it, and each time update sees it fire, a new ping starts.
     */
    public Timer pingTimer = new Timer(9999.0f);

    public static DynamicEventClient getInstance() {
        if (instance == null) {
            instance = new DynamicEventClient();
        }
        return instance;
    }

    /**
     * The instance is cleared before LiveEventManager is reinitialised, so getInstance builds a
     * fresh client with empty maps, and that client starts its own fetch.
     */
    public static void reset() {
        instance = null;
        LiveEventManager.init();
        getInstance().pingServer();
        forceReload = true;
    }

    /**
     * Returns false when no client exists yet.
     */
    public static boolean isPromptShowing() {
        return instance != null && instance.activePrompt != null && instance.activePrompt.isShowing();
    }

    /**
     * Returns false whenever no event buttons exist, even if a prompt is showing; otherwise the
     * showing prompt decides by position.
     */
    public boolean isPromptTouchable(int x, int y) {
        if (spriteButtons.size() == 0) return false;
        if (activePrompt != null && activePrompt.isShowing()) {
            return activePrompt.canTouch(x, y);
        }
        return false;
    }

    /**
     * A showing prompt takes every touch. Otherwise a button that was hit is clicked, which reaches
     * onGUIObjectClicked.
     */
    public boolean handleTouch(int x, int y) {
        if (activePrompt != null && activePrompt.isShowing()) {
            return activePrompt.handleTouch(x, y);
        }
        // Stops at the first button that reports a hit, so where buttons overlap, the dictionary's
        // key order decides which one wins.
        Iterator it = spriteButtons.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            GUIObject button = (GUIObject) spriteButtons.get(key);
            if (button != null) {
                if (button.isClicked(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds buttons for one view id. An event gets a button when its spot's nameId matches, it
     * shows a sticker and it is available; any other event loses its button. update calls this
     * only when the view changes or lastViewId was reset.
     */
    private void updateButtons(int viewId) {
        // Does nothing until the manager has an event list.
        ArrayList events = LiveEventManager.events;
        if (events == null) return;
        for (int i = 0; i < events.size(); i++) {
            CookingChefLiveEventInfo info = ((CookingChefLiveEvent) events.get(i)).info;
            if (info.spots.nameId == viewId && info.showSticker && ((CookingChefLiveEvent) events.get(i)).isAvailable()) {
                Debug.print("onSpotChanged CREATE LIVE EVENT BUTTON: " + info);
                // Debug builds skip the launch-count gate. For example, with minLaunchCount 3 and
                // launchCount 2, no button is made, and the check runs again on the next rebuild.
                if (PlatformService.isDebugMode() || ExtensionManager.launchCount >= info.minLaunchCount) {
                    // The previous button for the same event is released before it is replaced, so
                    // repeated rebuilds leave one button per event.
                    GUIObject oldButton = (GUIObject) spriteButtons.get(info.eventId);
                    if (oldButton != null) {
                        oldButton.deallocate();
                    }
                    String path = info.assets.get("button");
                    SkeletonResources sr = new SkeletonResources(path, 1.0f);
                    SpineSkeleton skeleton = new SpineSkeleton(null, sr);
                    // The GUI id comes from stringToId(eventId). onGUIObjectClicked turns it back
                    // with idToString to find the event info, so the two must stay paired.
                    GUIObjectAnimated button = GUIObjectAnimated.create(PlatformService.stringToId(info.eventId), skeleton, (int) info.spots.positionX, (int) info.spots.positionY, new String[]{"enter", "idle", "click", "idle"}, this);
                    spriteButtons.put(info.eventId, button);
                    // An impression is logged each time a button is built, that is, on each
                    // rebuild that shows it.
                    logImpression(info);
                }
            } else {
                // Events that don't qualify for this view have their button released and removed
                // from the map.
                GUIObject button = (GUIObject) spriteButtons.get(info.eventId);
                if (button != null) {
                    button.deallocate();
                    button.deallocate();
                    spriteButtons.remove(info.eventId);
                }
            }
        }

    }

    /**
     * prepareEvent asks this method whether a bundle must be fetched; for the value returned here,
     * it always goes through preloadBundle.
     */
    private boolean requiresDownload(String bundleName) {
        return true;
    }

    /**
     * Each button is drawn with its remaining-time text, then the prompt on top, then a test-mode
     * label in the free version.
     */
    public void renderButtons(PolygonSpriteBatch batch) {
        Iterator it = spriteButtons.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            GUIObjectAnimated button = (GUIObjectAnimated) spriteButtons.get(key);
            if (button != null) {
                button.paint(batch);

                CookingChefLiveEventInfo info = (CookingChefLiveEventInfo) eventInfos.get(key);

                String remainingTimeText = info.getRemainingTimeText();
                // The text uses the skeleton's text bone world position and scale, so it follows
                // the button's animation.
                Game.font2.drawStringCentered(batch, "" + remainingTimeText, button.textBone.getWorldX(), button.textBone.getWorldY(), button.textBone.getWorldScaleX());
            }
        }
        if (activePrompt != null) {
            activePrompt.render(batch);
        }
        if (Game.isFreeVersion) {
            Game.font2.drawString(batch, "live event test mode", 0, GameManager.screenHeight * 0.95f, 1f);

        }
    }

    /**
     * Each call starts a new thread. That thread writes eventJson and pingTimer, while ready
     * events are handed back to the application thread through onAssetsReady.
     */
    private void pingServer() {
        Debug.print("live event pingServer");
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JsonValue jsonValue = null;
                    // The free version reads the new and old configurations from bundled internal
                    // files. It checks no signature, and always adopts the new one after cleanup.
                    if (Game.isFreeVersion) {
                        Debug.print("Game.LIVE_EVENT_TEST_MODE: true");
                        FileHandle eventFile = Gdx.files.internal("dynamic_event.json");
                        JsonValue newJson = null;
                        JsonValue oldJson = null;
                        if (eventFile.exists()) {
                            JsonReader reader = new JsonReader();
                            newJson = reader.parse(eventFile);
                        }

                        FileHandle oldFile = Gdx.files.internal("Old_dynamic_event.json");
                        if (oldFile.exists()) {
                            JsonReader reader = new JsonReader();
                            oldJson = reader.parse(oldFile);
                        }
                        jsonValue = newJson;
                        // Deletes extracted assets of old events that are unavailable or missing
                        // from the new configuration.
                        processEvents(oldJson, newJson);
                    } else {
                        String args;
                        // Devices send their own device info as POST parameters; desktop runs send
                        // fixed values.
                        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                            args = Utility.toPostParameters(Utility.getDeviceInfo(false));
                        } else {
                            args = "&packageName=" + "com.example.cookingchef";
                            args += "&appVersion=" + "150";
                            args += "&appName=" + "Cooking Chef";
                            args += "&deviceUID=" + "desktopID";
                        }

                        Debug.print("live event getStringResponseFromServer");
                        // A blocking request, which is why the whole fetch runs on its own thread.
                        String result = PlatformService.sendRequest("https://events.example/DynamicConfiguration/LiveOpsEvents/", args, null);

                        JsonReader reader = new JsonReader();
                        JsonValue newJson = null;
                        // If parsing fails, newJson stays null, so the stored file can serve as a
                        // fallback below.
                        try {
                            newJson = reader.parse(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Debug.print("live event response recieved");


                        jsonValue = newJson;
                        // The copy saveEventJson wrote on a previous ping.
                        FileHandle eventFile = new FileHandle(Utility.getDirPath("") + "/dynamic_event.json");
                        if (eventFile.exists()) {

                            JsonReader jsonReader = new JsonReader();
                            JsonValue oldJson = jsonReader.parse(eventFile);
                            // The signatures are compared ignoring case. For example, old "a1" and
                            // new "A1" count as unchanged, so the stored copy is kept. If the new
                            // configuration has no signature, it is adopted without any cleanup.
                            if (newJson != null && oldJson != null && newJson.has("signature")) {
                                if (!oldJson.getString("signature").equalsIgnoreCase(newJson.getString("signature"))) {

                                    processEvents(oldJson, newJson);
                                    jsonValue = newJson;
                                } else {
                                    // Unchanged signature: keep the stored configuration
                                    jsonValue = oldJson;
                                }
                            } else if (newJson == null && oldJson != null) {
                                // The request or the parse failed, so the stored configuration is
                                // used. With no stored file either, jsonValue stays null and this
                                // ping changes nothing.
                                jsonValue = oldJson;
                            }
                        }
                    }


                    if (jsonValue != null) {
                        if (jsonValue.has("event")) {
                            // Saved before processing, so the next ping compares against this
                            // configuration.
                            eventJson = jsonValue;
                            saveEventJson();

                            JsonValue event = eventJson.get("event");
                            // "event" can be an array of entries that each hold a "streak", or a
                            // single object holding one; both forms go through the same steps.
                            if (event.isArray()) {
                                JsonValue.JsonIterator iterator = event.iterator();
                                while (iterator.hasNext()) {
                                    JsonValue value = iterator.next();
                                    if (value.has("streak")) {
                                        JsonValue streakEventObj = value.get("streak");
                                        if (streakEventObj.getString("eventID").toLowerCase().contains("4005_maxCombos_nov21".toLowerCase())) {
                                            System.out.println("T");
                                        }
                                        try {
                                            boolean isEventTimeValid = isEventAvailable(streakEventObj);
                                            boolean eventRunning = isCurrentEvent(streakEventObj);
                                            Debug.print("event running: " + eventRunning);
                                            // An available event is prepared unless it is already
                                            // the current event, so an event being played is not
                                            // prepared again.
                                            if (isEventTimeValid && !eventRunning) {
                                                Debug.print("create: CookingChefLiveEventInfo");
                                                CookingChefLiveEventInfo info = new CookingChefLiveEventInfo(streakEventObj);
                                                Debug.print("streakEventObj.isFormatValid:" + info.valid);
                                                if (info.valid) {
                                                    prepareEvent(info);
                                                }
                                            }
                                            // Events that are finished or past expire_time lose
                                            // their extracted asset folder.
                                            if (!isEventTimeValid) {
                                                deleteAssetBundles(streakEventObj);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } else if (event.has("streak")) {
                                // The single-object form runs the same checks. An exception here
                                // skips the event without stopping the rest of the ping.
                                JsonValue streakEventObj = event.get("streak");

                                try {
                                    boolean isEventTimeValid = isEventAvailable(streakEventObj);
                                    boolean eventRunning = isCurrentEvent(streakEventObj);
                                    Debug.print("event running: " + eventRunning);
                                    Debug.print("event isEventTimeValid: " + isEventTimeValid);

                                    if (isEventTimeValid && !eventRunning) {
                                        Debug.print("create: CookingChefLiveEventInfo");
                                        CookingChefLiveEventInfo info = new CookingChefLiveEventInfo(streakEventObj);
                                        Debug.print("streakEventObj.isFormatValid:" + info.valid);
                                        if (info.valid) {
                                            prepareEvent(info);
                                        }
                                    }
                                    if (!isEventTimeValid) {
                                        deleteAssetBundles(streakEventObj);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }

                        if (jsonValue.has("info")) {
                            JsonValue info = jsonValue.get("info");
                            // With this key, the timer is given the new interval and restarted;
                            // without it, the timer keeps its previous setting.
                            if (info.has("serverPingInterval")) {
                                float interval = info.get("serverPingInterval").asFloat();
                                pingTimer.setDuration(interval);
                                pingTimer.activate();
                            }
                        }
                    }


                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * The bundle name is the event's "folder" asset, and its key replaces '/' with '_', so
     * "events/summer" becomes "events_summer". A bundle that opens at once is ready now; otherwise
     * the event waits in pendingDownloads.
     */
    private void prepareEvent(CookingChefLiveEventInfo eventInfo) {
        Debug.print("LIVE EVENT READY: " + eventInfo);
        String bundleName = eventInfo.assets.get("folder");
        boolean requiresDownload = requiresDownload(bundleName);
        AssetsBundleManager.getLibGDXPath(bundleName);
        // This key must match the one update passes to isBundleLoaded for the pending entry to be
        // found.
        String bundleKey = bundleName.replace('/', '_');
        Debug.print("requiresDownload: " + requiresDownload);
        if (requiresDownload) {
            boolean opened = AssetsBundleManager.preloadBundle(bundleKey, true, true);
            Debug.print("preloaded: " + opened);
            if (opened) {
                onAssetsReady(eventInfo);
            } else {
                pendingDownloads.put(bundleKey, eventInfo);
            }
        } else {
            onAssetsReady((eventInfo));
        }
    }

    /**
     * May be called from the ping thread. Posting the work means the manager and eventInfos change
     * only on the application thread, and resetting lastViewId makes the next update rebuild
     * buttons.
     */
    public void onAssetsReady(final CookingChefLiveEventInfo eventInfo) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Debug.print("onAssetsDownloadedAndReady: " + eventInfo.eventId);
                LiveEventManager.onEventReady(eventInfo);
                eventInfos.put(eventInfo.eventId, eventInfo);
                lastViewId = -1; //trigger refresh
            }
        });

    }

    /**
     * Removes the event's button and info and drops the prompt reference without calling hide,
     * unlike closePrompt.
     */
    public void clearEventState(CookingChefLiveEventInfo eventInfo) {
        GUIObject button = (GUIObject) spriteButtons.remove(eventInfo.eventId);
        if (button != null) button.deallocate();
        eventInfos.remove(eventInfo.eventId);
        if (activePrompt != null) {
            activePrompt = null;
        }
    }

    /**
     * Overwrites dynamic_event.json in the app directory, the same file pingServer reads back as
     * the stored copy. Write errors are printed and otherwise ignored.
     */
    public void saveEventJson() {
        try {
            if (eventJson != null) {

                String dir = Utility.getDirPath("");
                FileHandle file = new FileHandle(dir + "/dynamic_event.json");
                Writer writer = file.writer(false, "UTF-8");
                writer.write(eventJson.prettyPrint(JsonWriter.OutputType.json, 0));
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per frame in a fixed order: read the view id, rebuild buttons on a change, update
     * buttons and retire expired events, promote loaded bundles, update the prompt, then ping when
     * the timer fires.
     */
    public void update() {
        if (GameManager.currentView != null) {
            // With no current view, the previous id is kept, so no rebuild happens.
            viewId = GameManager.currentView.getId();
        }
        if (viewId != lastViewId) {
            updateButtons(viewId);
            lastViewId = viewId;
        }

        Iterator it = spriteButtons.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            GUIObject button = (GUIObject) spriteButtons.get(key);
            if (button != null) {
                button.update();

                CookingChefLiveEventInfo info = (CookingChefLiveEventInfo) eventInfos.get(key);
                // An expired event is only reported to the manager here; its button is not removed
                // in this loop.
                if (info.isExpired()) {
                    LiveEventManager.removeEvent(info);
                }
            }
        }
        // An event waiting for its bundle becomes ready once a later download has loaded it.
        for (Object key : pendingDownloads.getAllKeys()) {
            if (AssetsBundleManager.isBundleLoaded((String) key)) {
                onAssetsReady((CookingChefLiveEventInfo) pendingDownloads.remove(key));
            }
        }
        if (activePrompt != null) {
            activePrompt.update();
        }

        // A fired timer starts another background fetch.
        if (pingTimer != null && pingTimer.update()) {
            pingServer();
        }
    }

    @Override
    public boolean onGUIObjectPressed(GUIObject button) {
        return false;
    }

    @Override
    public boolean onGUIObjectClicked(GUIObject button) {
        String key = PlatformService.idToString(button.getId());
        CookingChefLiveEventInfo eventInfo = (CookingChefLiveEventInfo) eventInfos.get(key);
        CookingChefLiveEvent liveEvent = LiveEventManager.findEvent(eventInfo);

        if (liveEvent.info.useAlternateLevelSelect) {
            activePrompt = new LiveEventPrompt("eventIntro", this, liveEvent);
            activePrompt.show();
        } else {
            GameManager.currentView.handleEvent(624, liveEvent);
        }
        return false;
    }

    @Override
    public void onPromptEvent(String ev) {
        if (ev.equals("startEvent")) {
            LiveEventManager.setCurrent(LiveEventManager.current);
            if (LiveEventManager.current.info.useAlternateLevelSelect) {
                Game.changeView(499);
                closePrompt();
            } else {
                Game.changeView(500);
            }
            LiveEventManager.logPlay(LiveEventManager.current.info);
            closePrompt();
        } else if (ev.equals("closePanel")) {
            closePrompt();
        }
    }

    /**
     * The coordinates are not used; the result depends only on whether a prompt is showing.
     */
    public boolean isPromptVisible(int i, int i1, int i2) {
        return activePrompt != null && activePrompt.isShowing();
    }

    /**
     * Hides the prompt before dropping the reference; with no prompt, it only clears the field.
     */
    public void closePrompt() {
        if (activePrompt != null) activePrompt.hide();
        activePrompt = null;
    }

    /**
     * Uses only the last entry of the "levels" array and its first string. The folder is that path
     * up to its last '/', and it is deleted under assets_bundles_extracted. A path with no '/'
     * makes substring throw, and the exception is printed.
     */
    private void deleteAssetBundles(JsonValue jsonObject) {
        JsonValue json = null;
        try {
            json = jsonObject.get("levels");
            for (int i = 0; i < json.size; i++) {
                // Only the last level's extracted bundle folder is removed
                if (i != json.size - 1) {
                    continue;
                }
                try {
                    // For example, "summer/level10.json" gives the folder "summer", which is then
                    // deleted at "assets_bundles_extracted/summer".
                    String bundleFolder = json.get(i).getString(0).substring(0, json.get(i).getString(0).lastIndexOf("/"));
                    // Folders with a ".." segment are skipped, so the delete stays below the
                    // extracted-bundles directory.
                    if (!isInsideBundleFolder(bundleFolder)) {
                        continue;
                    }
                    FileHandle destinationFileHandle = Gdx.files.local("assets_bundles_extracted/" + bundleFolder);
                    if (destinationFileHandle.exists())
                        destinationFileHandle.deleteDirectory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on '/' or '\' and rejects any segment that is ".." after trimming. For example,
     * "a/../b" gives false, while "a/b" and "" give true.
     */
    private static boolean isInsideBundleFolder(String relativePath) {
        for (String segment : relativePath.split("[/\\\\]")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Logs an analytics impression carrying the event id. Failures are printed and not passed on.
     */
    private void logImpression(CookingChefLiveEventInfo info) {
        try {

            com.taltavik.riextensions.utilities.DictionaryKeyValue parameters = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            parameters.put("eventName", info.eventId);
            AnalyticsManager.logEvent("liveEvent_impression", parameters, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the entry's eventID with the manager's current event, and returns false when there
     * is no current event.
     */
    private boolean isCurrentEvent(JsonValue streakEventObj) {
        String eventId = streakEventObj.get("eventID").asString();
        if (LiveEventManager.current != null)
            return LiveEventManager.current.info.eventId.equals(eventId);
        return false;
    }

    /**
     * The free version treats every event as available. Otherwise a stored STATUS_FINISHED makes
     * the event unavailable, and if not, it stays available while the current time is at most
     * expire_time: with expire_time 1000, a time of 1000 is available and 1001 is not. A missing
     * field or a non-numeric status ends in false.
     */
    private boolean isEventAvailable(JsonValue streakEventObj) {
        try {
            if (Game.isFreeVersion) {
                return true;
            }
            int status = Integer.parseInt(Storage.get(streakEventObj.get("eventID").asString() + "_eventStatus", "" + STATUS_DEFAULT));
            if (status == STATUS_FINISHED) {
                return false;
            }
            long expireTime = streakEventObj.getLong("expire_time");
            if (PlatformService.getCurrentTime() <= expireTime) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing without an old configuration or one with no "event" key. When newJson is null,
     * every old event counts as present, so only unavailable ones are cleaned up.
     */
    private void processEvents(JsonValue oldJson, JsonValue newJson) {
        try {
            if (oldJson == null) return;

            if (!oldJson.has("event")) {
                return;
            }
            // eventJson points at the old configuration until pingServer later assigns the one it
            // accepts.
            eventJson = oldJson;
            JsonValue event = oldJson.get("event");

            if (event.isArray()) {
                JsonValue.JsonIterator iterator = event.iterator();
                while (iterator.hasNext()) {
                    JsonValue value = iterator.next();

                    if (value.has("streak")) {
                        JsonValue jsonValue = value.get("streak");
                        try {
                            boolean eventExpired = !isEventAvailable(jsonValue);
                            // For example, if the old configuration lists A and B and the new one
                            // lists only A, B's assets are deleted even if B has not expired.
                            boolean serverEventPresent = newJson == null || containsEventId(newJson, jsonValue.getString("eventID"));
                            if (eventExpired || !serverEventPresent) {
                                deleteAssetBundles(jsonValue);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (event.has("streak")) {
                JsonValue jsonValue = event.get("streak");
                try {
                    boolean eventExpired = !isEventAvailable(jsonValue);
                    boolean serverEventPresent = newJson == null || containsEventId(newJson, jsonValue.getString("eventID"));
                    if (eventExpired || !serverEventPresent) {
                        deleteAssetBundles(jsonValue);
                    }
                } catch (Exception e) {
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * processEvents passes the new configuration here. The eventID must match exactly, case
     * included, in either the array form or the single-object form. A missing "event" key throws,
     * and the caller catches it.
     */
    private boolean containsEventId(JsonValue oldJson, String eventID) {
        JsonValue event = oldJson.get("event");

        if (event.isArray()) {
            JsonValue.JsonIterator iterator = event.iterator();
            while (iterator.hasNext()) {
                JsonValue value = iterator.next();

                if (value.has("streak")) {
                    JsonValue jsonValue = value.get("streak");
                    if (jsonValue.getString("eventID").equals(eventID))
                        return true;
                }
            }
        } else if (event.has("streak")) {
            JsonValue jsonValue = event.get("streak");
            if (jsonValue.getString("eventID").equals(eventID))
                return true;
        }

        return false;
    }
}
