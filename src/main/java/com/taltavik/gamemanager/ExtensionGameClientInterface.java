/*
 * Connects the GameClientInterface contract to the game's static singletons. Each method either
 * forwards to GameManager, Game, Storage, PlatformService, DynamicConfigClient, GameGDX or the
 * gameplay recorder, or returns a fixed value. The class keeps no state of its own; the shared
 * state it reads and writes is GameManager.currentView, Game.lastView,
 * DynamicConfigClient.suspended and the ViewDownloader progress. Status queries report -1 when
 * there is no view to ask. The two navigation methods tear down the current view before building a
 * new one: resetToStartScreen works on the calling thread and moves to view 505, while
 * returnToMainMenu posts its work to the libGDX render thread and creates view 999.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.GameClientInterface;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ViewDownloader;
import com.taltavik.newgameproject.dynamicConfig.ConfirmationPopUp;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields and no constructor beyond the default, so separate instances behave the same;
 * everything observable comes from the static state it touches, and callers on different threads
 * share that state.
 */
public class ExtensionGameClientInterface implements GameClientInterface {

    /**
     * Returns the shared GameManager.currentView reference as it is. It can be null before any
     * view exists, right after resetToStartScreen, or while a returnToMainMenu runnable is between
     * clearing the field and creating the next view, so callers must check for null.
     */
    @Override
    public GameViewInterface getGameView()
    {
        return GameManager.currentView;
    }

    /**
     * Passes all five arguments to the recorder unchanged and in the same order, with no clamping
     * of volume, position or rotation.
     */
    @Override
    public void recordPlayEvent(String value, float playVolume, float x, float y, int rotation) {
        RIGamePlayRecorder.recordEvent(value, playVolume, x, y, rotation);
    }

    /**
     * Reads the static GameManager.gameTime at the moment of the call. Because it is a primitive
     * float, the caller gets a snapshot that later game updates will not change.
     */
    @Override
    public float getGameTime() {
        return GameManager.gameTime;
    }

    /**
     * Delegates the whole clearing step to PlatformService; this class keeps no platform state of
     * its own that would also need clearing.
     */
    @Override
    public void clearPlatformState(){
        PlatformService.clearState();
    }

    /**
     * Writes the argument straight into the static DynamicConfigClient.suspended field. Passing
     * true sets suspended to true, and the change is seen by every reader of that field, not just
     * by this instance.
     */
    @Override
    public void setDynamicConfigFlag(boolean value) {
        DynamicConfigClient.suspended = value;
    }

    /**
     * The overrides map is never read or stored, so no key in it reaches DynamicConfigClient or
     * Storage, and a null map causes no error here.
     */
    @Override
    public void applyConfigOverrides(HashMap overrides)
    {
        //do nothing
    }

    /**
     * Parameters reach Storage in the same key-then-default order; whatever Storage does for a
     * missing key decides whether defaultString is returned.
     */
    @Override
    public String getStoredString(String key, String defaultString)
    {
        return Storage.get(key, defaultString);
    }

    /**
     * Unlike getViewStatus, this also reports -1 while a dynamic config download is running. For
     * example, with a view whose status is 3 and a download in progress, this returns -1 while
     * getViewStatus returns 3.
     */
    @Override
    public int getCurrentViewState()
    {
        // The null test comes first, so when there is no view, isDownloading is never called, and
        // the dereference on the return line is reached only when the view is non-null.
        if (GameManager.currentView == null || DynamicConfigClient.isDownloading())
        {
            return -1;
        }
        return GameManager.currentView.getStatus();
    }

    /**
     * Always hands back a new, non-null empty String literal, so callers can concatenate or
     * compare it without a null check.
     */
    @Override
    public String getExtraInfo()
    {
        return "";
    }

    /**
     * Depends on GameGDX.instance having been assigned before the call; this method adds no check
     * of its own on that reference.
     */
    @Override
    public int getPlatformStatus()
    {
        return GameGDX.instance.getPlatformStatus();
    }

    /**
     * The interface passes value first and key second, but Storage.save takes key first, so the
     * arguments are swapped here. Keep this order if either signature changes, or values will be
     * saved under their own text as keys.
     */
    @Override
    public void saveStoredString(String value, String key) {
        Storage.save(key, value);
    }

    /**
     * Reports -1 only when there is no view; a running download does not affect the result, unlike
     * getCurrentViewState.
     */
    @Override
    public int getViewStatus() {
        if (GameManager.currentView == null)
        {
            return -1;
        }
        return GameManager.currentView.getStatus();
    }

    /**
     * Builds a new zero-length array on every call, so callers get an empty array rather than null
     * and cannot alter a shared instance.
     */
    @Override
    public String[] getEmptyAssetList() {
        return new String[0];
    }

