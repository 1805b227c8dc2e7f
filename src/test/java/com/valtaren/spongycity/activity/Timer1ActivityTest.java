/*
 * Robolectric tests of the Timer1Activity picker. One drags the time1_year, time1_shi and
 * time1_fen wheels with hand-built touch events, confirms, and checks RESULT_OK and the date-time
 * string in the "time" extra. The other clicks tv1_cancel and, on a fresh picker, ll1_kongbai, and
 * expects each to finish with RESULT_CANCELED and no result intent.
 */
package com.valtaren.spongycity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.valtaren.spongycity.AppTestSupport;
import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class Timer1ActivityTest {

    /** Drags a wheel by rows items: a finger moving down shows earlier items. */
    static void drag(Activity screen, int wheel, int rows) {
        View w = screen.findViewById(wheel);
        // The gesture starts at the wheel's vertical centre, and row, a fifth of the height, is
        // the distance counted as one item; for a 250 px tall wheel, rows = 2 moves the finger
        // from 125 to 225, and rows = -8 moves it up by 400.
        float y = w.getHeight() / 2f, row = w.getHeight() / 5f;
        // The down, move and up events share x = 10 and are stamped 0, 10 and 20 ms in event time;
        // the up at the moved position completes the gesture.
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y + rows * row, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y + rows * row, 0));
    }

    @Test
    public void wheelsPickADateAndTime() {
        // Read before the picker opens, as the base for the expected year and month.
        Calendar now = Calendar.getInstance();
        Timer1Activity picker = AppTestSupport.open(Timer1Activity.class);
        // A drag of +2 moves the year two back; the negative drags move the hour and minute wheels
        // forward by 8 and 5 items, and the day wheel is left alone.
        drag(picker, R.id.time1_year, 2);
        drag(picker, R.id.time1_shi, -8);
        drag(picker, R.id.time1_fen, -5);
        picker.findViewById(R.id.tv1_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Current year minus 2, the current month (Calendar counts from 0, so index 2 becomes 3),
        // day 1, then 08:05:00 from the two forward drags.
        assertEquals((now.get(Calendar.YEAR) - 2) + "-" + (now.get(Calendar.MONTH) + 1) + "-1 08:05:00",
                shadowOf(picker).getResultIntent().getStringExtra("time"));
    }

    @Test
    public void cancelAndTheBlankAreaReturnNothing() {
        for (int id : new int[]{R.id.tv1_cancel, R.id.ll1_kongbai}) {
            // Each id gets a new picker, since the first click finishes the activity.
            Timer1Activity picker = Robolectric.buildActivity(Timer1Activity.class).setup().get();
            picker.findViewById(id).performClick();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            assertNull(shadowOf(picker).getResultIntent());
        }
    }
}
