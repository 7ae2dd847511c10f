/*
 * Opens the offer wall and closes it if the page does not report loading in time. run builds the
 * page address from device details, starts OfferWall on the UI thread, then polls
 * OfferWall.loaded.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Intent;

import com.buongiorno.wrapper.StartActivity;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

public final class ShowOfferWallTask implements Runnable {
    public ShowOfferWallTask() {
    }

    @Override
    public void run() {
        final Intent intent = new Intent((Activity) ExtensionManager.context, OfferWall.class);
        final DictionaryKeyValue deviceInfo = Utility.getDeviceInfo(false);
        OfferWall.log("Show OfferWall");
        intent.putExtra("url", "https://server.example/InstallReferrer/OfferWall.php?" + Utility.toPostParameters(deviceInfo));
        ((Activity) ExtensionManager.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                   StartActivity.startActivity((Activity) ExtensionManager.context,intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Wait up to 5 seconds for the page to report that it has loaded
        int timer = 0;
        // At most 50 polls of 100 ms, about 5000 ms, with the calling thread asleep the whole
        // time.
        while (!OfferWall.loaded && timer < 5000) {
            Utility.sleep(100);
            timer += 100;
        }

        // On timeout the activity is closed through the static OfferWall.activity, which onCreate
        // must have set by then.
        if (!OfferWall.loaded) {
            OfferWall.log("load failed");
            Utility.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OfferWall.activity.finish();
                }
            });
        }
    }
}
