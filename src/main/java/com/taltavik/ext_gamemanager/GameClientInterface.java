/*
 * Methods the extension side calls on the game, reached through ExtensionGDX.gameClient, which has
 * to be set before the first call. The recorder keeps its launch count and the bundle manager its
 * loaded-bundle list through the stored-string pair. The bundle manager also calls
 * returnToMainMenu when a download has to block.
 */
package com.taltavik.ext_gamemanager;

import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the extension library asks of the game. The game answers through
 * com.taltavik.gamemanager.ExtensionGameClientInterface, handed in with {@link ExtensionGDX#setGameClient}.
 */
public interface GameClientInterface {
    GameViewInterface getGameView();
    void recordPlayEvent(String value, float playVolume, float x, float y, int rotation);
    float getGameTime();
    void clearPlatformState();
    void setDynamicConfigFlag(boolean value);
    void applyConfigOverrides(HashMap overrides);
    /**
     * Callers parse or split the result directly, so it is expected to be non-null; they pass "0"
     * or "" as the default.
     */
    String getStoredString(String key, String defaultString);
    int getCurrentViewState();
    String getExtraInfo();
    int getPlatformStatus();
    /**
     * The value comes before the key, the reverse of getStoredString, as in saveStoredString("3",
     * "recorderLaunchCount").
     */
    void saveStoredString(String value, String key);
    int getViewStatus();
    String[] getEmptyAssetList();
    boolean isGameFlagSet();
    void removeStoredKey(String key);
    int getExitCode();
    void showConfirmationPopUp(HashMap hash);
    Map getAllStorage();
    void resetToStartScreen();
    boolean hasPendingDownloads();
    void onPlatformResume();
    void onSessionStart();
    JSONObject getRemoteConfigJson();
    int getPlatformFlags();
    void setGameState(int gameState);
    HashMap getDeviceInfo();
    void flushPlatformData();
    String[] getRequiredAssets();
    String getAliasForKey(String key);
    void showDialogBox(String title, String message, boolean useEditBox, DialogBoxButtonInfo... buttonInfos);
    void returnToMainMenu();
    String[] getTimeOutMissionPaths();
    String getDeviceUid();
    void onStop();
    String[] getOptionalAssets();
    Map getExtraStorage();
    void recordSkeleton(SpineSkeletonRI skeleton);
}
