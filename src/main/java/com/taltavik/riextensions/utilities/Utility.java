package com.taltavik.riextensions.utilities;

import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.standins.ExampleHosts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Static helpers of the extension library: stored values, device info, HTTP. Requests to the code's
 * {@code *.example} hosts go through {@link ExampleHosts#resolve}, so they reach this machine.
 * Android-only work (decoding an android.graphics.Bitmap, ...) goes through ExtensionManager.platform.
 */
public class Utility {

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void storeValue(String key, String value) {
        Storage.save(key, value);
    }

    public static String getStoredValue(String key, String defaultValue) {
        return Storage.get(key, defaultValue);
    }

    public static void removeStoredValue(String key) {
        Storage.remove(key);
    }

    public static boolean isNetworkConnected() {
        return ExtensionManager.platform.isNetworkConnected();
    }

    public static int getScreenWidth() {
        return ExtensionManager.platform.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ExtensionManager.platform.getScreenHeight();
    }

    public static void runOnUiThread(Runnable runnable) {
        ExtensionManager.platform.runOnUiThread(runnable);
    }

    public static void openUrl(String url) {
        ExtensionManager.platform.openUrl(url);
    }

    /** Absolute path of the app's private folder dirName ("" for the app's own folder). */
    public static String getDirPath(String dirName) {
        return ExtensionManager.platform.getDirPath(dirName);
    }

    /**
     * The identity the servers expect. detailed adds the screen size and launch count.
     */
    public static DictionaryKeyValue getDeviceInfo(boolean detailed) {
        DictionaryKeyValue info = new DictionaryKeyValue();
        info.put("packageName", "com.example.cookingchef");
        info.put("appVersion", "150");
        info.put("appName", "Cooking Chef");
        info.put("deviceUID", getStoredValue("ri_deviceUID", "desktopID"));
        info.put("os", System.getProperty("os.name", ""));
        if (detailed) {
            info.put("screenWidth", "" + getScreenWidth());
            info.put("screenHeight", "" + getScreenHeight());
            info.put("launchCount", "" + ExtensionManager.launchCount);
        }
        return info;
    }

    /** "&k1=v1&k2=v2", URL-encoded. */
    public static String toPostParameters(DictionaryKeyValue params) {
        StringBuilder sb = new StringBuilder();
        for (Object o : params.map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            sb.append('&').append(URLEncoder.encode(String.valueOf(e.getKey()), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /**
     * Sends params as a form body (POST) or query (GET) and returns the body, or null on failure.
     */
    public static String sendRequest(String url, String params, String method) {
        try {
            boolean post = "POST".equalsIgnoreCase(method);
            String target = ExampleHosts.resolve(url);
            if (!post && params != null && !params.isEmpty()) {
                target += (target.contains("?") ? "&" : "?") + params;
            }
            HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = con.getOutputStream()) {
                    out.write((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
                }
            }
            if (con.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = con.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Debug.log("sendRequest failed: " + url + " " + e);
            return null;
        }
    }

    /** Fires a tracking URL and ignores the answer. */
    public static void hitUrl(final String url) {
        new Thread(() -> sendRequest(url, null, "GET")).start();
    }

    /** Saves the body at url into path; false when it could not be fetched. */
    public static boolean downloadFile(String url, String path) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(ExampleHosts.resolve(url)).openConnection();
            if (con.getResponseCode() >= 400) {
                return false;
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                out.write(readAll(in));
            }
            return true;
        } catch (Exception e) {
            Debug.log("download failed: " + url + " " + e);
            return false;
        }
    }

    /**
     * The image at url decoded by the platform (an android.graphics.Bitmap on Android, null on the
     * desktop); null when it could not be fetched, as for "".
     */
    @SuppressWarnings("unchecked")
    public static <T> T downloadBitmap(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(ExampleHosts.resolve(url)).openConnection();
            if (con.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = con.getInputStream()) {
                return (T) ExtensionManager.platform.decodeBitmap(readAll(in));
            }
        } catch (Exception e) {
            Debug.log("download failed: " + url + " " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
