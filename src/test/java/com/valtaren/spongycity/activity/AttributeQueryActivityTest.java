package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.activity.MapScreenSupport.pick;
import static com.valtaren.spongycity.activity.MapScreenSupport.popupList;
import static com.valtaren.spongycity.activity.MapScreenSupport.toast;
import static com.valtaren.spongycity.activity.MapScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.valtaren.spongycity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AttributeQueryActivityTest {
    private AttributeQueryActivity a;
    private MapView map;

    @Before
    public void open() {
        a = MapScreenSupport.open(AttributeQueryActivity.class);
        map = a.findViewById(R.id.aq_mapview);
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> map.getMap() != null && !loading.isShowing());
    }

    private void search(String keyword) {
        ((EditText) a.findViewById(R.id.adp_edit)).setText(keyword);
        a.findViewById(R.id.aq_start_seach).performClick();
    }

    @Test
    public void keywordSearchListsMatchesAndTappedOneIsShownOnMapAtScale50000() {
        a.findViewById(R.id.ab_touming).performClick();
        pick(popupList(), 2);
        search("雨水花园");
        ListView results = a.findViewById(R.id.aq_seach_list);
        until(() -> results.getAdapter() != null);
        assertEquals(2, results.getAdapter().getCount());
        TextView row = results.getAdapter().getView(0, null, results).findViewById(R.id.list_query_item);
        assertTrue(row.getText().toString().contains("NAME : 荔园雨水花园"));

        map.setViewpointScaleAsync(1e6);
        pick(results, 0);
        assertEquals(View.VISIBLE, map.getVisibility());
        Graphic shown = map.getGraphicsOverlays().get(0).getGraphics().get(0);
        assertTrue(shown.getSymbol() instanceof SimpleFillSymbol);
        until(() -> map.getMapScale() == 50000);
        Point c = (Point) map.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        Point want = (Point) GeometryEngine.project(new Point(108.331, 22.736, SpatialReferences.getWgs84()), SpatialReferences.getWebMercator());
        assertEquals(want.getX(), c.getX(), 1);
        assertEquals(want.getY(), c.getY(), 1);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, map.getVisibility());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchIsRefusedBeforeALayerAndNoMatchIsToldByToast() throws InterruptedException {
        search("花园");
        assertEquals("请选择图层！", toast());
        a.findViewById(R.id.ab_touming).performClick();
        pick(popupList(), 2);
        Thread.sleep(1001);
        search("不存在的设施");
        until(() -> "没有匹配到关键字: 不存在的设施".equals(toast()));
    }
}
