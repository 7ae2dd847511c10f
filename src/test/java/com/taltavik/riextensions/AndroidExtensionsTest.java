/*
 * Each test gets a Robolectric Activity whose content is a RelativeLayout root. ExtensionManager's
 * static context, layout and platform are pointed at that Activity and root, so the extensions add
 * their views to root and start activities from it. Gdx.app becomes a proxy that answers
 * getPreferences with files in a fresh temp folder, and Storage's cached preferences are cleared,
 * so stored values start empty. The tests drive age consent by touch and by d-pad, the offer
 * wall's page and bridge, a server-side ad and the notification receiver. awaitOnMain polls a
 * condition while idling the main looper.
 */
package com.taltavik.riextensions;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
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
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.OfferWall;
import com.taltavik.riextensions.notification.RIReceiver;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.standins.AnalyticsStandIn;
import com.taltavik.standins.ExampleHosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
        // setup() takes the activity through create, start and resume, so it can show views and
        // start other activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        activity.setContentView(root);
        // These fields are static, so each test overwrites the previous test's host.
        ExtensionManager.context = activity;
        ExtensionManager.layout = root;
        ExtensionManager.platform = new AndroidExtensionPlatform(activity);
        // libGDX's Android backend gives the host Gdx.app; here only its preferences are needed.
        File dir = java.nio.file.Files.createTempDirectory("prefs").toFile();
        // Any method other than getPreferences answers null; a[0] is the preferences name, used as
        // the file name inside the temp folder.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class},
                (p, m, a) -> m.getName().equals("getPreferences")
                        ? new HeadlessPreferences(new HeadlessFileHandle(new File(dir, (String) a[0]), Files.FileType.Absolute)) : null);
        ReflectionHelpers.setStaticField(com.taltavik.platform.Storage.class, "preferences", null); // not the last test's
    }

    @Test
    public void ageConsentStoresThePickedAgeAndCloses() {
        // askUserAge adds the policy's container to ExtensionManager.layout, which here is root.
        GDPR.askUserAge();
        AgeConsentPolicy policy = AgeConsentPolicy.getInstance();
        assertSame(root, policy.container.getParent());
        NumberPicker picker = policy.picker;
        // Index 0 shows "--", a blank choice that keeps the button disabled; picking 4 enables it,
        // and going back to 0 disables it again.
        assertEquals("--", picker.getDisplayedValues()[0]);
        assertFalse(policy.button.isEnabled());

        pick(picker, 4);
        assertTrue(policy.button.isEnabled());
        pick(picker, 0);
        assertFalse(policy.button.isEnabled());
        pick(picker, 4);
        assertEquals("18+", policy.selectedValue);

        // performClick returns true only when a click listener is set; the click stores 18 as the
        // age, sets userAgeConfirmed and detaches the container.
        assertTrue(policy.button.performClick());
        assertEquals(18, policy.getUserAge());
        assertEquals("true", Utility.getStoredValue("userAgeConfirmed", "false"));
        assertNull(policy.container.getParent());
        // A confirmed age is not asked again.
        GDPR.askUserAge();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void ageConsentByDpad() {
        // The game's full-screen view holds the focus, as libGDX's Android input takes it.
        View game = new View(activity);
        // Without focusable-in-touch-mode, requestFocus fails while the window is in touch mode,
        // and the view could not hold focus as the game's view does.
        game.setFocusableInTouchMode(true);
        root.addView(game, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        assertTrue(game.requestFocus());
        GDPR.askUserAge();
        AgeConsentPolicy policy = AgeConsentPolicy.getInstance();
        // Runs anything queued on the main looper by askUserAge before the events below.
        shadowOf(Looper.getMainLooper()).idle();
        // A tap beside the box is taken by the overlay: nothing under it gets it.
        assertTrue(root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // The window shown and focused, as on a phone; keys come in through its input queue. The picker has
        // the focus: up turns it round to 18+, centre goes to the button and presses it.
        ViewRootImpl window = activity.getWindow().getDecorView().getViewRootImpl();
        // A view root that is not visible or has no window focus drops key events instead of
        // routing them to the focused view.
        window.dispatchAppVisibility(true);
        window.windowFocusChanged(true);
        // Each key is sent as a down and then an up, with half a second of looper time after each,
        // so posted work settles before the next key.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER}) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                window.dispatchInputEvent(new KeyEvent(action, key));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        }
        assertEquals(18, policy.getUserAge());
        assertEquals("true", Utility.getStoredValue("userAgeConfirmed", "false"));
        assertNull(policy.container.getParent());
    }

    @Test
    public void offerWallLoadsTheServedPageAndReportsAClick() throws Exception {
        // Robolectric records the started activity instead of launching it, so the OfferWall
        // activity is built by hand below from the recorded intent.
        AdManager.showOfferWall();
        Intent[] started = new Intent[1];
        awaitOnMain(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OfferWall.class.getName(), started[0].getComponent().getClassName());
        OfferWall wall = Robolectric.buildActivity(OfferWall.class, started[0]).setup().get();
        WebView page = wall.findViewById(R.id.serverAdWebview);
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The page URL is ExampleHosts.base() plus the offer-wall path, with the package name
        // passed as a query parameter.
        assertTrue(loaded.startsWith(ExampleHosts.base() + "/server.example/InstallReferrer/OfferWall.php?&packageName="));

        // Robolectric's WebView runs no script: the page's own calls to its "Android" bridge are made here.
        String html = Utility.sendRequest(loaded, null, "GET");
        assertTrue(html.contains("onload=\"Android.loaded()\""));
        // The first onAppClicked argument in the served HTML is taken as the link the bridge
        // reports.
        Matcher app = Pattern.compile("Android\\.onAppClicked\\('([^']+)'\\)").matcher(html);
        assertTrue(app.find());
        OfferWall.MyJSInterface bridge = (OfferWall.MyJSInterface) shadowOf(page).getJavascriptInterface("Android");
        bridge.loaded();
        bridge.onAppClicked(app.group(1));
        // A click is logged as an OFFER_WALL event whose Clicked value is the tapped link.
        assertTrue(AnalyticsStandIn.events().contains("OFFER_WALL {Clicked=https://store.example/apps/burger-rush}"));

        // A wall whose page never reports is closed after five seconds; the loaded one stays.
        AdManager.showOfferWall();
        awaitOnMain(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        OfferWall silent = Robolectric.buildActivity(OfferWall.class, started[0]).setup().get();
        // Looper time passes inside awaitOnMain until the second wall finishes; the first wall,
        // whose page called loaded, must still be open.
        awaitOnMain(silent::isFinishing);
        assertFalse(wall.isFinishing());
    }

    @Test
    public void serverSideAdShowsTheServedAdAndAClickOpensItsLink() throws Exception {
        // Answered 404 first (no server files), the slot is freed and the next cacheAd loads it.
        System.setProperty("example.hosts.dir", "absent");
        AdManager.cacheAd("nativeAd1");
        // The property is cleared only after this load has ended, so the first request really used
        // the absent folder.
        awaitOnMain(() -> !AdManager.isAdLoading("nativeAd1"));
        System.clearProperty("example.hosts.dir");
        AdManager.cacheAd("nativeAd1");
        awaitOnMain(() -> root.getChildCount() == 1);
        // The ad's view becomes root's only child, and the slot then no longer reports an ad
        // available.
        awaitOnMain(() -> !AdManager.isAdAvailable("nativeAd1"));
        TextView title = root.findViewById(R.id.server_ad_title);
        assertEquals("Cooking Chef: Burger Rush", title.getText().toString());
        // The title's room ends where the AdChoices icon and label start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(root.findViewById(R.id.server_ad_icon).getLeft(), title.getRight());
        ImageView image = root.findViewById(R.id.server_ad_image);
        // The image view must hold a decoded bitmap 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        Button cta = root.findViewById(R.id.server_ad_call_to_action);
        assertEquals("Install", cta.getText().toString());

        // The click starts an ACTION_VIEW intent on the ad's link, which Robolectric records
        // instead of opening.
        cta.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/apps/burger-rush", opened.getDataString());
    }

    @Test
    public void broadcastPostsOneNotificationThatOpensTheLauncher() {
        // Sent explicitly to RIReceiver, with the title, body and both icon ids carried as extras.
        activity.sendBroadcast(new Intent(activity, RIReceiver.class)
                .putExtra("title", "Your kitchen misses you").putExtra("body", "Customers are waiting")
                .putExtra("drawableIcon", android.R.drawable.star_on).putExtra("drawableIconBig", android.R.drawable.star_big_on));
        // Idling delivers the broadcast, which Robolectric runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // Exactly one notification must be posted, under id 0x159e.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(0x159e);
        assertEquals("Your kitchen misses you", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Customers are waiting", n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent targets the launcher activity in package
        // com.taltavik.jungleadventures2, not the test Activity.
        assertEquals(new ComponentName("com.taltavik.jungleadventures2", "com.taltavik.newgameproject.android.AndroidLauncher"),
                shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }

    /** Turns the picker to index as a swipe does, telling its listener. */
    private static void pick(NumberPicker picker, int index) {
        // setValueInternal is NumberPicker's hidden setter; passing true makes it notify the
        // value-change listener, as a user scroll would.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
    }

    /** Runs the main looper until done holds (at most ten seconds). */
    private static void awaitOnMain(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms give the ten seconds; the sleep also lets work on other threads,
        // such as network requests, answer.
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // fail throws an AssertionError, which ends the test.
        fail("timed out");
    }
}
