/*
 * Robolectric test of TimerActivity: it drags the month, year and day wheels with
 * AppTestSupport.drag, confirms, and checks the "time" extra, which shows that the day list is
 * rebuilt for the chosen month and year.
 */
package com.valtaren.spongycity.activity;

import static com.valtaren.spongycity.AppTestSupport.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valtaren.spongycity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    @Test
    public void returnsThePickedDayWithDaysRebuiltForMonthAndYear() {
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
        drag(timer.findViewById(R.id.time_month), 5000);
        drag(timer.findViewById(R.id.time_month), -35);
        drag(timer.findViewById(R.id.time_year), 5000);
        drag(timer.findViewById(R.id.time_day), -5000);
        timer.findViewById(R.id.tv_confirm).performClick();
        // The large drags are expected to stop at the wheel ends: the year lands ten years back
        // and the day at the month's last day, 29 in a leap year and 28 otherwise.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 10;
        int february = new GregorianCalendar().isLeapYear(year) ? 29 : 28;
        assertEquals(Activity.RESULT_OK, shadowOf(timer).getResultCode());
        assertEquals(year + "-2-" + february + " 00:00:00", shadowOf(timer).getResultIntent().getStringExtra("time"));
    }
}
