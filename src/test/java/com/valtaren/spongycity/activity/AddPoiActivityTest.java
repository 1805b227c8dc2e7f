/*
 * Walks AddPoiActivity through its checks in order, filling one missing field at a time, then
 * stores the point. Each refusal is read from the latest toast after enter. The position comes
 * from a SelectPoiPositionActivity built from the intent the screen asked for, and its result is
 * fed back by hand. The stored point is then found through getPoi by name, and its picture is
 * fetched from the stored address.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.api;
import static com.valtaren.spongycity.AppTestSupport.crop;
import static com.valtaren.spongycity.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AddPoiActivityTest {

    /** Presses the screen's confirm button (a second press within a second is ignored) and checks the toast. */
    private static void enter(Activity activity, String toast) throws InterruptedException {
        // Without the sleep the press would fall within a second of the last one, be dropped, and
        // the assert would read the previous toast.
        Thread.sleep(1000);
        activity.findViewById(R.id.poi_enter).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEachMissingFieldThenStoresThePointWithItsPicture() throws Exception {
        AppTestSupport.loginAs("13800000001");
        AddPoiActivity act = Robolectric.buildActivity(AddPoiActivity.class, new Intent().putExtra("type", true)).setup().get();
        // The picture is checked first; each later enter fixes one field and expects the message
        // of the next check.
        enter(act, "请选择图片！");
        act.findViewById(R.id.add_photo).performClick();
        AppTestSupport.clickInDialog(R.id.xiangce);
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A gallery answer carries a content Uri; crop then answers the crop request the screen
        // makes after it.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(act);
        enter(act, "请填写位置名称！");
        ((EditText) act.findViewById(R.id.poi_name)).setText("下沉式广场");
        ((EditText) act.findViewById(R.id.poi_web)).setText("no link");
        enter(act, "网址不合法！");
        ((EditText) act.findViewById(R.id.poi_web)).setText("www.example.com");
        enter(act, "请填写说明文本！");
        ((EditText) act.findViewById(R.id.poi_text)).setText("雨水调蓄");
        enter(act, "请选择位置！");

        act.findViewById(R.id.add_xuanzeweizhi).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(act).getNextStartedActivityForResult();
        // Robolectric only records started activities, so the picker is built from the very intent
        // the screen sent and its result is handed back below.
        SelectPoiPositionActivity select = Robolectric.buildActivity(SelectPoiPositionActivity.class, ask.intent).setup().get();
        MapView map = select.findViewById(R.id.sele_poi_mapview);
        // The map is set asynchronously; without this wait the tap would reach a MapView that has
        // no map yet.
        waitUntil(() -> map.getMap() != null);
        tap(map, 150, 200);
        // Exactly one overlay holding one graphic, the marker of the single tap at view pixel
        // (150, 200).
        waitUntil(() -> map.getGraphicsOverlays().size() == 1 && map.getGraphicsOverlays().get(0).getGraphics().size() == 1);
        // The marker's point is compared with the x extra returned by the picker and with the y
        // stored on the server.
        Point marked = (Point) map.getGraphicsOverlays().get(0).getGraphics().get(0).getGeometry();
        select.findViewById(R.id.cen_you).performClick();
        assertEquals(marked.getX(), shadowOf(select).getResultIntent().getDoubleExtra("x", 0), 1e-9);
        shadowOf(act).receiveResult(ask.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("已选择", ((TextView) act.findViewById(R.id.sec_pos)).getText().toString());

        // Same one-second gap as in enter, so the final press counts.
        Thread.sleep(1000);
        act.findViewById(R.id.poi_enter).performClick();
        waitUntil(act::isFinishing);
        JsonObject stored = null;
        // The name set above picks the point; if several match, the last one wins, and if none
        // match, stored stays null and the next line fails.
        for (JsonElement e : api("getPoi", "remarks", "self").getAsJsonArray("result")) {
            if (e.getAsJsonObject().get("address").getAsString().equals("下沉式广场")) stored = e.getAsJsonObject();
        }
        assertEquals("http://www.example.com", stored.get("weburl").getAsString());
        assertEquals(marked.getY(), stored.get("y").getAsDouble(), 1e-9);
        // A non-empty body from the stored address shows that the picture reached the server
        // replacement.
        assertTrue(new URL(stored.get("images").getAsString()).openStream().readAllBytes().length > 0);
    }
}
