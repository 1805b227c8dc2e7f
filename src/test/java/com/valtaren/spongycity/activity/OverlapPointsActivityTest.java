/*
 * Tests the overlap-analysis screen, where each row picks a layer and one of its fields through
 * popups. open waits for the row adapter, and pick(rows, row, viewId, label) makes one choice. The
 * first test runs the analysis and checks the result list and a new server record. The second
 * checks that a row's field list comes from that row's layer. The third deletes a row and checks
 * that the next row moves up with its picks and that the deleted row's layer can be picked again.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.loginAs;
import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.pick;
import static com.valtaren.spongycity.AppTestSupport.records;
import static com.valtaren.spongycity.AppTestSupport.row;
import static com.valtaren.spongycity.AppTestSupport.tap;
import static com.valtaren.spongycity.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.OverlapListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlapPointsActivityTest {

    private ListView open() {
        OverlapPointsActivity a = AppTestSupport.open(OverlapPointsActivity.class);
        ListView rows = a.findViewById(R.id.op_list);
        waitUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    @Test
    public void listsEachAreaWithTheProjectsItContains() throws Exception {
        loginAs("13800000001");
        // The record count before the run lets the end check that exactly one record was added.
        int before = records("31");
        ListView rows = open();
        pick(rows, 0, R.id.sele_layer, "示范片区");
        pick(rows, 0, R.id.sele_datas, "片区名称");
        pick(rows, 1, R.id.sele_layer, "海绵项目");
        pick(rows, 1, R.id.sele_datas, "名称");
        // The result list and start button sit beside the row list in its parent, so they are
        // found through it.
        ListView result = ((android.view.View) rows.getParent()).findViewById(R.id.op_result);
        ((android.view.View) rows.getParent()).findViewById(R.id.op_start).performClick();
        waitUntil(() -> result.getAdapter() != null);
        // The first row lists an area, how many projects it holds and their names, each line
        // ending in a newline.
        assertEquals(25, result.getAdapter().getCount());
        TextView first = result.getAdapter().getView(0, null, result).findViewById(R.id.list_query_item);
        assertEquals("片区名称 : 茅桥湖片区\n包含点数 : 2\n包含点 : 茅桥湖透水铺装改造工程、茅桥湖生物滞留带建设工程\n", first.getText().toString());
        // The new record appears asynchronously, so its count is awaited rather than asserted at
        // once.
        waitUntil(() -> records("31") == before + 1);
    }

    @Test
    public void subLayerPickComesFromTheRowsOwnLayer() throws Exception {
        loginAs("13800000001");
        ListView rows = open();
        pick(rows, 0, R.id.sele_layer, "示范片区");
        pick(rows, 1, R.id.sele_layer, "海绵项目");
        // Row 0's field is picked after row 1's layer, so it passes only if row 0 still lists its
        // own layer's fields.
        pick(rows, 0, R.id.sele_datas, "片区名称");
        // The adapter's value map holds the field chosen for each row position; entry 0 is checked
        // directly.
        assertEquals("ss", ((OverlapListAdapter) rows.getAdapter()).getValueMap().get(0));
        assertEquals("片区名称", ((TextView) rows.getChildAt(0).findViewById(R.id.sele_datas)).getText().toString());
    }

    @Test
    public void deletingARowMovesTheNextRowsPicksUpAndGivesItsLayerBack() {
        loginAs("13800000001");
        ListView rows = open();
        pick(rows, 0, R.id.sele_layer, "最短路径");
        pick(rows, 1, R.id.sele_layer, "示范片区");
        pick(rows, 1, R.id.sele_datas, "片区名称");
        // Deleting row 0 should move row 1, with both its picks, into position 0.
        row(rows, 0).findViewById(R.id.sele_dele).performClick();
        assertEquals("示范片区", text(row(rows, 0), R.id.sele_layer));
        assertEquals("片区名称", text(row(rows, 0), R.id.sele_datas));
        // the redrawn row keeps its layer: a tap opens no layer list
        tap(row(rows, 0).findViewById(R.id.sele_layer), 5, 5);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Adding a row and giving it the deleted row's layer shows that layer was returned to the
        // choices.
        row(rows, 1).findViewById(R.id.over_add).performClick();
        pick(rows, 1, R.id.sele_layer, "最短路径");
    }
}
