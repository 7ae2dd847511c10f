/*
 * Loads promo spot settings from a JSON string stored under "promo_action_json" and keeps them in
 * static state. Each refresh/update call matches the game's spot index against those spots and
 * tells the promo web view to show, hide, move or resize. init saves a JSON that is not yet marked
 * as registered. It builds spots only when the stored JSON is already marked. reset clears the
 * spots, sets both indices to -1, computes the scale factors and installs a new instance as
 * listener. The view calls in showPromo, resizePromoView and movePromoView are wrapped in
 * Runnables passed to Utility.H0.
 */
package com.taltavik.riextensions.admanager.promoanims;

import android.content.Context;

import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.ext_gamemanager.PromoAdEventListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses PromoAnimationManager class to show outside promotional animations in-game.
 */
public class PromoAnimationManager implements PromoAdEventListener {


    public enum PromoWebViewAction {
        LEFT_PRESSED, RIGHT_PRESSED, CLICKED;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static PromoWebViewAction[] getAllActions() {
            return new PromoWebViewAction[]{LEFT_PRESSED, RIGHT_PRESSED, CLICKED};
        }
    }

    public static void log(String str) {
        Debug.b("PromoAnimationManager.java >>> "+str);
    }
    /**
     * reset sets this to the shared instance; showPromo replaces it with whatever listener the
     * caller passes.
     */
    public static PromoAdEventListener listener;

    /**
     * Context.getDir with mode 0 returns an app-private directory and creates it if absent.
     */
    public static String getDirPath(String dirName) {
        return ((Context) ExtensionManager.d).getDir(dirName, 0).getPath();
    }

    /**
     * spotIndex is the index last read from the game in update. activeSpotIndex is the index of
     * the loaded spot being shown, or -1 when there is none.
     */
    public static int spotIndex, activeSpotIndex;
    public static PromoSpot activeSpot;
    public static PromoSpot[] spots;
    /**
     * reset sets promoActionPending to true, and registerPromoAction sets it to false once the
     * JSON is saved.
     */
    public static boolean promoActionPending = true, isPaused;
    public static String promoDirectory;
    public static PromoAnimationManager instance;
    /**
     * These are ratios of Utility.h0()/g0() to ExtensionGDX.i()/h(). For example, 1080 over 540
     * gives scaleX 2, so a spot x of 100 becomes 200 in movePromoView.
     */
    public static float scaleX, scaleY;


    /**
     * Linear search on each spot's b; returns null when no name matches, and needs spots to be
     * non-null.
     */
    public static PromoSpot findSpotByName(String spotName) {
        for (int i = 0; i < spots.length; i++) {
            if (spots[i].b.equals(spotName)) return spots[i];
        }
        return null;
    }

