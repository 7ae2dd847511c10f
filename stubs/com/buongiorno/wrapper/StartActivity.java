package com.buongiorno.wrapper;

import android.app.Activity;
import android.content.Intent;

/**
 * STAND-IN for the Buongiorno wrapper SDK (not served here): plainly starts the activity the
 * intent names from the given activity.
 */
public class StartActivity {
    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
