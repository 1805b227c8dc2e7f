/*
 * Checks the "my analyses" screen. The first test seeds two analysis records through the test
 * server API as a logged-in user and reaches FenXiActivity through the intent the personal screen
 * starts. It compares the row count and titles with the server's records, then filters through the
 * popup list. The second test logs in a user with no records and expects the empty hint in place
 * of the list. title builds a fresh row from the adapter, so it reads rows that are not laid out
 * on screen.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.api;
import static com.valtaren.spongycity.AppTestSupport.pick;
import static com.valtaren.spongycity.AppTestSupport.popupList;
import static com.valtaren.spongycity.AppTestSupport.records;
import static com.valtaren.spongycity.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FenXiActivityTest {

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.mmm_tittle)).getText().toString();
    }

    @Test
    public void myAnalysesListsTheUsersRecordsAndTheFilterShowsOneType() throws Exception {
        AppTestSupport.loginAs("13800000001");
        // Two records of different types are seeded so that filtering has something to leave out.
        api("addRecord", "analysetype", "1");
        api("addRecord", "analysetype", "32");
        PersonalActivity personal = AppTestSupport.open(PersonalActivity.class);
        personal.findViewById(R.id.per_fenxi).performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        // Building from the captured intent carries whatever extras the personal screen attached.
        FenXiActivity a = Robolectric.buildActivity(FenXiActivity.class, next).setup().get();
        ListView list = a.findViewById(R.id.fx_list);
        waitUntil(() -> list.getAdapter() != null);
        // The expected count comes from records(""), so the check follows what the server holds
        // rather than a fixed number.
        assertEquals(records(""), list.getAdapter().getCount());
        assertEquals("叠加分析(裁剪)", title(list, 0));
        assertEquals("周边分析", title(list, 1));

        a.findViewById(R.id.fx_shaixuan).performClick();
        pick(popupList(), 1);
        waitUntil(() -> list.getAdapter().getCount() == records("1"));
        // Every remaining row must carry the same title, not just the first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) assertEquals("周边分析", title(list, i));
    }

    @Test
    public void aUserWithoutRecordsSeesTheEmptyHint() throws Exception {
        AppTestSupport.loginAs("13800000002");
        FenXiActivity a = AppTestSupport.open(FenXiActivity.class);
        // The hint is shown asynchronously, so the test waits for it before checking that the list
        // is gone.
        waitUntil(() -> a.findViewById(R.id.fx_kong).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.fx_list).getVisibility());
    }
}
