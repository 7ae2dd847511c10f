package com.taltavik.riextensions;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.taltavik.riextensions.admanager.implementations.OfferWall;
import com.taltavik.riextensions.admanager.implementations.ServerSideNativeAd;
import com.taltavik.riextensions.admanager.implementations.ShowOfferWallTask;
import com.taltavik.riextensions.notification.RIReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The Android extensions hosted, as on a phone, by an Activity handed to ExtensionManager. */
@RunWith(RobolectricTestRunner.class)
public class AndroidExtensionsTest {
    private Activity activity;
    private RelativeLayout root;

    @Before
    public void host() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        activity.setContentView(root);
        ExtensionManager.context = activity;
        ExtensionManager.layout = root;
        ExtensionManager.platform = new AndroidExtensionPlatform(activity);
        // libGDX's Android backend gives the host Gdx.app; here only its preferences are needed.
        File dir = java.nio.file.Files.createTempDirectory("prefs").toFile();
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class},
                (p, m, a) -> m.getName().equals("getPreferences")
                        ? new HeadlessPreferences(new HeadlessFileHandle(new File(dir, (String) a[0]), Files.FileType.Absolute)) : null);
    }

    @Test
    public void ageConsentStoresThePickedAgeAndCloses() {
        AgeConsentPolicy policy = AgeConsentPolicy.getOrCreateInstance();
        policy.options = activity.getResources().getStringArray(R.array.age_consent_options);
        new DisplayPolicyTask(policy, true).run();
        root.addView(policy.container);
        NumberPicker picker = policy.picker;
        assertEquals("--", picker.getDisplayedValues()[0]);
        assertFalse(policy.button.isEnabled());

        pick(picker, 4);
        assertTrue(policy.button.isEnabled());
        pick(picker, 0);
        assertFalse(policy.button.isEnabled());
        pick(picker, 4);
        assertEquals("18+", policy.selectedValue);

        assertTrue(policy.button.performClick());
        assertEquals(18, policy.getUserAge());
        assertNull(policy.container.getParent());
        assertTrue(policy.removed);
    }

    @Test
    public void offerWallOpensThePageAndClosesWhenThePageNeverReports() throws Exception {
        OfferWall.loaded = false;
        Thread task = new Thread(new ShowOfferWallTask());
        task.start();
        Intent[] started = new Intent[1];
        awaitOnMain(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String url = started[0].getStringExtra("url");
        assertEquals(OfferWall.class.getName(), started[0].getComponent().getClassName());
        assertTrue(url.startsWith("https://server.example/InstallReferrer/OfferWall.php?&packageName="));

        OfferWall wall = Robolectric.buildActivity(OfferWall.class, started[0]).setup().get();
        WebView page = wall.findViewById(R.id.serverAdWebview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The page's "Android" bridge reports the load: the task stops waiting and the wall stays.
        ((OfferWall.MyJSInterface) shadowOf(page).getJavascriptInterface("Android")).loaded();
        awaitOnMain(() -> !task.isAlive());
        assertFalse(wall.isFinishing());

        // A page that never reports is closed after five seconds.
        OfferWall.loaded = false;
        Thread again = new Thread(new ShowOfferWallTask());
        again.start();
        awaitOnMain(() -> !again.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void serverSideAdShowsTheServedAdAndAClickOpensItsLink() {
        ServerSideNativeAd ad = new ServerSideNativeAd();
        assertTrue(ad.loadAd("nativeAd1", "serverSide"));
        root.addView(ad.adView);
        assertEquals("Cooking Chef: Burger Rush", ((TextView) ad.adView.findViewById(R.id.server_ad_title)).getText().toString());
        ImageView image = ad.adView.findViewById(R.id.server_ad_image);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        Button cta = ad.adView.findViewById(R.id.server_ad_call_to_action);
        assertEquals("Install", cta.getText().toString());

        cta.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/apps/burger-rush", opened.getDataString());
    }

    @Test
    public void broadcastPostsOneNotificationThatOpensTheLauncher() {
        activity.sendBroadcast(new Intent(activity, RIReceiver.class)
                .putExtra("title", "Your kitchen misses you").putExtra("body", "Customers are waiting")
                .putExtra("drawableIcon", android.R.drawable.star_on).putExtra("drawableIconBig", android.R.drawable.star_big_on));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(0x159e);
        assertEquals("Your kitchen misses you", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Customers are waiting", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(new ComponentName("com.taltavik.jungleadventures2", "com.taltavik.newgameproject.android.AndroidLauncher"),
                shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }

    /** Turns the picker to index as a swipe does, telling its listener. */
    private static void pick(NumberPicker picker, int index) {
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
    }

    /** Runs the main looper until done holds (at most ten seconds). */
    private static void awaitOnMain(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
