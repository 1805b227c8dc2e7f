/*
 * Robolectric tests for the particle-tracking screen. Each test logs in, builds the activity and
 * waits for its map. Tests then feed simulated GPS fixes, click the start button and answer its
 * dialogs. They check the map overlays, the coordinates broadcast over a websocket, and the route
 * the backend stores, read back through api(). The helpers fix, stop, track and points all act on
 * the act and map fields that open() sets before each test.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.api;
import static com.valtaren.spongycity.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import de.tavendo.autobahn.WebSocketConnection;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParticleActivityTest {
    /**
     * Rebuilt before every test, so no recording state carries over from one test to the next.
     */
    private ParticleActivity act;
    private MapView map;

    @Before
    public void open() throws Exception {
        // Logs in before the activity is built, so the screen starts under this account.
        AppTestSupport.loginAs("13800000001");
        act = Robolectric.buildActivity(ParticleActivity.class).setup().get();
        map = act.findViewById(R.id.particle_mapview);
        // Later steps read and count the map's graphics overlays, so the map must be loaded first.
        waitUntil(() -> map.getMap() != null);
    }

    /** A GPS fix from the host's LocationManager. */
    private static void fix(Activity activity, double lng, double lat) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        // Stamps the fix with the current wall-clock time.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        // Running the main looper for 20 ms lets location callbacks finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /**
     * While a track is recording, clicking par_start opens a title dialog. This enters the given
     * title, presses dialog_btn1 and returns the dialog. The first test shows that an empty title
     * is refused with a toast.
     */
    private Dialog stop(String title) throws Exception {
        // Puts a second of real time between the previous action and the click.
        Thread.sleep(1000);
        act.findViewById(R.id.par_start).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_message)).setText(title);
        d.findViewById(R.id.dialog_btn1).performClick();
        return d;
    }

    /**
     * One track is recorded with sharing switched on. Its coordinates must reach a second
     * websocket subscriber, a POI can be tied to the route, and the upload must survive one failed
     * attempt.
     */
    @Test
    public void recordsSharesAndUploadsATrack() throws Exception {
        // onMessage runs on the client's own thread while the test reads the list, so the list is
        // a copy-on-write one.
        List<String> heard = new CopyOnWriteArrayList<>();
        // A second subscriber on the same topic the app publishes to, used to see what the app
        // sends.
        WebSocketClient other = new WebSocketClient(new URI(System.getProperty("spongycity.ws") + "/SmartCity/websocket/9/websocket.coord")) {
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String m) { heard.add(m); }
            public void onClose(int c, String r, boolean remote) { }
            public void onError(Exception e) { }
        };
        // Waits for the handshake, so no message sent after this point is missed.
        other.connectBlocking();
        ((CheckBox) act.findViewById(R.id.par_off)).setChecked(true);
        // The connection lives in the activity's private mConnect field; checking the box must
        // open it before recording starts.
        WebSocketConnection ws = ReflectionHelpers.getField(act, "mConnect");
        waitUntil(ws::isConnected);

        act.findViewById(R.id.par_start).performClick();
        // The start dialog closes on its own; fixes are only fed once it has gone.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The overlay count is taken before any fix, so exactly one new overlay can be checked
        // for.
        int overlays = map.getGraphicsOverlays().size();
        // The three fixes are 0.0001° (about 11.1 m) and then 0.00002° (about 2.2 m) apart in
        // latitude. The test expects one new polyline overlay, one broadcast carrying 22.8101 and,
        // after upload, two stored points.
        fix(act, 108.36, 22.81);
        fix(act, 108.36, 22.8101);
        fix(act, 108.36, 22.81012);
        assertEquals(overlays + 1, map.getGraphicsOverlays().size());
        assertTrue(map.getGraphicsOverlays().get(overlays).getGraphics().get(0).getGeometry() instanceof Polyline);
        waitUntil(() -> heard.size() == 1);
        assertTrue(heard.get(0).contains("22.8101"));
        // the checkbox and 开始 both connect: the app keeps one connection
        assertEquals("已发送给2个订阅者", api("topicSender", "topic", "websocket.coord", "x", "0", "y", "0").get("reason").getAsString());
        // The reply above counted this client plus the app's single connection. Closing this
        // client leaves only the app's link for the final check.
        other.close();

        // The POI screen gets the second fix's latitude, 22.8101, not the third's.
        act.findViewById(R.id.par_addpoi).performClick();
        Intent poi = shadowOf(act).getNextStartedActivity();
        assertEquals(AddParticlePoiActivity.class.getName(), poi.getComponent().getClassName());
        assertEquals(22.8101, poi.getDoubleExtra("y", 0), 1e-9);
        // Kept so the uploaded route's id can be matched against it later.
        String routeid = poi.getStringExtra("routeid");

        stop("");
        // An empty title stops the upload before anything is sent.
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        // a failed upload is told and the track can be finished again
        AppTestSupport.offline(() -> stop("江北巡查"), () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed offline attempt the same track can still be finished and uploaded.
        stop("江北巡查");
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the button goes back to "开始", ready for a new track.
        assertEquals("开始", ((TextView) act.findViewById(R.id.par_start)).getText().toString());
        JsonObject route = api("getRoute", "title", "江北巡查").getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals(routeid, route.get("id").getAsString());
        // The stored route's "route" field is itself a JSON string; its data array holds two
        // points from the three fixes.
        assertEquals(2, JsonParser.parseString(route.get("route").getAsString()).getAsJsonObject().getAsJsonArray("data").size());
        ((CheckBox) act.findViewById(R.id.par_off)).setChecked(false);
        // With the track finished and the box cleared, the broadcast count must fall to zero, so
        // the app's connection is closed.
        waitUntil(() -> "已发送给0个订阅者".equals(api("topicSender", "topic", "websocket.coord", "x", "0", "y", "0").get("reason").getAsString()));
    }

    /**
     * Starts recording, waits for the start dialog to close and feeds two fixes at longitude
     * 108.36.
     */
    private void track(double lat1, double lat2) throws Exception {
        Thread.sleep(1000);
        act.findViewById(R.id.par_start).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        fix(act, 108.36, lat1);
        fix(act, 108.36, lat2);
    }

    /**
     * Reads the first stored route with this title and counts the entries in the data array inside
     * its JSON-string route field.
     */
    private int points(String title) {
        JsonObject route = api("getRoute", "title", title).getAsJsonArray("result").get(0).getAsJsonObject();
        return JsonParser.parseString(route.get("route").getAsString()).getAsJsonObject().getAsJsonArray("data").size();
    }

    /**
     * A cancel or an upload leaves the two overlays the activity holds in fields on the map, and
     * each later track stores its own two fixes.
     */
    @Test
    public void theNextTrackAfterACancelOrAnUploadStartsFromItsOwnFixWithPoisAndLabelsShown() throws Exception {
        // Captured once; both overlays must still be on the map after a cancel and after an
        // upload.
        List<GraphicsOverlay> kept = List.of(ReflectionHelpers.getField(act, "mGeometryOverlay"), ReflectionHelpers.getField(act, "mGraphicsOverlay"));
        track(22.81, 22.8101);
        Thread.sleep(1000);
        act.findViewById(R.id.par_start).performClick();
        // dialog_btn2 cancels the recording instead of uploading it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick();
        assertTrue(map.getGraphicsOverlays().containsAll(kept));
        // each next track begins within 5 m of the last one's end
        track(22.81012, 22.8102);
        // The new track's first fix, 22.81012, is only 0.00002° (about 2.2 m) from the cancelled
        // track's end at 22.8101.
        stop("二号轨迹");
        waitUntil(() -> "开始".equals(((TextView) act.findViewById(R.id.par_start)).getText().toString()));
        assertTrue(map.getGraphicsOverlays().containsAll(kept));
        track(22.81022, 22.8103);
        stop("三号轨迹");
        waitUntil(() -> "开始".equals(((TextView) act.findViewById(R.id.par_start)).getText().toString()));
        // Each route holds 2 points, so a new track's opening fix is stored even when it lies
        // within metres of the last end.
        assertEquals(2, points("二号轨迹"));
        assertEquals(2, points("三号轨迹"));
    }

    @Test
    public void aFailedMapConfigIsToldAndClosesTheScreen() throws Exception {
        // A one-element array lets the lambda hand back the activity it builds.
        ParticleActivity[] off = new ParticleActivity[1];
        AppTestSupport.offline(() -> off[0] = Robolectric.buildActivity(ParticleActivity.class).setup().get(), () -> "网络不好哦~".equals(ShadowToast.getTextOfLatestToast()));
        // Without its map configuration the screen closes itself after the toast.
        assertTrue(off[0].isFinishing());
    }

    /**
     * The drawing popup can sketch lines, polygons and points, add a named label, export and
     * clear.
     */
    @Test
    public void drawingMenuSketchesLabelsExportsAndClears() {
        act.findViewById(R.id.par_huitu).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.radioButton2).performClick();
        // The newest overlay is read after a drawing mode is chosen and is taken as the sketch
        // layer.
        GraphicsOverlay sketch = map.getGraphicsOverlays().get(map.getGraphicsOverlays().size() - 1);
        tap(map, 100, 100);
        tap(map, 150, 120);
        menu.findViewById(R.id.radioButton3).performClick();
        tap(map, 100, 200);
        tap(map, 150, 200);
        tap(map, 120, 250);
        menu.findViewById(R.id.radioButton1).performClick();
        tap(map, 60, 60);
        List<Class<?>> drawn = new ArrayList<>();
        for (Graphic g : sketch.getGraphics()) drawn.add(g.getGeometry().getClass());
        assertTrue(drawn.contains(Polyline.class) && drawn.contains(Polygon.class));
        // Six vertex points: 2 for the line, 3 for the polygon and 1 for the single point.
        assertEquals(6, Collections.frequency(drawn, Point.class));

        menu.findViewById(R.id.radioButton5).performClick();
        tap(map, 200, 300);
        Dialog label = ShadowDialog.getLatestDialog();
        label.findViewById(R.id.dialog_btn1).performClick();
        // A label with no name is refused.
        assertEquals("请输入标注点的名称！", ShadowToast.getTextOfLatestToast());
        ((EditText) label.findViewById(R.id.dialog_message)).setText("一号泵站");
        label.findViewById(R.id.dialog_btn1).performClick();
        // The named label goes to overlay 0 as a composite symbol, with its text symbol second.
        CompositeSymbol named = (CompositeSymbol) map.getGraphicsOverlays().get(0).getGraphics().get(0).getSymbol();
        assertEquals("一号泵站", ((TextSymbol) named.getSymbols().get(1)).getText());

        menu.findViewById(R.id.radioButton6).performClick();
        // Export runs without blocking, so the test waits until a view intent has been started.
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The exported file must exist and hold data.
        assertTrue(new File(view.getData().getPath()).length() > 0);

        menu.findViewById(R.id.radioButton7).performClick();
        // Clearing empties the sketch overlay and leaves the drawing button visible.
        assertTrue(sketch.getGraphics().isEmpty());
        assertEquals(View.VISIBLE, act.findViewById(R.id.par_huitu).getVisibility());
    }

    @Test
    public void locateRecentresAndRecordIconOpensHistory() {
        fix(act, 108.37, 22.82);
        act.findViewById(R.id.par_dingwei).performClick();
        // The viewpoint centre is in the map's projection, so it is projected to WGS84 before
        // being compared in degrees.
        Point centre = (Point) GeometryEngine.project(map.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry(), SpatialReferences.getWgs84());
        assertEquals(108.37, centre.getX(), 1e-6);
        assertEquals(22.82, centre.getY(), 1e-6);
        act.findViewById(R.id.cen_youview).performClick();
        // The record icon, cen_youview, opens the history list.
        assertEquals(ParHistoricalActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
