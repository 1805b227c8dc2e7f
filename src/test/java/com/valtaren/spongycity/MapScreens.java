package com.valtaren.spongycity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opening the map screens laid out on an 800x1280 display and tapping their maps as a finger does. */
public final class MapScreens {
    private MapScreens() {
    }

    /** The loading dialog spins forever: frames run only when a test lets time pass, so the screen is laid out here. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ShadowChoreographer.setPaused(true);
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity);
        return activity;
    }

    public static void layout(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** AppTestSupport.waitUntil, letting a frame pass each round: a layout request holds the looper's messages until the next frame. */
    public static void waitFor(BooleanSupplier condition) {
        AppTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** The row at position of a list, after laying the screen out again. */
    public static View row(Activity activity, int listId, int position) {
        layout(activity);
        return ((ListView) activity.findViewById(listId)).getChildAt(position);
    }

    /** A single tap (down, up, then the double-tap timeout) at the screen position of a WGS84 location. */
    public static void tap(MapView map, double lon, double lat) {
        android.graphics.Point p = map.locationToScreen(new Point(lon, lat, SpatialReferences.getWgs84()));
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
