/*
 * Shows an offer-wall web page in its own activity and sends events from that page back to the
 * app. onCreate reads the address from the intent's "url" extra, turns on JavaScript and DOM
 * storage, and exposes MyJSInterface to the page as "Android". It loads the address only if it is
 * an https URL with a host, and otherwise closes. The page reports readiness through loaded(),
 * which sets the static flag that ShowOfferWallTask polls. updateInstallDatabase separately posts
 * device details to an install-referrer endpoint on a new thread.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.taltavik.riextensions.R;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.standins.ExampleHosts;

import org.json.JSONObject;

public class OfferWall extends Activity {

    /**
     * Set by the page's loaded() call and read by ShowOfferWallTask's polling loop; it starts
     * false.
     */
    public static boolean loaded ;
    /**
     * The most recently created OfferWall, kept so ShowOfferWallTask can close it when the page
     * does not load in time.
     */
    public static Activity activity;
    public static OfferWallListener listener;
    public String url;

    public static void updateInstallDatabase() {

        log("Updating On Install Database.....");
        // Without a network the request is skipped, not queued.
        if (!Utility.isNetworkConnected()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DictionaryKeyValue dictionaryKeyValue = Utility.getDeviceInfo(false);
                    // Nothing is sent when device info is unavailable.
                    if (dictionaryKeyValue != null) {
                        dictionaryKeyValue.put("type", "offerwall");
                        dictionaryKeyValue.put("referrer", "offerwall");
                        dictionaryKeyValue.put("payload", "---");
                        String postParameters = Utility.toPostParameters(dictionaryKeyValue);
                        log("Params " + postParameters);
                        log("UpdateDBOnInstall Response : " + Utility.sendRequest("https://server.example/InstallReferrer/GiveLinkFulfillment.php", postParameters, "POST"));
                    }
                } catch (Exception e) {
                    log(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // This throws if the activity was started without extras; ShowOfferWallTask supplies
        // "url".
        url = getIntent().getExtras().getString("url");
        setContentView(R.layout.server_ad_webview);
        WebView webView = (WebView) findViewById(R.id.serverAdWebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK: a cached copy is used even when stale, and the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(1);
        webView.addJavascriptInterface(new MyJSInterface(), "Android");

        log("URL : " + url);
        // A null extra, an http scheme or a URL with no host finishes the activity before anything
        // is loaded.
        if (!isHttpsUrl(url)) {
            finish();
            return;
        }
        webView.loadUrl(ExampleHosts.resolve(url));
    }

    private static boolean isHttpsUrl(String value) {
        if (value == null) {
            return false;
        }
        Uri uri = Uri.parse(value);
        // The scheme is compared ignoring case, so "HTTPS" passes; Uri.parse does not throw on
        // malformed text and instead yields no scheme or host.
        return "https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null;
    }

    public static void log(String str) {
        Debug.log("<OFFER_WALL>" + str);
    }

    public class MyJSInterface {

        @JavascriptInterface
        public void onAppClicked(String apkUrl) {
            if (apkUrl != null) {
                log("Clicked App : " + apkUrl);
                DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
                dictionaryKeyValue.put("Clicked", apkUrl);
                AnalyticsManager.logEvent("OFFER_WALL", dictionaryKeyValue,false);
            }
        }

        @JavascriptInterface
        public void loaded() {
            log("Loaded");
            loaded = true;
        }
    }

    public interface OfferWallListener {
        void onComplete(JSONObject jSONObject);
    }

}