    /**
     * Replaces spots with ten fixed names, none loaded. The array order is the index the game
     * reports: 0 is menu and 9 is gameplay. A JSON entry fills only the spot whose name matches,
     * so unknown names change nothing.
     */
    public static void loadSpots(JSONObject promo) throws JSONException {
        JSONArray spotsInfo = promo.getJSONArray("spots");
        spots = new PromoSpot[]{
                new PromoSpot("menu", 0, 0),
                new PromoSpot("level_select", 0, 0),
                new PromoSpot("character_select", 0, 0),
                new PromoSpot("level_loading", 0, 0),
                new PromoSpot("level_pause", 0, 0),
                new PromoSpot("level_complete", 0, 0),
                new PromoSpot("level_over", 0, 0),
                new PromoSpot("help", 0, 0),
                new PromoSpot("credits", 0, 0),
                new PromoSpot("gameplay", 0, 0),


        };

        for (int i = 0; i < spotsInfo.length(); i++) {
            try {
                JSONObject spotInfo = spotsInfo.getJSONObject(i);
                String spotName = spotInfo.getString("name");
                // The default id is kept when file_id is absent or equals "null" in any case.
                String file_id= "promoAnim";
                JSONArray filesToLoad;
                DictionaryKeyValue<String, String> echoExtensions = new DictionaryKeyValue<>();
                // The expected format is "key:value,key:value", and "a: b, c:d" gives the pairs
                // (a,b) and (c,d) after trimming. A piece without ':' throws at parts[1], and the
                // catch below drops the whole entry.
                if (spotInfo.has("echoExtensions")) {
                    String value = spotInfo.getString("echoExtensions");
                    //Loading custom echo extensions
                    if (!value.equalsIgnoreCase("null")) {
                        String[] ee = value.split(",");
                        for (String e : ee) {
                            String[] parts = e.split(":");
                            echoExtensions.g(parts[0].trim(), parts[1].trim());
                        }
                    }
                }

                String promoUrl = null;
                if (spotInfo.has("promo_url")) promoUrl = spotInfo.getString("promo_url");

                String webViewType = null;
                if (spotInfo.has("type")) webViewType = spotInfo.getString("type");

                int width = 0, height = 0;
                // The format is "width,height", so "320,50" gives 320 and 50. An empty or "null"
                // value leaves both at 0.
                if (spotInfo.has("adDimensions")) {
                    String dim = spotInfo.getString("adDimensions");
                    if (!dim.equalsIgnoreCase("") && !dim.equalsIgnoreCase("null")) {
                        width = Integer.parseInt(dim.split(",")[0]);
                        height = Integer.parseInt(dim.split(",")[1]);
                    }
                }

                if (spotInfo.has("file_id") && !spotInfo.getString("file_id").equalsIgnoreCase("null")) {
                    file_id = spotInfo.getString("file_id");
                }


                // A spot's own "files" array overrides the top-level one.
                if (spotInfo.has("files")) {
                    filesToLoad = spotInfo.getJSONArray("files");
                } else {
                    filesToLoad = promo.getJSONArray("files");
                }

                // position, rotation and scale are required. A missing key or a bad number throws,
                // and the entry is skipped.
                String pos = spotInfo.getString("position");
                int positionX = Integer.parseInt(pos.split(",")[0]);
                int positionY = Integer.parseInt(pos.split(",")[1]);
                int rotation = Integer.parseInt(spotInfo.getString("rotation"));
                String scl = spotInfo.getString("scale");
                // These locals shadow the static scaleX and scaleY, so parsing here leaves the
                // screen scale unchanged.
                float scaleX = Float.parseFloat(scl.split(",")[0]);
                float scaleY = Float.parseFloat(scl.split(",")[1]);


                log("Spot to be loaded (" + spotName + "," + positionX + ", " + positionY + ", " + rotation + ", " + scaleX + ", " + scaleY + ")");

                for (int j = 0; j < spots.length; j++) {
                    PromoSpot ps;
                    if ((ps = spots[j]).b.equals(spotName)) {
                        ps.h = file_id;
                        // A false result leaves this spot unloaded, and later entries in spotsInfo
                        // are still read.
                        if(!ps.b(filesToLoad,webViewType,echoExtensions)){
                            continue;
                        }
                        ps.k = echoExtensions;
                        ps.e = width;
                        ps.f = height;
                        ps.c = positionX;
                        ps.d = positionY;
                        ps.j = promoUrl;
                        // The type is set to TRANSPARENT_WEB_VIEW whatever webViewType says;
                        // webViewType only reaches ps.b.
                        ps.i = PromoSpot.AdType.TRANSPARENT_WEB_VIEW;
                        // Marks the spot loaded. update shows and moves only spots with a set to
                        // true, and selectSpot advances activeSpotIndex only for them.
                        ps.a = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * spots stays null until loadSpots runs again. Throwable is caught, so if the sizes are
     * unavailable the scale factors keep their previous values.
     */
    public static void reset() {
        setPromoActionPending(true);
        spots = null;
        activeSpot = null;
        activeSpotIndex = -1;
        spotIndex = -1;
        try {
            scaleX = (float) Utility.h0() / ExtensionGDX.i();
            scaleY = (float) Utility.g0() / ExtensionGDX.h();

        } catch (Throwable t) {
            t.printStackTrace();
        }
        instance = new PromoAnimationManager();
        setListener(instance);

        PromoAdView.p();
    }

    /**
     * The listener is replaced even when no view exists. After q shows the spot, the listener's
     * b(promoUrl) runs; when the listener is the shared instance, this rescales and resizes the
     * view to the active spot.
     */
    public static void showPromo(final String spot, final String promoUrl, final PromoAdEventListener listener) {
        Utility.H0(new Runnable() {
            @Override
            public void run() {
                setListener(listener);
                if (PromoAdView.i != null) {
                    PromoAdView.i.q(spot, promoUrl);
                    if (PromoAnimationManager.listener != null) PromoAnimationManager.listener.b(promoUrl);
                }
            }
        });

    }

    /**
     * activeSpot is set to the spot at index even when it is not loaded, but activeSpotIndex moves
     * only for loaded spots. update calls this only when index differs from activeSpotIndex.
     */
    public static void selectSpot(int index) {
        if (spots == null) {
            activeSpot = null;
        } else {
            if (activeSpotIndex == index) {
                index = -1;
            }
            if ((activeSpot = spots[index]).a) {
                activeSpotIndex = index;
            }
        }
    }

    public static void init() {
        try {
            // The default "null" stands in for a missing key, so nothing is loaded before a promo
            // JSON has been stored.
            if (Utility.w0("promo_action_json", "null").equals("null")) {
                log("PROMO_ACTION_JSON is null");
                return;
            }

            JSONObject promo = new JSONObject(Utility.w0("promo_action_json", null));
             // When PushMessageManager.k returns true for "notification", init returns before
             // touching the directory or spots.
             boolean isCountExpired = PushMessageManager.k(new JSONObject(PushMessageManager.g()), "notification", false);
            if (isCountExpired) {
                log("launch count is expired");
                return;
            }

            promoDirectory = getDirPath("promoAnim");

            if (promo.has("promo_action_isregistered")) {
                loadSpots(promo);
            }
            // registerPromoAction puts the flag into this same promo object, so the loop ends
            // after one pass unless that put fails. On that pass loadSpots has not run, so spots
            // load on the next init.
            while (!promo.has("promo_action_isregistered")) {
                log("Promo action not registered");
                registerPromoAction(promo);
                Utility.N0(50);
            }

        } catch (Exception e) {
            log("Some exception occured while initializing");
            e.printStackTrace();
        }

    }

    /**
     * The directory and the stored JSON are deleted first, then the flagged JSON is written back
     * under the same key.
     */
    public static void registerPromoAction(JSONObject promoAction) {

        clearPromoData();
        log("Registering promoAction " + promoAction);
        try {
            promoAction.put("promo_action_isregistered", "true");
            Utility.J0("promo_action_json", promoAction.toString());
            setPromoActionPending(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Also forwards the state to ExtensionGDX.b.E. While paused, canShowPromo returns true.
     */
    public static void setPaused(boolean paused) {
        isPaused = paused;
        ExtensionGDX.b.E(paused);
    }


    public static void setListener(PromoAdEventListener listener) {
        PromoAnimationManager.listener = listener;
    }

    /**
     * Callers pass sizes that are already scaled, as b does with the spot's e and f.
     */
    public static void resizePromoView(final float width, final float height) {
        Utility.H0(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PromoAdView.i != null) {
                        PromoAdView.i.s(width, height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setPromoActionPending(boolean promoActionPending) {
        PromoAnimationManager.promoActionPending = promoActionPending;
    }

    /**
     * Deletes the promo directory through Utility.k and the stored JSON through Utility.B0.
     * Setting both indices to -1 makes the next update select a spot again.
     */
    public static void clearPromoData() {
        try {
            Utility.k(new File(getDirPath("promoAnim")));
            Utility.B0("promo_action_json");
            activeSpotIndex = -1;
            spotIndex = -1;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * update passes the spot's c and d times the scale factors on every call while a loaded spot
     * is active.
     */
    public static void movePromoView(final float x, final float y) {
        Utility.H0(new Runnable() {
            @Override
            public void run() {
                if (PromoAdView.i != null) {
                    PromoAdView.i.u(x, y);
                }
            }
        });

    }

    @Override
    public void a(PromoWebViewAction action, Object data) {

    }

    /**
     * Recomputes the scale factors, then resizes only when promoUrl equals the active spot's j,
     * ignoring case. For example, e=320, f=50 and scale 2 give 640 by 100.
     */
    @Override
    public void b(String promoUrl) {
        try {
            scaleX = (float) Utility.h0() / ExtensionGDX.i();
            scaleY = (float) Utility.g0() / ExtensionGDX.h();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (promoUrl != null && activeSpot != null && promoUrl.equalsIgnoreCase(activeSpot.j)) {
            resizePromoView(activeSpot.e * scaleX, activeSpot.f * scaleY);
        }

    }

    /**
     * True when ExtensionGDX.b.i() returns true or the manager is paused.
     */
    public final boolean canShowPromo() {
        return (ExtensionGDX.b.i() || isPaused);
    }

    /**
     * When AdManager.V() is true, calls m() on the view instead of running update. Otherwise
     * update runs, with its exceptions printed.
     */
    public void refresh() {

        if (AdManager.V()) {
            if (PromoAdView.i != null) {
                PromoAdView.i.m();
            }

        } else {
            try {
                update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Does nothing until ExtensionGDX.b.A() is non-null.
     */
    public void update() {

        if (ExtensionGDX.b.A() == null) return;

        try {
            spotIndex = ExtensionGDX.b.a();

            // Runs on every update, before the spot checks, so o() or t() tracks canShowPromo each
            // call.
            if (canShowPromo()) {
                if (PromoAdView.i != null) {
                    PromoAdView.i.o();
                }

            } else {
                if (PromoAdView.i != null) {
                    PromoAdView.i.t();
                }
            }

            // Index -1 means no spot: the view gets m() and nothing is selected.
            if (spotIndex == -1) {
                activeSpotIndex = spotIndex;
                if (PromoAdView.i != null) {
                    PromoAdView.i.m();
                }
                return;
            }

            // On a new index the current view gets m() before selection. If the new spot is
            // unloaded, activeSpotIndex stays the same, so later calls repeat this branch.
            if (spotIndex != activeSpotIndex) {

                if (PromoAdView.i != null) {
                    PromoAdView.i.m();
                }

                selectSpot(spotIndex);

                if(spotIndex == -1) return;

                if (activeSpot == null) {
                    return;
                }

                try {

                    if (activeSpot.a) {
                        showPromo(activeSpot.b, activeSpot.j, this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (activeSpot != null && activeSpot.a) {
                movePromoView(activeSpot.c * scaleX, activeSpot.d * scaleY);
            }

            // Clearing the index lets the next call try selection again.
            if (activeSpot == null) {
                activeSpotIndex = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
