/*
 * Tests for the route-analysis screen. Taps on the map add stops, and the solve button asks for a
 * route. Success draws one polyline, shows its length and adds a kind "4" usage record; a single
 * stop is refused with the solver's message.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.loginAs;
import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.records;
import static com.valtaren.spongycity.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteAnalysisActivityTest {

    /**
     * Opens the screen and waits until its map is loaded.
     */
    private RouteAnalysisActivity open() {
        RouteAnalysisActivity a = AppTestSupport.open(RouteAnalysisActivity.class);
        MapView map = a.findViewById(R.id.ra_mapview);
        waitUntil(() -> map.getMap() != null);
        return a;
    }

    @Test
    public void tappedStopsGiveTheRouteAndItsLength() throws Exception {
        loginAs("13800000001");
        int before = records("4");
        RouteAnalysisActivity a = open();
        MapView map = a.findViewById(R.id.ra_mapview);
        tap(map, 50, 50);
        // The two stops are 100 px apart horizontally.
        tap(map, 150, 50);
        // Overlay 1 holds the stops and overlay 0 the solved route.
        GraphicsOverlay stops = map.getGraphicsOverlays().get(1), route = map.getGraphicsOverlays().get(0);
        assertEquals(2, stops.getGraphics().size());
        a.findViewById(R.id.ra_solve).performClick();
        waitUntil(() -> route.getGraphics().size() == 1);
        assertEquals(GeometryType.POLYLINE, route.getGraphics().get(0).getGeometry().getGeometryType());
        // 100 px at 1:50000 is 1322.9 m of Web Mercator, about 1218 m on the ground at 22.8°N
        String length = ((TextView) a.findViewById(R.id.ra_length)).getText().toString();
        // Accepts 1217 or 1218 with one decimal, allowing for rounding.
        assertTrue(length, length.matches("路径长度：121[78]\\.\\d米"));
        waitUntil(() -> records("4") == before + 1);
    }

    @Test
    public void oneStopIsRefusedWithTheSolveCondition() throws Exception {
        loginAs("13800000001");
        RouteAnalysisActivity a = open();
        tap(a.findViewById(R.id.ra_mapview), 50, 50);
        a.findViewById(R.id.ra_solve).performClick();
        waitUntil(() -> "Insufficient number of stops.".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is drawn in the route overlay when solving fails.
        assertEquals(0, ((MapView) a.findViewById(R.id.ra_mapview)).getGraphicsOverlays().get(0).getGraphics().size());
    }
}
