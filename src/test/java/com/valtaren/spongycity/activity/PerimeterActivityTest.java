/*
 * Drives the perimeter-query screen once. After logging in and choosing a layer from the first
 * popup row, the test sets a 3000 m radius and taps a known coordinate. It then checks the listed
 * features, the graphics drawn for them and that one usage record is added.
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
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PerimeterActivityTest {

    @Test
    public void featuresWithinTheRadiusOfATappedPointAreListedMarkedAndRecorded() throws Exception {
        AppTestSupport.loginAs("13800000001");
        // Usage records of kind "1" are counted first, so exactly one new record can be expected.
        int before = records("1");
        PerimeterActivity a = AppTestSupport.open(PerimeterActivity.class);
        MapView map = a.findViewById(R.id.pe_mapview);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The map must be loaded and the loading dialog gone before the layer is picked.
        waitUntil(() -> map.getMap() != null && !loading.isShowing());
        a.findViewById(R.id.ab_touming).performClick();
        pick(popupList(), 0);
        // a radius of 3000 m on the ground: six projects lie between 1596 m and 2947 m away
        ((EditText) a.findViewById(R.id.pe_distance)).setText("3000");
        // Taps by longitude and latitude, not by screen pixels.
        tapAt(map, 108.395022, 22.829980);
        ListView list = a.findViewById(R.id.pe_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        // Builds the first row's view to read its text, which holds the feature's NAME field.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.list_query_item);
        assertTrue(row.getText().toString().contains("NAME : 兴宁区政府雨水花园建设工程"));
        // Seven graphics: one more than the six features listed.
        assertEquals(7, map.getGraphicsOverlays().get(0).getGraphics().size());
        waitUntil(() -> records("1") == before + 1);
    }
}
