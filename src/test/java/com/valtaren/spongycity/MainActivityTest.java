/*
 * Checks MainActivity in Robolectric. With nothing logged in, the screen starts LoginActivity and
 * finishes itself. After loginAs has kept a session, the home list fills a row correctly even when
 * the view it reuses came from the blank row.
 */
package com.valtaren.spongycity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valtaren.spongycity.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startWithoutLoginHandsOverToLogin() {
        // Built without loginAs or AppTestSupport.start, so no session has been written to the
        // preferences and the hand-over is expected during setup itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeListRowShowsWhenTheBlankRowIsRecycled() {
        AppTestSupport.loginAs("13800000001");
        MainActivity main = AppTestSupport.open(MainActivity.class);
        ListView list = main.findViewById(R.id.main_miaoshu);
        // The view made for position 4, which the test name calls the blank row, is passed as
        // convertView for position 0, so the adapter must turn adp_ms_rel visible again and set
        // the name.
        View row = list.getAdapter().getView(0, list.getAdapter().getView(4, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.adp_ms_rel).getVisibility());
        assertEquals("图层管理", AppTestSupport.text(row, R.id.ms_name));
    }
}