    /**
     * Reads the static Game.gameFlag at call time; this class never writes it.
     */
    @Override
    public boolean isGameFlagSet()
    {
        return Game.gameFlag;
    }

    /**
     * Deletion goes straight to Storage; keys read back by getStoredString afterwards fall to
     * their default if Storage no longer holds them.
     */
    @Override
    public void removeStoredKey(String key)
    {
        Storage.remove(key);
    }

    /**
     * Returns a fixed 505, the same number resetToStartScreen passes to Game.changeView.
     */
    @Override
    public int getExitCode()
    {
        return 505;
    }

    /**
     * The raw HashMap's entries are copied into a new DictionaryKeyValue, so later changes to the
     * caller's map do not reach the options handed to the popup. The remaining three arguments are
     * fixed for every popup shown from here.
     */
    @Override
    public void showConfirmationPopUp(HashMap hash)
    {
        DictionaryKeyValue options = new DictionaryKeyValue();
        options.map.putAll(hash);
        ConfirmationPopUp.confirmAll(options, true, 0, null);
    }

    /**
     * Returns whatever map Storage.getAll produces, with no copy made here; unlike
     * getExtraStorage, the result comes from real storage.
     */
    @Override
    public Map getAllStorage() {
        return Storage.getAll();
    }

    /**
     * Tears down the current view on the calling thread. Unlike returnToMainMenu, nothing is
     * posted to the render thread, so the caller must already be on a thread where deallocating
     * and changing views is allowed.
     */
    @Override
    public void resetToStartScreen()
    {
        // The reference is taken into a local and the shared field is cleared before deallocate
        // runs, so any code that reads GameManager.currentView during or after deallocation sees
        // null rather than a half-freed view.
        GameView v = GameManager.currentView;
        GameManager.currentView = null;
        if (v != null)
        {
            v.deallocate();
        }
        // Progress is reset to zero before the view change, so the next loading display starts
        // empty instead of showing the last download's value.
        ViewDownloader.setProgress(0.0F);
        // Disposal failures are caught and only printed, so an exception in ListsToDisposeLists
        // still lets the method reach the view change below.
        try {
            ListsToDisposeLists.disposeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Switches to view 505 through changeView, not createView as returnToMainMenu does.
        Game.changeView(505);
    }

    /**
     * Downloads are checked first, and short-circuit evaluation skips the view when a download is
     * running. When no download is running and there is no current view, this returns false.
     */
    @Override
    public boolean hasPendingDownloads()
    {
        // A view whose pending task list exists but is empty counts as nothing pending. For
        // example, no download and two queued tasks give true, while no download and zero tasks
        // give false.
        return (DynamicConfigClient.isDownloading() || (GameManager.currentView != null && GameManager.currentView.getPendingTasks().size() > 0));
    }

    /**
     * Forwards the resume event with no state of its own to restore.
     */
    @Override
    public void onPlatformResume() {
        PlatformService.onResume();
    }

    @Override
    public void onSessionStart() {
        //do nothing
    }

    /**
     * Always returns null, never an empty JSONObject, so callers must check for null before
     * reading keys.
     */
    @Override
    public JSONObject getRemoteConfigJson()
    {
        return null;
    }

    /**
     * Like getPlatformStatus, this reads through the GameGDX.instance singleton and needs it
     * assigned first.
     */
    @Override
    public int getPlatformFlags()
    {
        return GameGDX.instance.getPlatformFlags();

    }

    /**
     * The int goes to Game.setGameState unchanged; this method does not check its range.
     */
    @Override
    public void setGameState(int gameState) {
        Game.setGameState(gameState);
    }

    /**
     * Builds a new raw HashMap on each call holding exactly one entry, keyed "deviceUID", whose
     * value is whatever getDeviceUid returns, so a change there changes this map too.
     */
    @Override
    public HashMap getDeviceInfo()
    {
        HashMap hash = new HashMap();
        hash.put("deviceUID", getDeviceUid());
        return hash;
    }

    /**
     * Flushing is left entirely to PlatformService; nothing is buffered in this class.
     */
    @Override
    public void flushPlatformData()
    {
        PlatformService.flushData();
    }

    /**
     * Returns a one-entry array built fresh on each call. Its single name is written with
     * underscores, not in the slash-separated path form used by getTimeOutMissionPaths, so any
     * code that matches entries from the two lists must handle both forms.
     */
    @Override
    public String[] getRequiredAssets()
    {
        final String[]assetList={"maps_episode1_area01_mission36"};
        return assetList;
    }

    /**
     * Returns null for every key, including null, so callers cannot tell a missing alias from a
     * key that has none.
     */
    @Override
    public String getAliasForKey(String key)
    {
        return null;
    }

    /**
     * The dialog id is derived from the title alone through PlatformService.stringToId, and the
     * title is also passed again as display text; the varargs button array is handed on as
     * received, even when it is empty.
     */
    @Override
    public void showDialogBox(String title, String message, boolean useEditBox, DialogBoxButtonInfo... buttonInfos) {
        PlatformService.showDialogBox(PlatformService.stringToId(title), title, message, useEditBox, buttonInfos);
    }

    /**
     * Acts in only two cases: a current view with viewId 500 whose gameplay screen has id 400, or
     * no current view at all. Any other view, or view 500 showing another screen or no screen,
     * leaves the method doing nothing. Both acting cases post a Runnable with
     * Gdx.app.postRunnable, so the work runs later on the libGDX render thread, not on the
     * caller's thread.
     */
    @Override
    public void returnToMainMenu() {
        if (GameManager.currentView != null) {
            // Both ids must match in this nested order; ViewGameplay.currentScreen is a static
            // field, so it is read only after the view check passes.
            if (GameManager.currentView.viewId == 500) {
                if (ViewGameplay.currentScreen != null) {
                    if (ViewGameplay.currentScreen.id == 400) {
                        // The cast assumes a screen whose id is 400 is a ScreenLoading; a
                        // different class carrying that id would throw ClassCastException here,
                        // before anything is posted.
                        ScreenLoading loading = (ScreenLoading)ViewGameplay.currentScreen;
                        Gdx.app.postRunnable(new Runnable()
                        {
                            public void run() {
                                // The view is read again inside run rather than captured when the
                                // runnable was posted, because GameManager.currentView may have
                                // changed or been cleared by the time the render thread runs this.
                                GameView v = GameManager.currentView;
                                // Clearing the shared field before deallocate matches
                                // resetToStartScreen, so readers never see a view that is being
                                // freed.
                                GameManager.currentView = null;
                                if (v != null) {
                                    v.deallocate();
                                }
                                else {
                                    // Reached when the view was already cleared between posting
                                    // and running; only a fixed marker line goes to standard
                                    // output, and the method still goes on to create the new view.
                                    System.out.println("WEW");
                                }
                                // System.gc is only a request to the JVM, placed after
                                // deallocation so the old view's objects are no longer reachable
                                // from GameManager when a collection runs.
                                System.gc();
                                // Creates view 999 with createView, not changeView as
                                // resetToStartScreen does, and before the progress is set on the
                                // next line.
                                Game.createView(999);
                                // Carries the static ScreenLoading.loadProgress over to
                                // ViewDownloader after the new view exists, so the loading bar
                                // continues from where the loading screen left off instead of
                                // restarting at zero.
                                ViewDownloader.setProgress(ScreenLoading.loadProgress);
                            }
                        });
                    }
                }
            }
        }
        else {
            // With no current view, cleanup falls back to Game.lastView; this branch does not
            // touch GameManager.currentView, since it is already null.
            Gdx.app.postRunnable(new Runnable()
            {
                public void run() {
                    // Game.lastView is deallocated but not set to null here, so it keeps pointing
                    // at the freed view after this runnable finishes.
                    GameView v = Game.lastView;
                    if (v != null) {
                        v.deallocate();
                    }
                    // As in resetToStartScreen, a disposal exception is printed and swallowed so
                    // view 999 is still created afterwards.
                    try {
                        ListsToDisposeLists.disposeAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Game.createView(999);
                }
            });
        }
    }

    /**
     * Returns either an empty array or a fixed list of asset paths, depending only on the static
     * Game.contentDownloaded flag read at call time.
     */
    @Override
    public String[] getTimeOutMissionPaths()
    {
        // A new zero-length array is made on each call, so the empty result is never null and is
        // never shared between callers.
        final String[] noDownloadNeeded = new String[0];

        // Once Game.contentDownloaded is true, the long list below is never built, and callers get
        // the empty array instead.
        if (Game.contentDownloaded)
        {
            return noDownloadNeeded;
        }

        // Holds 497 entries in a fixed order: 30 time-out missions numbered 7500 through 7529,
        // then 2 liveOps paths, then missions 36 through 500 of episode 1 area 01 (500 - 36 + 1 =
        // 465). The array literal is rebuilt on every call, so a caller that edits the returned
        // array does not change what the next caller receives.
        final String[] downloadThisNow =
                {
                        // level paths of chinese time-out missions
                       "maps/chineseTimeOut/mission7500",
                        "maps/chineseTimeOut/mission7501",
                        "maps/chineseTimeOut/mission7502",
                        "maps/chineseTimeOut/mission7503",
                        "maps/chineseTimeOut/mission7504",
                        "maps/chineseTimeOut/mission7505",
                        "maps/chineseTimeOut/mission7506",
                        "maps/chineseTimeOut/mission7507",
                        "maps/chineseTimeOut/mission7508",
                        "maps/chineseTimeOut/mission7509",
                        "maps/chineseTimeOut/mission7510",
                        "maps/chineseTimeOut/mission7511",
                        "maps/chineseTimeOut/mission7512",
                        "maps/chineseTimeOut/mission7513",
                        "maps/chineseTimeOut/mission7514",
                        "maps/chineseTimeOut/mission7515",
                        "maps/chineseTimeOut/mission7516",
                        "maps/chineseTimeOut/mission7517",
                        "maps/chineseTimeOut/mission7518",
                        "maps/chineseTimeOut/mission7519",
                        "maps/chineseTimeOut/mission7520",
                        "maps/chineseTimeOut/mission7521",
                        "maps/chineseTimeOut/mission7522",
                        "maps/chineseTimeOut/mission7523",
                        "maps/chineseTimeOut/mission7524",
                        "maps/chineseTimeOut/mission7525",
                        "maps/chineseTimeOut/mission7526",
                        "maps/chineseTimeOut/mission7527",
                        "maps/chineseTimeOut/mission7528",
                        "maps/chineseTimeOut/mission7529",

                        "liveOps/chineseTimeOut",
                        "liveOps/noBurnStreak",

                        // episode 1, area 1

                        "maps/episode1/area01/mission36",
                        "maps/episode1/area01/mission37",
                        "maps/episode1/area01/mission38",
                        "maps/episode1/area01/mission39",
                        "maps/episode1/area01/mission40",
                        "maps/episode1/area01/mission41",
                        "maps/episode1/area01/mission42",
                        "maps/episode1/area01/mission43",
                        "maps/episode1/area01/mission44",
                        "maps/episode1/area01/mission45",
                        "maps/episode1/area01/mission46",
                        "maps/episode1/area01/mission47",
                        "maps/episode1/area01/mission48",
                        "maps/episode1/area01/mission49",
                        "maps/episode1/area01/mission50",
                        "maps/episode1/area01/mission51",
                        "maps/episode1/area01/mission52",
                        "maps/episode1/area01/mission53",
                        "maps/episode1/area01/mission54",
                        "maps/episode1/area01/mission55",
                        "maps/episode1/area01/mission56",
                        "maps/episode1/area01/mission57",
                        "maps/episode1/area01/mission58",
                        "maps/episode1/area01/mission59",
                        "maps/episode1/area01/mission60",
                        "maps/episode1/area01/mission61",
                        "maps/episode1/area01/mission62",
                        "maps/episode1/area01/mission63",
                        "maps/episode1/area01/mission64",
                        "maps/episode1/area01/mission65",
                        "maps/episode1/area01/mission66",
                        "maps/episode1/area01/mission67",
                        "maps/episode1/area01/mission68",
                        "maps/episode1/area01/mission69",
                        "maps/episode1/area01/mission70",
                        "maps/episode1/area01/mission71",
                        "maps/episode1/area01/mission72",
                        "maps/episode1/area01/mission73",
                        "maps/episode1/area01/mission74",
                        "maps/episode1/area01/mission75",
                        "maps/episode1/area01/mission76",
                        "maps/episode1/area01/mission77",
                        "maps/episode1/area01/mission78",
                        "maps/episode1/area01/mission79",
                        "maps/episode1/area01/mission80",
                        "maps/episode1/area01/mission81",
                        "maps/episode1/area01/mission82",
                        "maps/episode1/area01/mission83",
                        "maps/episode1/area01/mission84",
                        "maps/episode1/area01/mission85",
                        "maps/episode1/area01/mission86",
                        "maps/episode1/area01/mission87",
                        "maps/episode1/area01/mission88",
                        "maps/episode1/area01/mission89",
                        "maps/episode1/area01/mission90",
                        "maps/episode1/area01/mission91",
                        "maps/episode1/area01/mission92",
                        "maps/episode1/area01/mission93",
                        "maps/episode1/area01/mission94",
                        "maps/episode1/area01/mission95",
                        "maps/episode1/area01/mission96",
                        "maps/episode1/area01/mission97",
                        "maps/episode1/area01/mission98",
                        "maps/episode1/area01/mission99",
                        "maps/episode1/area01/mission100",
                        "maps/episode1/area01/mission101",
                        "maps/episode1/area01/mission102",
                        "maps/episode1/area01/mission103",
                        "maps/episode1/area01/mission104",
                        "maps/episode1/area01/mission105",
                        "maps/episode1/area01/mission106",
                        "maps/episode1/area01/mission107",
                        "maps/episode1/area01/mission108",
                        "maps/episode1/area01/mission109",
                        "maps/episode1/area01/mission110",
                        "maps/episode1/area01/mission111",
                        "maps/episode1/area01/mission112",
                        "maps/episode1/area01/mission113",
                        "maps/episode1/area01/mission114",
                        "maps/episode1/area01/mission115",
                        "maps/episode1/area01/mission116",
                        "maps/episode1/area01/mission117",
                        "maps/episode1/area01/mission118",
                        "maps/episode1/area01/mission119",
                        "maps/episode1/area01/mission120",
                        "maps/episode1/area01/mission121",
                        "maps/episode1/area01/mission122",
                        "maps/episode1/area01/mission123",
                        "maps/episode1/area01/mission124",
                        "maps/episode1/area01/mission125",
                        "maps/episode1/area01/mission126",
                        "maps/episode1/area01/mission127",
                        "maps/episode1/area01/mission128",
                        "maps/episode1/area01/mission129",
                        "maps/episode1/area01/mission130",
                        "maps/episode1/area01/mission131",
                        "maps/episode1/area01/mission132",
                        "maps/episode1/area01/mission133",
                        "maps/episode1/area01/mission134",
                        "maps/episode1/area01/mission135",
                        "maps/episode1/area01/mission136",
                        "maps/episode1/area01/mission137",
                        "maps/episode1/area01/mission138",
                        "maps/episode1/area01/mission139",
                        "maps/episode1/area01/mission140",
                        "maps/episode1/area01/mission141",
                        "maps/episode1/area01/mission142",
                        "maps/episode1/area01/mission143",
                        "maps/episode1/area01/mission144",
                        "maps/episode1/area01/mission145",
                        "maps/episode1/area01/mission146",
                        "maps/episode1/area01/mission147",
                        "maps/episode1/area01/mission148",
                        "maps/episode1/area01/mission149",
                        "maps/episode1/area01/mission150",
                        "maps/episode1/area01/mission151",
                        "maps/episode1/area01/mission152",
                        "maps/episode1/area01/mission153",
                        "maps/episode1/area01/mission154",
                        "maps/episode1/area01/mission155",
                        "maps/episode1/area01/mission156",
                        "maps/episode1/area01/mission157",
                        "maps/episode1/area01/mission158",
                        "maps/episode1/area01/mission159",
                        "maps/episode1/area01/mission160",
                        "maps/episode1/area01/mission161",
                        "maps/episode1/area01/mission162",
                        "maps/episode1/area01/mission163",
                        "maps/episode1/area01/mission164",
                        "maps/episode1/area01/mission165",
                        "maps/episode1/area01/mission166",
                        "maps/episode1/area01/mission167",
                        "maps/episode1/area01/mission168",
                        "maps/episode1/area01/mission169",
                        "maps/episode1/area01/mission170",
                        "maps/episode1/area01/mission171",
                        "maps/episode1/area01/mission172",
                        "maps/episode1/area01/mission173",
                        "maps/episode1/area01/mission174",
                        "maps/episode1/area01/mission175",
                        "maps/episode1/area01/mission176",
                        "maps/episode1/area01/mission177",
                        "maps/episode1/area01/mission178",
                        "maps/episode1/area01/mission179",
                        "maps/episode1/area01/mission180",
                        "maps/episode1/area01/mission181",
                        "maps/episode1/area01/mission182",
                        "maps/episode1/area01/mission183",
                        "maps/episode1/area01/mission184",
                        "maps/episode1/area01/mission185",
                        "maps/episode1/area01/mission186",
                        "maps/episode1/area01/mission187",
                        "maps/episode1/area01/mission188",
                        "maps/episode1/area01/mission189",
                        "maps/episode1/area01/mission190",
                        "maps/episode1/area01/mission191",
                        "maps/episode1/area01/mission192",
                        "maps/episode1/area01/mission193",
                        "maps/episode1/area01/mission194",
                        "maps/episode1/area01/mission195",
                        "maps/episode1/area01/mission196",
                        "maps/episode1/area01/mission197",
                        "maps/episode1/area01/mission198",
                        "maps/episode1/area01/mission199",
                        "maps/episode1/area01/mission200",
                        "maps/episode1/area01/mission201",
                        "maps/episode1/area01/mission202",
                        "maps/episode1/area01/mission203",
                        "maps/episode1/area01/mission204",
                        "maps/episode1/area01/mission205",
                        "maps/episode1/area01/mission206",
                        "maps/episode1/area01/mission207",
                        "maps/episode1/area01/mission208",
                        "maps/episode1/area01/mission209",
                        "maps/episode1/area01/mission210",
                        "maps/episode1/area01/mission211",
                        "maps/episode1/area01/mission212",
                        "maps/episode1/area01/mission213",
                        "maps/episode1/area01/mission214",
                        "maps/episode1/area01/mission215",
                        "maps/episode1/area01/mission216",
                        "maps/episode1/area01/mission217",
                        "maps/episode1/area01/mission218",
                        "maps/episode1/area01/mission219",
                        "maps/episode1/area01/mission220",
                        "maps/episode1/area01/mission221",
                        "maps/episode1/area01/mission222",
                        "maps/episode1/area01/mission223",
                        "maps/episode1/area01/mission224",
                        "maps/episode1/area01/mission225",
                        "maps/episode1/area01/mission226",
                        "maps/episode1/area01/mission227",
                        "maps/episode1/area01/mission228",
                        "maps/episode1/area01/mission229",
                        "maps/episode1/area01/mission230",
                        "maps/episode1/area01/mission231",
                        "maps/episode1/area01/mission232",
                        "maps/episode1/area01/mission233",
                        "maps/episode1/area01/mission234",
                        "maps/episode1/area01/mission235",
                        "maps/episode1/area01/mission236",
                        "maps/episode1/area01/mission237",
                        "maps/episode1/area01/mission238",
                        "maps/episode1/area01/mission239",
                        "maps/episode1/area01/mission240",
                        "maps/episode1/area01/mission241",
                        "maps/episode1/area01/mission242",
                        "maps/episode1/area01/mission243",
                        "maps/episode1/area01/mission244",
                        "maps/episode1/area01/mission245",
                        "maps/episode1/area01/mission246",
                        "maps/episode1/area01/mission247",
                        "maps/episode1/area01/mission248",
                        "maps/episode1/area01/mission249",
                        "maps/episode1/area01/mission250",
                        "maps/episode1/area01/mission251",
                        "maps/episode1/area01/mission252",
                        "maps/episode1/area01/mission253",
                        "maps/episode1/area01/mission254",
                        "maps/episode1/area01/mission255",
                        "maps/episode1/area01/mission256",
                        "maps/episode1/area01/mission257",
                        "maps/episode1/area01/mission258",
                        "maps/episode1/area01/mission259",
                        "maps/episode1/area01/mission260",
                        "maps/episode1/area01/mission261",
                        "maps/episode1/area01/mission262",
                        "maps/episode1/area01/mission263",
                        "maps/episode1/area01/mission264",
                        "maps/episode1/area01/mission265",
                        "maps/episode1/area01/mission266",
                        "maps/episode1/area01/mission267",
                        "maps/episode1/area01/mission268",
                        "maps/episode1/area01/mission269",
                        "maps/episode1/area01/mission270",
                        "maps/episode1/area01/mission271",
                        "maps/episode1/area01/mission272",
                        "maps/episode1/area01/mission273",
                        "maps/episode1/area01/mission274",
                        "maps/episode1/area01/mission275",
                        "maps/episode1/area01/mission276",
                        "maps/episode1/area01/mission277",
                        "maps/episode1/area01/mission278",
                        "maps/episode1/area01/mission279",
                        "maps/episode1/area01/mission280",
                        "maps/episode1/area01/mission281",
                        "maps/episode1/area01/mission282",
                        "maps/episode1/area01/mission283",
                        "maps/episode1/area01/mission284",
                        "maps/episode1/area01/mission285",
                        "maps/episode1/area01/mission286",
                        "maps/episode1/area01/mission287",
                        "maps/episode1/area01/mission288",
                        "maps/episode1/area01/mission289",
                        "maps/episode1/area01/mission290",
                        "maps/episode1/area01/mission291",
                        "maps/episode1/area01/mission292",
                        "maps/episode1/area01/mission293",
                        "maps/episode1/area01/mission294",
                        "maps/episode1/area01/mission295",
                        "maps/episode1/area01/mission296",
                        "maps/episode1/area01/mission297",
                        "maps/episode1/area01/mission298",
                        "maps/episode1/area01/mission299",
                        "maps/episode1/area01/mission300",
                        "maps/episode1/area01/mission301",
                        "maps/episode1/area01/mission302",
                        "maps/episode1/area01/mission303",
                        "maps/episode1/area01/mission304",
                        "maps/episode1/area01/mission305",
                        "maps/episode1/area01/mission306",
                        "maps/episode1/area01/mission307",
                        "maps/episode1/area01/mission308",
                        "maps/episode1/area01/mission309",
                        "maps/episode1/area01/mission310",
                        "maps/episode1/area01/mission311",
                        "maps/episode1/area01/mission312",
                        "maps/episode1/area01/mission313",
                        "maps/episode1/area01/mission314",
                        "maps/episode1/area01/mission315",
                        "maps/episode1/area01/mission316",
                        "maps/episode1/area01/mission317",
                        "maps/episode1/area01/mission318",
                        "maps/episode1/area01/mission319",
                        "maps/episode1/area01/mission320",
                        "maps/episode1/area01/mission321",
                        "maps/episode1/area01/mission322",
                        "maps/episode1/area01/mission323",
                        "maps/episode1/area01/mission324",
                        "maps/episode1/area01/mission325",
                        "maps/episode1/area01/mission326",
                        "maps/episode1/area01/mission327",
                        "maps/episode1/area01/mission328",
                        "maps/episode1/area01/mission329",
                        "maps/episode1/area01/mission330",
                        "maps/episode1/area01/mission331",
                        "maps/episode1/area01/mission332",
                        "maps/episode1/area01/mission333",
                        "maps/episode1/area01/mission334",
                        "maps/episode1/area01/mission335",
                        "maps/episode1/area01/mission336",
                        "maps/episode1/area01/mission337",
                        "maps/episode1/area01/mission338",
                        "maps/episode1/area01/mission339",
                        "maps/episode1/area01/mission340",
                        "maps/episode1/area01/mission341",
                        "maps/episode1/area01/mission342",
                        "maps/episode1/area01/mission343",
                        "maps/episode1/area01/mission344",
                        "maps/episode1/area01/mission345",
                        "maps/episode1/area01/mission346",
                        "maps/episode1/area01/mission347",
                        "maps/episode1/area01/mission348",
                        "maps/episode1/area01/mission349",
                        "maps/episode1/area01/mission350",
                        "maps/episode1/area01/mission351",
                        "maps/episode1/area01/mission352",
                        "maps/episode1/area01/mission353",
                        "maps/episode1/area01/mission354",
                        "maps/episode1/area01/mission355",
                        "maps/episode1/area01/mission356",
                        "maps/episode1/area01/mission357",
                        "maps/episode1/area01/mission358",
                        "maps/episode1/area01/mission359",
                        "maps/episode1/area01/mission360",
                        "maps/episode1/area01/mission361",
                        "maps/episode1/area01/mission362",
                        "maps/episode1/area01/mission363",
                        "maps/episode1/area01/mission364",
                        "maps/episode1/area01/mission365",
                        "maps/episode1/area01/mission366",
                        "maps/episode1/area01/mission367",
                        "maps/episode1/area01/mission368",
                        "maps/episode1/area01/mission369",
                        "maps/episode1/area01/mission370",
                        "maps/episode1/area01/mission371",
                        "maps/episode1/area01/mission372",
                        "maps/episode1/area01/mission373",
                        "maps/episode1/area01/mission374",
                        "maps/episode1/area01/mission375",
                        "maps/episode1/area01/mission376",
                        "maps/episode1/area01/mission377",
                        "maps/episode1/area01/mission378",
                        "maps/episode1/area01/mission379",
                        "maps/episode1/area01/mission380",
                        "maps/episode1/area01/mission381",
                        "maps/episode1/area01/mission382",
                        "maps/episode1/area01/mission383",
                        "maps/episode1/area01/mission384",
                        "maps/episode1/area01/mission385",
                        "maps/episode1/area01/mission386",
                        "maps/episode1/area01/mission387",
                        "maps/episode1/area01/mission388",
                        "maps/episode1/area01/mission389",
                        "maps/episode1/area01/mission390",
                        "maps/episode1/area01/mission391",
                        "maps/episode1/area01/mission392",
                        "maps/episode1/area01/mission393",
                        "maps/episode1/area01/mission394",
                        "maps/episode1/area01/mission395",
                        "maps/episode1/area01/mission396",
                        "maps/episode1/area01/mission397",
                        "maps/episode1/area01/mission398",
                        "maps/episode1/area01/mission399",
                        "maps/episode1/area01/mission400",
                        "maps/episode1/area01/mission401",
                        "maps/episode1/area01/mission402",
                        "maps/episode1/area01/mission403",
                        "maps/episode1/area01/mission404",
                        "maps/episode1/area01/mission405",
                        "maps/episode1/area01/mission406",
                        "maps/episode1/area01/mission407",
                        "maps/episode1/area01/mission408",
                        "maps/episode1/area01/mission409",
                        "maps/episode1/area01/mission410",
                        "maps/episode1/area01/mission411",
                        "maps/episode1/area01/mission412",
                        "maps/episode1/area01/mission413",
                        "maps/episode1/area01/mission414",
                        "maps/episode1/area01/mission415",
                        "maps/episode1/area01/mission416",
                        "maps/episode1/area01/mission417",
                        "maps/episode1/area01/mission418",
                        "maps/episode1/area01/mission419",
                        "maps/episode1/area01/mission420",
                        "maps/episode1/area01/mission421",
                        "maps/episode1/area01/mission422",
                        "maps/episode1/area01/mission423",
                        "maps/episode1/area01/mission424",
                        "maps/episode1/area01/mission425",
                        "maps/episode1/area01/mission426",
                        "maps/episode1/area01/mission427",
                        "maps/episode1/area01/mission428",
                        "maps/episode1/area01/mission429",
                        "maps/episode1/area01/mission430",
                        "maps/episode1/area01/mission431",
                        "maps/episode1/area01/mission432",
                        "maps/episode1/area01/mission433",
                        "maps/episode1/area01/mission434",
                        "maps/episode1/area01/mission435",
                        "maps/episode1/area01/mission436",
                        "maps/episode1/area01/mission437",
                        "maps/episode1/area01/mission438",
                        "maps/episode1/area01/mission439",
                        "maps/episode1/area01/mission440",
                        "maps/episode1/area01/mission441",
                        "maps/episode1/area01/mission442",
                        "maps/episode1/area01/mission443",
                        "maps/episode1/area01/mission444",
                        "maps/episode1/area01/mission445",
                        "maps/episode1/area01/mission446",
                        "maps/episode1/area01/mission447",
                        "maps/episode1/area01/mission448",
                        "maps/episode1/area01/mission449",
                        "maps/episode1/area01/mission450",
                        "maps/episode1/area01/mission451",
                        "maps/episode1/area01/mission452",
                        "maps/episode1/area01/mission453",
                        "maps/episode1/area01/mission454",
                        "maps/episode1/area01/mission455",
                        "maps/episode1/area01/mission456",
                        "maps/episode1/area01/mission457",
                        "maps/episode1/area01/mission458",
                        "maps/episode1/area01/mission459",
                        "maps/episode1/area01/mission460",
                        "maps/episode1/area01/mission461",
                        "maps/episode1/area01/mission462",
                        "maps/episode1/area01/mission463",
                        "maps/episode1/area01/mission464",
                        "maps/episode1/area01/mission465",
                        "maps/episode1/area01/mission466",
                        "maps/episode1/area01/mission467",
                        "maps/episode1/area01/mission468",
                        "maps/episode1/area01/mission469",
                        "maps/episode1/area01/mission470",
                        "maps/episode1/area01/mission471",
                        "maps/episode1/area01/mission472",
                        "maps/episode1/area01/mission473",
                        "maps/episode1/area01/mission474",
                        "maps/episode1/area01/mission475",
                        "maps/episode1/area01/mission476",
                        "maps/episode1/area01/mission477",
                        "maps/episode1/area01/mission478",
                        "maps/episode1/area01/mission479",
                        "maps/episode1/area01/mission480",
                        "maps/episode1/area01/mission481",
                        "maps/episode1/area01/mission482",
                        "maps/episode1/area01/mission483",
                        "maps/episode1/area01/mission484",
                        "maps/episode1/area01/mission485",
                        "maps/episode1/area01/mission486",
                        "maps/episode1/area01/mission487",
                        "maps/episode1/area01/mission488",
                        "maps/episode1/area01/mission489",
                        "maps/episode1/area01/mission490",
                        "maps/episode1/area01/mission491",
                        "maps/episode1/area01/mission492",
                        "maps/episode1/area01/mission493",
                        "maps/episode1/area01/mission494",
                        "maps/episode1/area01/mission495",
                        "maps/episode1/area01/mission496",
                        "maps/episode1/area01/mission497",
                        "maps/episode1/area01/mission498",
                        "maps/episode1/area01/mission499",
                        "maps/episode1/area01/mission500",
                };
        // Returns the freshly built array itself rather than a copy; the caller owns it from here.
        return downloadThisNow;
    }

    /**
     * Returns a fixed literal that does not vary by device or call; getDeviceInfo copies this same
     * value into its map.
     */
    @Override
    public String getDeviceUid() {
        return "00000000-0000-0000-0000-000000000000";
    }

    @Override
    public void onStop() {
        //do nothing
    }

    /**
     * Like getEmptyAssetList, it gives a new zero-length array on each call rather than null.
     */
    @Override
    public String[] getOptionalAssets()
    {
        return new String[0];
    }

    /**
     * Returns null, not an empty map, unlike getAllStorage, so callers must check for null before
     * iterating.
     */
    @Override
    public Map getExtraStorage() {
        return null;
    }

    /**
     * Hands the skeleton to the recorder as received; this class keeps no reference to it.
     */
    @Override
    public void recordSkeleton(SpineSkeletonRI skeleton)
    {
        RIGamePlayRecorder.recordSkeleton(skeleton);
    }
}
