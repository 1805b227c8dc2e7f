/*
 * Runs an overlay analysis of two layers. Areas are picked in row 0 and facilities in row 1, each
 * showing its name field, and the analysis is started. The test checks ten clipped results, their
 * drawn graphics, the text of the first row, its overlap area against the size of a 0.003° square
 * and one new kind "32" usage record.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.loginAs;
import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.pick;
import static com.valtaren.spongycity.AppTestSupport.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperpositionActivityTest {

    @Test
    public void clipsFacilitiesByAreasAndListsTheOverlapArea() throws Exception {
        loginAs("13800000001");
        // Usage records of kind "32" are counted before the analysis runs.
        int before = records("32");
        SuperpositionActivity a = AppTestSupport.open(SuperpositionActivity.class);
        ListView rows = a.findViewById(R.id.sp_list);
        // The layer rows must exist before anything can be picked in them.
        waitUntil(() -> rows.getAdapter() != null);
        pick(rows, 0, R.id.sele_layer, "示范片区");
        // both chosen fields are shown as 名称: each keeps its own column
        pick(rows, 0, R.id.sele_datas, "名称");
        pick(rows, 1, R.id.sele_layer, "海绵设施");
        pick(rows, 1, R.id.sele_datas, "名称");
        a.findViewById(R.id.sp_start).performClick();
        ListView result = a.findViewById(R.id.sp_result);
        waitUntil(() -> result.getAdapter() != null);
        // each of the ten facility squares (0.003 degrees a side) lies inside one area
        assertEquals(10, result.getAdapter().getCount());
        // One graphic is drawn for each listed overlap.
        assertEquals(10, ((MapView) a.findViewById(R.id.sp_mapview)).getGraphicsOverlays().get(0).getGraphics().size());
        String first = ((TextView) result.getAdapter().getView(0, null, result).findViewById(R.id.list_query_item)).getText().toString();
        assertTrue(first, first.startsWith("示范片区/名称 : LD-04\n海绵设施/名称 : 茅桥湖透水铺装\n重叠面积 ："));
        // 0.003° in radians times an earth radius of 6371.0072 km gives a side of about 0.3336 km.
        double side = Math.toRadians(0.003) * 6371.0072;
        // The (?s) flag lets .* cross the row's line breaks, leaving only the number before 平方公里.
        double km2 = Double.parseDouble(first.replaceAll("(?s).*重叠面积 ：([0-9.]+)平方公里", "$1"));
        // The east–west side shrinks by cos(22.736°) ≈ 0.9223, so 0.3336² × 0.9223 ≈ 0.1026 km²,
        // checked to within 0.001.
        assertEquals(side * side * Math.cos(Math.toRadians(22.736)), km2, 0.001);
        waitUntil(() -> records("32") == before + 1);
    }
}
