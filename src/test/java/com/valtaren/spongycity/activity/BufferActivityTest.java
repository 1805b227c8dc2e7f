/*
 * Checks BufferActivity after a login and once the map has loaded. A tap with a layer and a
 * distance draws the buffer and the layer's features inside it, reports their count by toast and
 * adds an analysis record of type "2". A tap is refused while the layer or the distance is
 * missing. Records are counted at the API before and after the tap, because the record is written
 * off the main thread.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.pick;
import static com.valtaren.spongycity.AppTestSupport.popupList;
import static com.valtaren.spongycity.AppTestSupport.records;
import static com.valtaren.spongycity.AppTestSupport.tapAt;
import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BufferActivityTest {
    private BufferActivity a;
    private MapView map;

    @Before
    public void open() throws Exception {
        AppTestSupport.loginAs("13800000001");
        a = AppTestSupport.open(BufferActivity.class);
        map = a.findViewById(R.id.bu_mapview);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> map.getMap() != null && !loading.isShowing());
    }

    @Test
    public void bufferOfATappedPointIsDrawnWithTheLayerFeaturesInsideAndRecorded() {
        // The count before the tap; the end of the test expects exactly one more.
        int before = records("2");
        a.findViewById(R.id.ab_touming).performClick();
        pick(popupList(), 0);
        // 3000 m on the ground: six projects lie between 1596 m and 2947 m away
        ((EditText) a.findViewById(R.id.bu_distance)).setText("3000");
        // The buffer is centred on this point; the six projects lie within the 3000 m given above.
        tapAt(map, 108.395022, 22.829980);
        waitUntil(() -> "缓冲区内共有6个要素".equals(ShadowToast.getTextOfLatestToast()));
        List<Graphic> shown = map.getGraphicsOverlays().get(0).getGraphics();
        // 7 matches the buffer polygon at index 0 plus one graphic for each of the 6 features in
        // the toast.
        assertEquals(7, shown.size());
        assertEquals(GeometryType.POLYGON, shown.get(0).getGeometry().getGeometryType());
        waitUntil(() -> records("2") == before + 1);
    }

    @Test
    public void aTapIsRefusedWithoutALayerOrWithoutADistance() {
        // The distance field is also empty here, but the layer check comes first.
        tapAt(map, 108.37, 22.81);
        assertEquals("请选择图层！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ab_touming).performClick();
        pick(popupList(), 0);
        tapAt(map, 108.37, 22.81);
        // A layer is chosen but the distance is empty, so the tap is refused and nothing is drawn.
        assertEquals("请输入缓冲距离！", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getGraphicsOverlays().get(0).getGraphics().isEmpty());
    }
}
