package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.activity.MapScreenSupport.api;
import static com.valtaren.spongycity.activity.MapScreenSupport.pick;
import static com.valtaren.spongycity.activity.MapScreenSupport.popupList;
import static com.valtaren.spongycity.activity.MapScreenSupport.records;
import static com.valtaren.spongycity.activity.MapScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.utils.Port;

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
        String session = AppTestSupport.loginAs("13800000001").get("sessionId").getAsString();
        api(Port.ADDRECORD, "sessionId=" + session + "&analysetype=1");
        api(Port.ADDRECORD, "sessionId=" + session + "&analysetype=32");
        PersonalActivity personal = MapScreenSupport.open(PersonalActivity.class);
        personal.findViewById(R.id.per_fenxi).performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        FenXiActivity a = Robolectric.buildActivity(FenXiActivity.class, next).setup().get();
        ListView list = a.findViewById(R.id.fx_list);
        until(() -> list.getAdapter() != null);
        assertEquals(records(session, ""), list.getAdapter().getCount());
        assertEquals("叠加分析(裁剪)", title(list, 0));
        assertEquals("周边分析", title(list, 1));

        a.findViewById(R.id.fx_shaixuan).performClick();
        pick(popupList(), 1);
        until(() -> list.getAdapter().getCount() == records(session, "1"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) assertEquals("周边分析", title(list, i));
    }

    @Test
    public void aUserWithoutRecordsSeesTheEmptyHint() throws Exception {
        AppTestSupport.loginAs("13800000002");
        FenXiActivity a = MapScreenSupport.open(FenXiActivity.class);
        until(() -> a.findViewById(R.id.fx_kong).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.fx_list).getVisibility());
    }
}
