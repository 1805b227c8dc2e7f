package com.valtaren.spongycity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.concurrent.BackgroundFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.valtaren.spongycity.server.Servers;
import com.valtaren.spongycity.utils.MD5Util;
import com.valtaren.spongycity.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the app tests. The Loading dialog's spinner animates forever, so the Choreographer is paused:
 * frames come only as the clock moves, and waits move it 16 ms a round (a pending layout holds posted answers).
 */
public final class AppTestSupport {
    private static Object test;

    private AppTestSupport() {
    }

    /** Servers up and frames paused; first in a test, lets the last test's HTTP/map threads end and drops what they posted. */
    public static void start() {
        Servers.start();
        if (test != RuntimeEnvironment.getApplication()) {
            test = RuntimeEnvironment.getApplication();
            for (long end = System.currentTimeMillis() + 10000; !idle(ReflectionHelpers.getStaticField(HttpUtils.class, "POOL")) || !idle(BackgroundFuture.EXECUTOR); ) {
                if (System.currentTimeMillis() > end) throw new AssertionError("last test's threads still busy");
                java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
            }
            ReflectionHelpers.callInstanceMethod(shadowOf(Looper.getMainLooper()), "resetLooperToInitialState");
        }
        ShadowChoreographer.setPaused(true);
    }

    private static boolean idle(Object pool) {
        ThreadPoolExecutor p = (ThreadPoolExecutor) pool;
        return p.getActiveCount() == 0 && p.getQueue().isEmpty();
    }

    /** Logs the user in at the API replacement and keeps the session as LoginActivity does; the answer's result. */
    public static JsonObject loginAs(String mobile) {
        start();
        JsonObject result = api("login", "mobile", mobile, "password", MD5Util.md5("123456")).getAsJsonObject("result");
        PreferencesUtils sp = new PreferencesUtils(RuntimeEnvironment.getApplication());
        sp.putString("userId", result.get("userId").getAsString());
        sp.putString("sessionId", result.get("sessionId").getAsString());
        sp.putString("mobile", mobile);
        sp.putString("nickname", result.get("nickname").getAsString());
        sp.putString("icon", result.get("avatar").getAsString());
        sp.putBoolean("login", true);
        return result;
    }

    /** Posts a call to the API replacement (with the kept session unless one is given); the answer's data. */
    public static JsonObject api(String call, String... kv) {
        try {
            StringBuilder body = new StringBuilder("sessionId=" + new PreferencesUtils(RuntimeEnvironment.getApplication()).getString("sessionId", ""));
            for (int i = 0; i < kv.length; i += 2) {
                if (kv[i].equals("sessionId")) body.setLength(0);
                body.append(body.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8788/SpongyCity/Api/" + call + ".do?content=json").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** How many analysis records of the type ("" all) the logged-in user has. */
    public static int records(String type) {
        return api("getRecordList", "analysetype", type).getAsJsonArray("result").size();
    }

    /** Starts a screen on an 800x1280 display and lays it out. */
    public static <T extends Activity> T open(Class<T> type) {
        start();
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        T activity = Robolectric.buildActivity(type).setup().get();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    private static void layout(View root) {
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper, 16 ms of frames a round, until the condition holds (HTTP answers come from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a step with the network down (each HTTP call fails to connect) until the condition holds. */
    public static void offline(Callable<?> step, BooleanSupplier until) throws Exception {
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(InetSocketAddress.createUnresolved("offline.invalid", 80)));
        try {
            step.call();
            waitUntil(until);
        } finally {
            ProxySelector.setDefault(network);
        }
    }

    /** The next activity the screen starts, once it does. */
    public static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at position of a list, after laying the screen out again. */
    public static View row(ListView list, int position) {
        layout(list.getRootView());
        return list.getChildAt(position);
    }

    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    public static ListView popupList() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sup_pop_list);
    }

    public static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Clicks a row's view (e.g. sele_layer) and picks the popup entry with that text. */
    public static void pick(ListView rows, int row, int viewId, String text) {
        row(rows, row).findViewById(viewId).performClick();
        ListView pop = popupList();
        for (int i = 0; i < pop.getAdapter().getCount(); i++) {
            if (text.equals(text(pop.getAdapter().getView(i, null, pop), R.id.list_layer_item))) {
                pick(pop, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** A single tap (down, up, then the double-tap timeout) at a view position. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A tap on the map at a WGS84 location. */
    public static void tapAt(MapView map, double lon, double lat) {
        android.graphics.Point p = map.locationToScreen(new Point(lon, lat, SpatialReferences.getWgs84()));
        tap(map, p.x, p.y);
    }

    /** A vertical drag on a view, as a finger turns a wheel. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    /** Answers the crop the screen asked for with a cropped picture, as the system crop screen does. */
    public static void crop(Activity activity) {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
    }
}
