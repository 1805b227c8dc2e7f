/*
 * Checks AttributeQueryActivity's keyword search over a chosen layer and the result map behind it.
 * Each test opens the screen and waits until the map is set and the loading dialog has closed.
 * searchFacilities picks the third layer in the popup, searches and waits for the results adapter.
 * The tests then pick a result to show the map at scale 50000, use back first to hide the map and
 * then to leave, trigger refusals by toast, and use the map tools to sketch, label, export and
 * locate.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.pick;
import static com.valtaren.spongycity.AppTestSupport.popupList;
import static com.valtaren.spongycity.AppTestSupport.row;
import static com.valtaren.spongycity.AppTestSupport.tapAt;
import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.bean.LayerBean;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AttributeQueryActivityTest {
    private AttributeQueryActivity a;
    private MapView map;

    @Before
    public void open() {
        a = AppTestSupport.open(AttributeQueryActivity.class);
        map = a.findViewById(R.id.aq_mapview);
        // Taken right after open, so it is the loading dialog; waiting on this object keeps a
        // later dialog from ending the wait.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Both conditions are needed: searching with no map is refused with 地图未加载, as the third
        // test shows.
        waitUntil(() -> map.getMap() != null && !loading.isShowing());
    }

    private void search(String keyword) {
        ((EditText) a.findViewById(R.id.adp_edit)).setText(keyword);
        a.findViewById(R.id.aq_start_seach).performClick();
    }

    private Point center() {
        // The center in the map's own reference; the tests compare it with WGS84 points projected
        // to Web Mercator, in metres.
        return (Point) map.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
    }

    private ListView searchFacilities(String keyword) {
        a.findViewById(R.id.ab_touming).performClick();
        // Index 2 of the layer popup is the layer every search here runs against.
        pick(popupList(), 2);
        search(keyword);
        ListView results = a.findViewById(R.id.aq_seach_list);
        // The answer comes back from another thread, and the adapter stays null until it has been
        // applied on the main looper.
        waitUntil(() -> results.getAdapter() != null);
        return results;
    }

    @Test
    public void keywordSearchListsMatchesAndTappedOneIsShownOnMapAtScale50000() {
        ListView results = searchFacilities("雨水花园");
        // Two facilities match 雨水花园; each row shows its attributes as "NAME : value".
        assertEquals(2, results.getAdapter().getCount());
        TextView row = results.getAdapter().getView(0, null, results).findViewById(R.id.list_query_item);
        assertTrue(row.getText().toString().contains("NAME : 荔园雨水花园"));

        // The scale is first set far from 50000 (1e6), so reaching 50000 shows that the pick
        // zoomed the map.
        map.setViewpointScaleAsync(1e6);
        pick(results, 0);
        assertEquals(View.VISIBLE, map.getVisibility());
        Graphic shown = map.getGraphicsOverlays().get(0).getGraphics().get(0);
        assertTrue(shown.getSymbol() instanceof SimpleFillSymbol);
        // Exact equality holds only once the viewpoint change has ended at scale 50000.
        waitUntil(() -> map.getMapScale() == 50000);
        Point c = (Point) map.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        // The expected center is (108.331, 22.736) in WGS84, projected; a tolerance of 1 allows
        // one metre.
        Point want = (Point) GeometryEngine.project(new Point(108.331, 22.736, SpatialReferences.getWgs84()), SpatialReferences.getWebMercator());
        assertEquals(want.getX(), c.getX(), 1);
        assertEquals(want.getY(), c.getY(), 1);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only hides the result map and keeps the screen; the second back finishes
        // it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, map.getVisibility());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchIsRefusedBeforeALayerAndNoMatchIsToldByToastAndEmptiesTheList() throws InterruptedException {
        // No layer has been picked yet, so the keyword alone is refused.
        search("花园");
        assertEquals("请选择图层！", ShadowToast.getTextOfLatestToast());
        // Keeps just over a second between presses, the same gap the other screen tests keep so
        // that a repeat is not dropped.
        Thread.sleep(1001);
        ListView results = searchFacilities("雨水花园");
        Thread.sleep(1001);
        search("不存在的设施");
        waitUntil(() -> "没有匹配到关键字: 不存在的设施".equals(ShadowToast.getTextOfLatestToast()));
        // row lays the screen out again; no child at 0 means the two earlier results were cleared.
        assertNull(row(results, 0));
    }

    @Test
    public void searchWaitsForTheMapAndThePickerForALayerListWithResults() throws InterruptedException {
        // as if the map service had not answered yet
        ReflectionHelpers.setField(a, "map", null);
        a.findViewById(R.id.ab_touming).performClick();
        pick(popupList(), 2);
        search("雨水花园");
        // A layer and a keyword are both given, so the refusal comes from the map field alone.
        assertEquals("地图未加载！", ShadowToast.getTextOfLatestToast());
        // a layer service answer with an error code and no result list
        Thread.sleep(1001);
        // An error answer (code 500 with a reason and no result list), parsed with the screen's
        // own gson as a service answer would be.
        ReflectionHelpers.setField(a, "layerBean", a.gson.fromJson("{\"data\":{\"code\":\"500\",\"reason\":\"服务异常\"}}", LayerBean.class));
        a.findViewById(R.id.ab_touming).performClick();
        // No popup is showing after the press, so the error answer keeps the layer picker shut.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void resultMapSketchesLabelsExportsAndLocates() {
        // The wait ends once the center's y is below 2 600 500, which shows the map has moved to
        // the picked basin.
        pick(searchFacilities("调蓄池"), 0);
        waitUntil(() -> center().getY() < 2_600_500);
        a.findViewById(R.id.aq_huitu).performClick();
        View tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With the third tool, three taps leave four graphics in overlay 2, and the second of them
        // is a polygon.
        tools.findViewById(R.id.radioButton3).performClick();
        tapAt(map, 108.36, 22.81);
        tapAt(map, 108.37, 22.81);
        tapAt(map, 108.37, 22.82);
        List<Graphic> sketch = map.getGraphicsOverlays().get(2).getGraphics();
        assertEquals(4, sketch.size());
        assertEquals(GeometryType.POLYGON, sketch.get(1).getGeometry().getGeometryType());

        tools.findViewById(R.id.radioButton5).performClick();
        // With the fifth tool, a tap opens a label dialog; confirming it adds a composite symbol
        // to overlay 1 whose second part is the text.
        tapAt(map, 108.35, 22.80);
        Dialog label = ShadowDialog.getLatestDialog();
        ((EditText) label.getWindow().findViewById(R.id.dialog_message)).setText("检查点");
        label.getWindow().findViewById(R.id.dialog_btn1).performClick();
        TextSymbol text = (TextSymbol) ((CompositeSymbol) map.getGraphicsOverlays().get(1).getGraphics().get(0).getSymbol()).getSymbols().get(1);
        assertEquals("检查点", text.getText());

        tools.findViewById(R.id.radioButton6).performClick();
        // The export finishes off the main thread; peek waits without using up the intent, and
        // getNextStartedActivity then takes it to check its type.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("image/png", shadowOf(a).getNextStartedActivity().getType());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(108.30);
        fix.setLatitude(22.75);
        fix.setTime(System.currentTimeMillis());
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(fix);
        // One 16 ms round of the looper delivers the simulated GPS fix before locate is pressed.
        waitUntil(() -> true);
        a.findViewById(R.id.aq_dingwei).performClick();
        Point c = center();
        Point want = (Point) GeometryEngine.project(new Point(108.30, 22.75, SpatialReferences.getWgs84()), SpatialReferences.getWebMercator());
        assertEquals(want.getX(), c.getX(), 1);
        // A delta of 0 means the locate must set exactly 60000.
        assertEquals(60000, map.getMapScale(), 0);

        tools.findViewById(R.id.radioButton7).performClick();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After the seventh tool and back, the results list lays out with no rows.
        assertNull(row(a.findViewById(R.id.aq_seach_list), 0));
    }
}
