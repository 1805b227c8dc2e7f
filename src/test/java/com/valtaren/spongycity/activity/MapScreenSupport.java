package com.valtaren.spongycity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.utils.Port;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the analysis screen tests share: the layer popup, list rows, taps on the map. */
final class MapScreenSupport {
    private MapScreenSupport() {
    }

    /** Starts the screen; frames wait for the clock, so the loading dialog's endless animation cannot spin the looper. */
    static <T extends Activity> T open(Class<T> screen) {
        AppTestSupport.startServers();
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(screen).setup().get();
    }

    static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sup_pop_list);
    }

    static void pick(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A single tap on the map at a WGS84 location, confirmed after the double-tap timeout. */
    static void tap(MapView map, double lon, double lat) {
        android.graphics.Point p = map.locationToScreen((Point) GeometryEngine.project(new Point(lon, lat, SpatialReferences.getWgs84()), SpatialReferences.getWebMercator()));
        View.OnTouchListener l = shadowOf(map).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        l.onTouch(map, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        l.onTouch(map, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits as AppTestSupport.waitUntil does, letting 20 ms of frames run each round (the traversal barrier holds posts). */
    static void until(BooleanSupplier condition) {
        AppTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Posts a form to an API call and gives the answer's data. */
    static JsonObject api(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** How many analysis records of the type ("" all) the session's user has. */
    static int records(String sessionId, String type) {
        return api(Port.RECORD, "sessionId=" + sessionId + "&analysetype=" + type).getAsJsonArray("result").size();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
