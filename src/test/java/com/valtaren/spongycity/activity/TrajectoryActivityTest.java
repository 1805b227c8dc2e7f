/*
 * End-to-end Robolectric test of a route's map. It logs in, creates a route and two points of
 * interest through the app's API, and opens the route from the history list in
 * ParHistoricalActivity. It then checks TrajectoryActivity's map for the track and markers, and
 * checks the callout shown when a marker is tapped. The callout's tk_url link starts
 * GuangGaoActivity with the stored URL for the first point, and shows a toast for the second
 * point's URL instead of starting anything.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.api;
import static com.valtaren.spongycity.AppTestSupport.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.StreamSupport;

@RunWith(RobolectricTestRunner.class)
public class TrajectoryActivityTest {

    @Test
    public void showsTrackMarkersAndPoisWithTheirCalloutsAndLinks() throws Exception {
        AppTestSupport.loginAs("13800000001");
        // addRoute answers with the new route id in "result"; both addPoi calls pass it so their
        // points belong to this route, whose track is the ROUTE kept in ParHistoricalActivityTest.
        String id = api("addRoute", "uploadflag", "0", "title", "南湖巡查", "route", ParHistoricalActivityTest.ROUTE).get("result").getAsString();
        // x and y are longitude and latitude; the taps further down reuse the same values to land
        // on each marker.
        api("addPoi", "routeid", id, "address", "雨水花园", "content", "下凹绿地", "weburl", "http://www.example.com", "x", "108.361", "y", "22.811");
        api("addPoi", "routeid", id, "address", "透水铺装", "content", "人行道", "weburl", "http://nowhere", "x", "108.355", "y", "22.805");
        ParHistoricalActivity history = Robolectric.buildActivity(ParHistoricalActivity.class).setup().get();
        ListView list = history.findViewById(R.id.his_list);
        // The history list is filled asynchronously, so the test polls until its adapter is set
        // before clicking row 0.
        waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(TrajectoryActivity.class.getName(), open.getComponent().getClassName());

        TrajectoryActivity act = Robolectric.buildActivity(TrajectoryActivity.class, open).setup().get();
        MapView map = act.findViewById(R.id.trajectory_mapview);
        waitUntil(() -> map.getMap() != null);
        List<GraphicsOverlay> overlays = map.getGraphicsOverlays();
        // The map and its overlays load in the background; the wait ends once the last overlay
        // holds four graphics.
        waitUntil(() -> overlays.get(overlays.size() - 1).getGraphics().size() == 4);
        // The first graphic of overlay 1 is the track polyline, and its first part must carry
        // three vertices.
        assertEquals(3, StreamSupport.stream(((Polyline) overlays.get(1).getGraphics().get(0).getGeometry()).getParts().get(0).getPoints().spliterator(), false).count());

        Callout callout = map.getCallout();
        tapAt(map, 108.361, 22.811);
        waitUntil(callout::isShowing);
        assertEquals("雨水花园", ((TextView) callout.getContent().findViewById(R.id.tk_address)).getText().toString());
        View link = callout.getContent().findViewById(R.id.tk_url);
        // Two clicks, each after a one-second pause, must both start GuangGaoActivity with the
        // same URL, so a repeated tap on one callout keeps working.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1000);
            link.performClick();
            Intent web = shadowOf(act).getNextStartedActivity();
            assertEquals(GuangGaoActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://www.example.com", web.getStringExtra("url"));
        }
        tapAt(map, 108.355, 22.805);
        // The callout may stay on screen between taps, so the wait is on its address text changing
        // to the second point's.
        waitUntil(() -> "透水铺装".equals(((TextView) callout.getContent().findViewById(R.id.tk_address)).getText().toString()));
        callout.getContent().findViewById(R.id.tk_url).performClick();
        // The second point's URL is refused: a toast appears and no activity is started.
        assertEquals("网址不正确！", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(act).getNextStartedActivity() == null);
    }
}
