/*
 * Fetches one native ad from a server, builds its view and tracks clicks on it. loadAd posts
 * device details and reads the "nativeAd" object from the JSON reply, keeping the optional
 * AdChoice link and beacon lists. It then starts a background download of the icon and image files
 * that ends in the native-ad listener callback, and builds adView from inflated layouts. showAd
 * and hideAd add and remove adView on the host's layout through the UI thread. Clicks on the ad
 * open its link, hit the click beacons once per instance and tell AdManager the user returned.
 * Checked exceptions pass on unchecked through rethrow.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAd;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerSideNativeAd extends NativeAd {

    /**
     * Static, so every instance shares the file of the most recent download; downloadAndNotify
     * sets it before the file is fetched.
     */
    public static File imageFile;
    public static File iconFile;
    public RelativeLayout adView;
    public RelativeLayout container;
    public Button ctaButton;
    public String adChoiceLink = "";
    /**
     * Filled by parseImpressionBeacons from the server reply; null when the reply has none.
     */
    public String impressionBeacons[] = null;
    public String clickBeacons[] = null ;
    /**
     * Stops the click beacons from firing twice for one ad instance.
     */
    public boolean beaconsFired = false ;

    public ServerSideNativeAd() {
        // The layout params are created but not kept
        new RelativeLayout.LayoutParams(Utility.getScreenWidth(), Utility.getScreenHeight());
    }

    public static void initialize() {
        log("ServerSide Native ad init");
    }
    @Override
    public void hideAd() {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both are checked because hideAd can run before an ad is built or before the host
                // layout exists.
                if (ServerSideNativeAd.this.adView != null && ExtensionManager.layout != null) {
                    ((RelativeLayout) ExtensionManager.layout).removeView(ServerSideNativeAd.this.adView);
                }
            }
        });
    }
    @Override
    public void setAdPosition(float f, float f2) {
    }

    @Override
    public void setAdBounds(float f, float f2, float f3, float f4) {
    }

    @Override
    public boolean isAdReady() {
        // Reports ready whether or not loadAd has run or adView exists.
        return true;
    }

    public final void fireClickBeacons(){
        // A missing click list returns without setting beaconsFired.
        if(clickBeacons == null){
            return;
        }

        // Only the first click on any of the three ad views hits the beacons; later clicks still
        // open the link but send nothing.
        if(!beaconsFired){
            beaconsFired = true;
            log("Hit click beacon");
            log("Click Beacons length = "+clickBeacons.length);
            for(String b:clickBeacons){
                log("Hitting beacon : "+b);
                Utility.hitUrl(b);
            }
        }
    }

    public static void triggerClickBeacons(ServerSideNativeAd ad) {
        ad.fireClickBeacons();
    }

    public void onReturn(){
        log("calling on return from native ads Serverside ");
        // Without a native-ad listener, AdManager is not told that the user came back.
        if (AdManager.nativeAdListener != null) {
            log("on Return from native ads called by ServerSide");
            AdManager.onReturnFromNativeAd();
        }
    }

    public static void log(String str){
        Debug.log("<<ServerSideNativeAd>> "+str);
    }

    public static File getIconFile() {
        return iconFile;
    }

    public static File getImageFile() {
        return imageFile;
    }

    public void onNativeAdLoaded(DictionaryKeyValue icon_image) {

        if (AdManager.nativeAdListener != null) {
            Debug.log("called native ad listener by serverside");
            AdManager.nativeAdListener.onNativeAdLoaded(icon_image);
        }
    }

    public final void parseImpressionBeacons(JSONArray jsonArray) {
        try {
            if (jsonArray == null) {
                return;
            }
            // getString converts numbers and booleans to text; a null entry throws JSONException,
            // which rethrow passes on unchecked.
            impressionBeacons = new String[jsonArray.length()];
            for (int i = 0; i < impressionBeacons.length; i++) {
                impressionBeacons[i] = jsonArray.getString(i);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
    public final void parseClickBeacons(JSONArray jsonArray) {
        try {
            if (jsonArray == null) {
                return;
            }
            clickBeacons = new String[jsonArray.length()];
            for (int i = 0; i < clickBeacons.length; i++) {
                clickBeacons[i] = jsonArray.getString(i);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public boolean loadAd(String str, String str2) {
        try {
            DictionaryKeyValue deviceInfo = Utility.getDeviceInfo(false);
            deviceInfo.put("networkName", str2);
            String postParameters = Utility.toPostParameters(deviceInfo);
            String serverAdResult = Utility.sendRequest("https://server.example/adManager/serverside/nativeAd/nativeAd.php", postParameters, "POST");
            // A null reply means no ad and returns false; every other failure leaves as a thrown
            // exception instead.
            if (serverAdResult == null) {
                return false;
            }
            // "nativeAd" and its five string fields are required: getJSONObject and getString
            // throw JSONException if any is missing, and rethrow passes it up unchecked.
            JSONObject nativeAd = new JSONObject(serverAdResult).getJSONObject("nativeAd");
            String iconUrl = nativeAd.getString("iconUrl");
            String imageUrl = nativeAd.getString("imageUrl");
            String title = nativeAd.getString("title");
            String callToAction = nativeAd.getString("callToAction");
            String openLink = nativeAd.getString("actionUrl");
            String adChoieIcon = "";
            // AdChoice data is taken only when both keys exist; otherwise adChoiceLink keeps "".
            if(nativeAd.has("adChoiceIcon") && nativeAd.has("adChoiceLink")){
              adChoieIcon = nativeAd.getString("adChoiceIcon");
              adChoiceLink = nativeAd.getString("adChoiceLink");
            }

            JSONArray impressionBeaconsArray = null;
            JSONArray clickBeaconsArray = null;
            // A beacon key whose value is not an array is logged and leaves the click list null,
            // and leaves both lists null when the impression key is the one that fails, so the ad
            // still loads.
            try{
                if(nativeAd.has("impressionBeacons")){
                    impressionBeaconsArray = nativeAd.getJSONArray("impressionBeacons");
                }

                if(nativeAd.has("clickBeacons")){
                    clickBeaconsArray = nativeAd.getJSONArray("clickBeacons");
                }
            }catch (Exception e){
                e.printStackTrace();
                log("Response does not contains Beacon array !!!");
                clickBeaconsArray = null;
            }

            parseImpressionBeacons(impressionBeaconsArray);
            parseClickBeacons(clickBeaconsArray);
            // The files are fetched on a new thread that later notifies the listener, while the
            // image bitmap for the view is downloaded on the calling thread, so adView is built
            // before loadAd returns.
            downloadAndNotify(iconUrl, imageUrl, title, callToAction, this);
            createAdView(title, callToAction, openLink, Utility.downloadBitmap(imageUrl),adChoieIcon!=null?Utility.downloadBitmap(adChoieIcon):null);

            return true;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final void downloadAndNotify(final String iconUrl, final String imageUrl, final String title, final String callToAction, final NativeAd adClass) {
        final DictionaryKeyValue icon_image = new DictionaryKeyValue();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both files go to fixed names in the "serverNativeAd" directory, so each load
                // overwrites the previous ad's icon and image.
                iconFile = new File(Utility.getDirPath("serverNativeAd") + "/icon.png");
                Utility.downloadFile(iconUrl, Utility.getDirPath("serverNativeAd") + "/icon.png");
                icon_image.put("icon", ServerSideNativeAd.getIconFile());
                imageFile = new File(Utility.getDirPath("serverNativeAd") + "/image.png");
                Utility.downloadFile(imageUrl, Utility.getDirPath("serverNativeAd") + "/image.png");
                icon_image.put("image", ServerSideNativeAd.getImageFile());
                // The listener gets the "icon" and "image" Files and this ad under "AdClass", and
                // it is called from this background thread.
                icon_image.put("AdClass", adClass);
                onNativeAdLoaded(icon_image);
            }
        }).start();
    }

    /**
     * Builds the ad's view tree from layouts without attaching it; showAd adds adView to the host
     * layout later.
     */
    public final void createAdView(String title, String callToAction, final String adLink, Bitmap bimage, Bitmap adChoieIcon) {
        Context context = (Context) ExtensionManager.context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        adView = new RelativeLayout((Context) ExtensionManager.context);
        adView = (RelativeLayout) layoutInflater.inflate(R.layout.serverside_adview_final, null);

        container = (RelativeLayout) adView.findViewById(R.id.serverside_ad_container);
        // Inflating with the container as parent but attachToRoot false gives the crop layout the
        // container's layout params; addView then attaches it.
        RelativeLayout croplayout = (RelativeLayout) layoutInflater.inflate(R.layout.adview_serverside, container, false);
        container.addView(croplayout);

        ctaButton = new Button((Context) ExtensionManager.context);

        ctaButton = (Button) (Button.inflate((Context) ExtensionManager.context, R.layout.layout_button, null));
        ctaButton.setBackground(new ColorDrawable(Color.RED));
        ctaButton.setText(callToAction);

        TextView serverSidead_title = (TextView) croplayout.findViewById(R.id.server_ad_title);
        ImageView serverSidead_image = (ImageView) croplayout.findViewById(R.id.server_ad_image);;
        Button serverSidead_call_to_action = (Button) croplayout.findViewById(R.id.server_ad_call_to_action);;
        ImageView adChoiceIcon = (ImageView) croplayout.findViewById(R.id.server_ad_icon);
        TextView adChoiceText = (TextView) croplayout.findViewById(R.id.server_ad_text);

        attachClickListeners(adLink, serverSidead_image, serverSidead_call_to_action, adChoiceIcon, adChoiceText,ctaButton);

        serverSidead_title.setText(title);
        serverSidead_image.setImageBitmap(bimage);
        // Without an AdChoice bitmap, the icon view keeps what the layout gives it.
        if(adChoieIcon != null)
            adChoiceIcon.setImageBitmap(adChoieIcon);

        serverSidead_call_to_action.setText(callToAction);
        // The font is loaded from the app's assets on each build; createFromAsset throws if the
        // file is absent, and loadAd rethrows that.
        Typeface tf = Typeface.createFromAsset(((Context) ExtensionManager.context).getAssets(), "fonts/Berlin_Sans_FB_Demi_Bold.ttf");
        serverSidead_title.setTypeface(tf);
        serverSidead_call_to_action.setTypeface(tf);
        adChoiceText.setTypeface(tf);
        ctaButton.setTypeface(tf);

    }
    public final void attachClickListeners(final String adLink , ImageView serverSideImage ,
                                      Button serverSideButton,ImageView adChoiceIcon
            , TextView adChoiceText , Button ctaButton){
        // The call-to-action button, ctaButton and the image share one action: open the ad link,
        // fire the click beacons once, then report the return to AdManager.
        serverSideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.openUrl(adLink);
                triggerClickBeacons(ServerSideNativeAd.this);
                onReturn();
            }
        });

        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.openUrl(adLink);
                triggerClickBeacons(ServerSideNativeAd.this);
                onReturn();
            }
        });

        serverSideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.openUrl(adLink);
                triggerClickBeacons(ServerSideNativeAd.this);
                onReturn();
            }
        });

        // The AdChoice icon and text open adChoiceLink as it is at click time, which is "" when
        // the reply had no AdChoice pair.
        adChoiceIcon.setClickable(true);
        adChoiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.log("ad icon Clicked !!!! ");
                Utility.openUrl(adChoiceLink);
            }
        });
        adChoiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.log("ad Text Clicked !!!! ");
                Utility.openUrl(adChoiceLink);
            }
        });
    }

    /** Puts the built ad view on the host's layout (the layout hideAd takes it from). */
    @Override
    public void showAd(String str) {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parent check stops a second showAd from adding an already attached view,
                // which addView would reject with IllegalStateException.
                if (adView != null && adView.getParent() == null) {
                    ((RelativeLayout) ExtensionManager.layout).addView(adView);
                }
            }
        });
    }

    @Override
    public void resetAd() {
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original checked exception is thrown unchanged;
        // callers write throw rethrow(th), so the compiler infers T as unchecked and sees that the
        // statement cannot complete.
        throw (T) thrown;
    }
}
