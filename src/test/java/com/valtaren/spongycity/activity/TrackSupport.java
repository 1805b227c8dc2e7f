package com.valtaren.spongycity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.utils.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Steps shared by the track and POI screen tests: API calls with the logged-in session, GPS fixes, map taps. */
final class TrackSupport {
    private TrackSupport() {
    }

    /** Logs the user in; view animations run as views draw, so that an endless Loading spinner off screen lets the looper go idle. */
    static void login(String mobile) throws Exception {
        AppTestSupport.loginAs(mobile);
        ShadowView.setUseRealViewAnimations(true);
    }

    /** Posts a call to the API replacement with the session of the logged-in user; returns the answer's data. */
    static JsonObject api(String call, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("sessionId=" + new PreferencesUtils(RuntimeEnvironment.getApplication()).getString("sessionId", ""));
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8788/SpongyCity/Api/" + call + ".do?content=json").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
    }

    /** A GPS fix from the host's LocationManager. */
    static void fix(Activity activity, double lng, double lat) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A single tap on the view, confirmed once the double-tap time has passed. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A tap on the map at a WGS84 position. */
    static void tapAt(MapView map, double lng, double lat) {
        android.graphics.Point p = map.locationToScreen(new Point(lng, lat, SpatialReferences.getWgs84()));
        tap(map, p.x, p.y);
    }

    /** A vertical drag on a view, as a finger turns a wheel. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    /** Answers the crop the screen asked for with a cropped picture, as the system crop screen does. */
    static void crop(Activity activity) {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
    }

    /** Presses the screen's confirm button (a second press within a second is ignored) and checks the toast. */
    static void enter(Activity activity, String toast) throws InterruptedException {
        Thread.sleep(1000);
        activity.findViewById(R.id.poi_enter).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The device's media store as far as a camera intent with a file address needs it: the scanned file keeps its address. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
