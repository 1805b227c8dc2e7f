package com.valtaren.spongycity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the analysis screen tests share: picks in OverlapListAdapter rows, map taps, saved records. */
final class AnalysisTestSupport {

    /** Starts the screen; frames come only as the clock moves, so the endless loading spinner ends. */
    static <T extends Activity> T open(Class<T> screen) {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits with the clock moving: a pending layout holds the posted HTTP answers until a frame comes. */
    static void await(BooleanSupplier condition) {
        AppTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Clicks the row's view (sele_layer or sele_datas) and picks the popup entry with that text. */
    static void pick(ListView rows, int row, int viewId, String text) {
        idle();
        rows.getChildAt(row).findViewById(viewId).performClick();
        ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sup_pop_list);
        for (int i = 0; i < pop.getAdapter().getCount(); i++) {
            TextView item = pop.getAdapter().getView(i, null, pop).findViewById(R.id.list_layer_item);
            if (text.equals(item.getText().toString())) {
                pop.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    static void tap(View map, float x, float y) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The user's saved analysis records of a type, as getRecordList.do answers. */
    static int records(String sessionId, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8788/SpongyCity/Api/getRecordList.do?content=json").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("sessionId=" + sessionId + "&analysetype=" + type).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("result").size();
    }
}
