/*
 * Tests the layer manager map: picking areas from a list, walking levels with map taps, and the
 * basemap toggle. open gives each test a fresh screen and map. graphics() reads the first graphics
 * overlay, where the area outline is expected at index 0 and project graphics after it. layer(i)
 * reads operational layers by index, and going down a level is expected to hide layer 0 and show
 * layer 1, while the back arrow reverses this.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.tapAt;
import static com.valtaren.spongycity.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayerManagerActivityTest {
    private LayerManagerActivity screen;
    private MapView map;

    @Before
    public void open() {
        screen = AppTestSupport.open(LayerManagerActivity.class);
        map = screen.findViewById(R.id.mapview);
    }

    private List<Graphic> graphics() {
        return map.getGraphicsOverlays().get(0).getGraphics();
    }

    private Layer layer(int i) {
        return map.getMap().getOperationalLayers().get(i);
    }

    @Test
    public void pickingAnAreaOutlinesItFillsNodesAndPanelAndANodeShowsItsProjects() {
        screen.findViewById(R.id.layer_touming).performClick();
        AppTestSupport.row(screen.findViewById(R.id.title), 0).performClick();
        ListView nodes = screen.findViewById(R.id.content);
        // Outline, node list and panel name arrive independently, so all three are awaited
        // together before anything is checked.
        waitUntil(() -> graphics().size() == 1 && nodes.getAdapter() != null && text(screen, R.id.db_name).equals("茅桥湖片区"));
        assertTrue(text(screen, R.id.db_content).startsWith("茅桥湖片区位于"));
        assertEquals(2, nodes.getAdapter().getCount());
        // The screen centre is projected back to WGS84 so it can be compared in degrees; 0.001
        // degrees is the tolerance.
        Point centre = (Point) GeometryEngine.project(map.screenToLocation(new android.graphics.Point(map.getWidth() / 2, map.getHeight() / 2)), SpatialReferences.getWgs84());
        assertEquals(108.25, centre.getX(), 0.001);
        assertEquals(22.74, centre.getY(), 0.001);
        // A scale below 100000 shows the map zoomed in on the area rather than left at the
        // overview.
        assertTrue(map.getMapScale() < 100000);
        assertFalse(layer(0).isVisible());
        assertTrue(layer(1).isVisible());
        AppTestSupport.row(screen.findViewById(R.id.content), 1).performClick();
        // A node click adds its two project graphics after the outline: 1 + 2 = 3.
        waitUntil(() -> graphics().size() == 3);
        // Names are compared as sets because the order of the two project graphics is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("茅桥湖透水铺装改造工程", "茅桥湖生物滞留带建设工程")),
                new HashSet<>(Arrays.asList(graphics().get(1).getAttributes().get("NAME"), graphics().get(2).getAttributes().get("NAME"))));
    }

    /** FL-01 begins FL-010 and FL-011: only its own outline, and only its own projects. */
    @Test
    public void anAreaWhoseIdBeginsOtherIdsShowsOnlyItsOwnOutlineAndProjects() throws Exception {
        screen.findViewById(R.id.layer_touming).performClick();
        ListView areas = screen.findViewById(R.id.title);
        // Row 14 is the area named in the comment above; getView builds a detached row whose own
        // click listener does the picking.
        areas.getAdapter().getView(14, null, areas).performClick();
        ListView nodes = screen.findViewById(R.id.content);
        waitUntil(() -> !graphics().isEmpty() && nodes.getAdapter() != null);
        assertEquals(1, graphics().size());
        AppTestSupport.row(nodes, 0).performClick();
        waitUntil(() -> graphics().size() >= 3);
        // After at least three graphics appear, a second's pause gives any extra project of a
        // longer id time to be added, so the exact count of 3 below is meaningful.
        Thread.sleep(1000);
        waitUntil(() -> true);
        assertEquals(3, graphics().size());
        assertEquals(new HashSet<>(Arrays.asList("广西烈士陵园雨水花园建设工程", "广西烈士陵园调蓄池建设工程")),
                new HashSet<>(Arrays.asList(graphics().get(1).getAttributes().get("NAME"), graphics().get(2).getAttributes().get("NAME"))));
    }

    @Test
    public void mapTapsWalkTheLevelsAndTheBackArrowGoesUp() throws Exception {
        // Tapping inside the area goes down one level, swapping which operational layer is
        // visible.
        tapAt(map, 108.25, 22.74);
        assertFalse(layer(0).isVisible());
        assertTrue(layer(1).isVisible());
        screen.findViewById(R.id.go_back).performClick();
        assertTrue(layer(0).isVisible());
        assertFalse(layer(1).isVisible());
        // Two more taps go down further; at the deepest level four graphics are expected.
        tapAt(map, 108.25, 22.74);
        tapAt(map, 108.25, 22.74);
        waitUntil(() -> graphics().size() == 4);
        // Index 3 is the last graphic, the one the tap at 385 is expected to hit.
        Graphic top = graphics().get(3);
        tapAt(map, 108.245, 22.736);
        waitUntil(() -> map.getCallout().isShowing());
        View callout = map.getCallout().getContent();
        assertEquals(top.getAttributes().get("NAME"), text(callout, R.id.mjg_tv01));
        // Either of two projects may be the top graphic, so the expected callout text is chosen by
        // its XMBH attribute.
        assertEquals("LD-04-XM01".equals(top.getAttributes().get("XMBH")) ? "4714" : "2572", text(callout, R.id.mjg_tv03));
        // A second tap on the same spot closes the callout instead of reopening it.
        tapAt(map, 108.245, 22.736);
        assertFalse(map.getCallout().isShowing());
        Thread.sleep(1000);
        screen.findViewById(R.id.go_back).performClick();
        // Going back from the project level removes all graphics but keeps layer 1 visible.
        assertTrue(graphics().isEmpty());
        assertTrue(layer(1).isVisible());
    }

    @Test
    public void basemapToggleSwitchesImageryAndOpenStreetMap() throws Exception {
        ImageView toggle = screen.findViewById(R.id.cen_youview);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertNotNull(toggle.getDrawable());
        toggle.performClick();
        // One click switches the basemap to a tiled layer; the second click switches it to
        // OpenStreetMap.
        assertTrue(map.getMap().getBasemap().getBaseLayers().get(0) instanceof ArcGISTiledLayer);
        Thread.sleep(1000);
        screen.findViewById(R.id.cen_youview).performClick();
        assertTrue(map.getMap().getBasemap().getBaseLayers().get(0) instanceof OpenStreetMapLayer);
    }
}
