/*
 * Exercises the drawing screen's tool list in a single test. It picks the point, line and polygon
 * tools by list position and taps map coordinates. Then it reads the first graphics overlay and
 * counts point graphics and the vertices of the line and polygon. Tool 3 should export a PNG and
 * open it through an ACTION_VIEW intent, and tool 4 should clear the sketch. count gives the
 * vertex count of a geometry's first part.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.pick;
import static com.valtaren.spongycity.AppTestSupport.tapAt;
import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Multipart;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {

    @Test
    public void toolsDrawPointLineAndPolygonThenExportAndClear() {
        DrawingActivity a = AppTestSupport.open(DrawingActivity.class);
        MapView map = a.findViewById(R.id.dr_mapview);
        ListView tools = a.findViewById(R.id.dr_list);
        // Taps need the map attached, since tapAt turns coordinates into screen positions.
        waitUntil(() -> map.getMap() != null);
        pick(tools, 0);
        tapAt(map, 108.36, 22.81);
        // the point tool stays chosen for the next point
        tapAt(map, 108.365, 22.81);
        pick(tools, 1);
        tapAt(map, 108.36, 22.82);
        tapAt(map, 108.37, 22.82);
        pick(tools, 2);
        tapAt(map, 108.36, 22.815);
        tapAt(map, 108.37, 22.815);
        tapAt(map, 108.37, 22.812);
        List<Graphic> sketch = map.getGraphicsOverlays().get(0).getGraphics();
        int points = 0;
        Multipart line = null, polygon = null;
        for (Graphic g : sketch) {
            GeometryType t = g.getGeometry().getGeometryType();
            if (t == GeometryType.POINT) points++;
            if (t == GeometryType.POLYLINE) line = (Multipart) g.getGeometry();
            if (t == GeometryType.POLYGON) polygon = (Multipart) g.getGeometry();
        }
        // Seven equals the 2 point-tool taps plus the 2 line and 3 polygon taps, so each vertex
        // tap is expected to leave its own point graphic as well.
        assertEquals(7, points);
        // Only part 0 is counted, so the line is expected to be a single part of two vertices.
        assertEquals(2, count(line));
        assertEquals(3, count(polygon));

        pick(tools, 3);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        // A non-empty file at the intent's data path shows the image was written before the viewer
        // was asked to open it.
        assertTrue(new File(view.getData().getPath()).length() > 0);

        pick(tools, 4);
        // sketch is the overlay's graphics list captured earlier, so its emptiness reflects the
        // clear without fetching it again.
        assertTrue(sketch.isEmpty());
    }

    /**
     * Part points come as an Iterable, so they are counted by walking them; a null m (no line or
     * polygon drawn) throws instead of returning 0.
     */
    private static int count(Multipart m) {
        int n = 0;
        for (Object p : m.getParts().get(0).getPoints()) n++;
        return n;
    }
}
