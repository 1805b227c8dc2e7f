package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.activity.MapScreenSupport.pick;
import static com.valtaren.spongycity.activity.MapScreenSupport.popupList;
import static com.valtaren.spongycity.activity.MapScreenSupport.records;
import static com.valtaren.spongycity.activity.MapScreenSupport.tap;
import static com.valtaren.spongycity.activity.MapScreenSupport.toast;
import static com.valtaren.spongycity.activity.MapScreenSupport.until;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BufferActivityTest {
    private String session;
    private BufferActivity a;
    private MapView map;

    @Before
    public void open() throws Exception {
        session = AppTestSupport.loginAs("13800000001").get("sessionId").getAsString();
        a = MapScreenSupport.open(BufferActivity.class);
        map = a.findViewById(R.id.bu_mapview);
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> map.getMap() != null && !loading.isShowing());
    }

    @Test
    public void bufferOfATappedPointIsDrawnWithTheLayerFeaturesInsideAndRecorded() {
        int before = records(session, "2");
        a.findViewById(R.id.ab_touming).performClick();
        pick(popupList(), 0);
        ((EditText) a.findViewById(R.id.bu_distance)).setText("1000");
        tap(map, 108.37, 22.81);
        until(() -> "缓冲区内共有2个要素".equals(toast()));
        List<Graphic> shown = map.getGraphicsOverlays().get(0).getGraphics();
        assertEquals(3, shown.size());
        assertEquals(GeometryType.POLYGON, shown.get(0).getGeometry().getGeometryType());
        until(() -> records(session, "2") == before + 1);
    }

    @Test
    public void aTapIsRefusedWithoutALayerOrWithoutADistance() {
        tap(map, 108.37, 22.81);
        assertEquals("请选择图层！", toast());
        a.findViewById(R.id.ab_touming).performClick();
        pick(popupList(), 0);
        tap(map, 108.37, 22.81);
        assertEquals("请输入缓冲距离！", toast());
        assertTrue(map.getGraphicsOverlays().get(0).getGraphics().isEmpty());
    }
}
