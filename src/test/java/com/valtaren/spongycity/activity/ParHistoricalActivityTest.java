/*
 * Tests the historical track list for a logged-in user. openWith seeds tracks through the API,
 * opens the screen, waits for its adapter and searches by title. search sets the title field,
 * clicks search and waits for a new adapter, so a result counts as arrived even when the row count
 * is unchanged. pickDate answers the date-picker request through the activity shadow. The tests
 * cover filtering, multi-select deletion and the trash button after a failed load.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static com.valtaren.spongycity.AppTestSupport.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParHistoricalActivityTest {
    /**
     * Three x/y points shared by every seeded track.
     */
    static final String ROUTE = "{\"data\":[{\"x\":108.37,\"y\":22.82},{\"x\":108.371,\"y\":22.821},{\"x\":108.372,\"y\":22.821}]}";
    private ParHistoricalActivity act;
    private ListView list;

    @Before
    public void login() throws Exception {
        AppTestSupport.loginAs("13800000002");
    }

    private void openWith(String title, String... titles) throws Exception {
        // Each title becomes one track with uploadflag 0 and the same route.
        for (String t : titles) api("addRoute", "uploadflag", "0", "title", t, "route", ROUTE);
        act = Robolectric.buildActivity(ParHistoricalActivity.class).setup().get();
        list = act.findViewById(R.id.his_list);
        waitUntil(() -> list.getAdapter() != null);
        search(title);
    }

    private void search(String title) throws Exception {
        // A second's pause keeps successive clicks on the search button apart in time.
        Thread.sleep(1000);
        ((EditText) act.findViewById(R.id.edt_seach)).setText(title);
        Object before = list.getAdapter();
        act.findViewById(R.id.his_search).performClick();
        // Compares by identity: each search is expected to install a new adapter object.
        waitUntil(() -> list.getAdapter() != before);
    }

    /** Clicks a date field and answers it as TimerActivity does (TimerActivityTest picks one). */
    private void pickDate(int button, String time) {
        act.findViewById(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("time", time));
    }

    @Test
    public void filtersTracksByTitleAndDates() throws Exception {
        openWith("河堤巡查", "河堤巡查甲", "河堤巡查乙", "泵站检查");
        // Of the three seeded titles, the two that begin with the search text are listed.
        assertEquals(2, list.getCount());
        pickDate(R.id.par_start_time, "2024-5-1 00:00:00");
        // The end date is set earlier than the start date, so no track can fall in the range; the
        // start field shows only the date part.
        pickDate(R.id.par_end_time, "2014-5-1 00:00:00");
        assertEquals("2024-5-1", ((TextView) act.findViewById(R.id.par_tv_starttime)).getText().toString());
        search("河堤巡查");
        assertEquals(0, list.getCount());
    }

    @Test
    public void multiSelectDeletesOnlyTheCheckedTrack() throws Exception {
        openWith("待删轨迹", "待删轨迹一", "待删轨迹二");
        // cen_youview enters selection mode; deleting with nothing checked is refused with a
        // toast.
        act.findViewById(R.id.cen_youview).performClick();
        act.findViewById(R.id.pal_del_button).performClick();
        assertEquals("请选择要删除的轨迹", ShadowToast.getTextOfLatestToast());
        Button all = act.findViewById(R.id.par_select_all);
        all.performClick();
        waitUntil(() -> ((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox1)).isChecked());
        Thread.sleep(1000);
        // cen_you leaves selection mode and cen_youview enters it again; select all must still
        // work after the round trip.
        act.findViewById(R.id.cen_you).performClick();
        act.findViewById(R.id.cen_youview).performClick();
        all.performClick();
        waitUntil(() -> ((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox1)).isChecked());
        Thread.sleep(1000);
        all.performClick();
        waitUntil(() -> !((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox1)).isChecked());
        // A second click on the select-all button unchecks every row and restores its label.
        assertEquals("全选", all.getText().toString());
        // A null view is enough: the list's item listener runs for position 0 and checks that row.
        list.performItemClick(null, 0, 0);
        waitUntil(() -> ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
        // The unchecked row's title is read before deleting, to find it on the server afterwards.
        String kept = ((TextView) list.getChildAt(1).findViewById(R.id.par_item_tittle)).getText().toString();
        Thread.sleep(1000);
        act.findViewById(R.id.pal_del_button).performClick();
        // The list drops the deleted row at once, while the server delete is awaited separately.
        assertEquals(1, list.getCount());
        waitUntil(() -> api("getRoute", "title", "待删轨迹").getAsJsonArray("result").size() == 1);
        assertTrue(api("getRoute", "title", "待删轨迹").toString().contains(kept));
    }

    @Test
    public void trashDoesNothingWhenTheListFailedToLoad() throws Exception {
        // The screen is built with the network unreachable, and the test waits until the loading
        // dialog closes; the trash button must then leave the delete bar hidden.
        AppTestSupport.offline(() -> act = Robolectric.buildActivity(ParHistoricalActivity.class).setup().get(),
                () -> !ShadowDialog.getLatestDialog().isShowing());
        act.findViewById(R.id.cen_youview).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.dibu_par_dele).getVisibility());
    }
}
