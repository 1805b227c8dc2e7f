/*
 * Lets the user pick a date on year, month and day wheels and returns it to the caller as a "time"
 * string extra whose time part is always 00:00:00. initView binds the views and captures the
 * current Calendar, which Process reads to seed the wheels, so initView must run first. The scroll
 * listeners keep the selected-value fields in step with the wheels, and the year and month
 * listeners rebuild the day wheel so its length matches the chosen month.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.utils.DataUtils;
import com.valtaren.spongycity.view.wheelview.OnWheelScrollListener;
import com.valtaren.spongycity.view.wheelview.WheelView;
import com.valtaren.spongycity.view.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.List;

public class TimerActivity extends MyBaseActivity implements View.OnClickListener {

    private WheelView time_day;
    private WheelView time_month;
    private WheelView time_year;
    private LinearLayout tv_cancel;
    private RelativeLayout ll_kongbai;
    private TextView tv_confirm;
    private List<String> dayList;
    private List<String> monthList;
    /**
     * Day wheel length for the selected mYear and mMonth, refreshed by both the year and the month
     * listener.
     */
    private int daysByYearMonth;
    private List<String> yearsList;
    private Calendar calendar;
    private int mDay;
    /**
     * Selected date parts as strings; onClick joins them in year-month-day order.
     */
    private String seleDay = null;
    private String seleMonth = null;
    private String seleYear = null;
    private int mMonth;
    private int mYear;

    @Override
    protected void loadView() {
        try {
            // The status bar coloring runs only on API 21 and above, and its exceptions are
            // printed so that setContentView still runs.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.touming));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_timer);
    }

    @Override
    protected void initView() {
        time_day = (WheelView) findViewById(R.id.time_day);
        time_year = (WheelView) findViewById(R.id.time_year);
        time_month = (WheelView) findViewById(R.id.time_month);
        tv_cancel = (LinearLayout) findViewById(R.id.tv_cancel);
        ll_kongbai = (RelativeLayout) findViewById(R.id.ll_kongbai);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        ll_kongbai.setOnClickListener(this);


        // Read once in Process for the initial year, month and day.
        calendar = Calendar.getInstance();
    }

    @Override
    protected void Process() {

        // Calendar.MONTH counts from 0, so the +1 makes mMonth match the 1-based month wheel,
        // where index = mMonth - 1.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mYear = calendar.get(Calendar.YEAR);
        //初始化时间
        seleDay = mDay + "";
        seleMonth = mMonth + "";
        seleYear = mYear + "";

        // Computed before the day adapter is built, so the first day wheel already has the current
        // month's length.
        daysByYearMonth = DataUtils.getDaysByYearMonth(mYear, mMonth);
        yearsList = DataUtils.getYearsList();
        monthList = DataUtils.getMonthList();
        dayList = DataUtils.getDayList(daysByYearMonth);

        //天数
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this, 1, daysByYearMonth, dayList);
        time_day.setCyclic(false);
        time_day.setViewAdapter(dayAdapter);
        // Index 0 is day 1, so today's day 20 selects index 19.
        time_day.setCurrentItem(mDay - 1);
        time_day.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                seleDay = dayList.get(wheel.getCurrentItem());
            }
        });

        //处理年数
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 1, 11, yearsList);
        time_year.setCyclic(false);
        time_year.setViewAdapter(yearAdapter);
        // Preselects the final year entry; seleYear keeps the calendar year until the wheel is
        // scrolled.
        time_year.setCurrentItem(yearsList.size() - 1);
        time_year.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                seleYear = yearsList.get(wheel.getCurrentItem());
                // Year entries must parse as integers; mYear is shared with the month listener for
                // its day-count lookup.
                mYear = Integer.parseInt(seleYear);
                daysByYearMonth = DataUtils.getDaysByYearMonth(mYear, mMonth);
                dayList = DataUtils.getDayList(daysByYearMonth);
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(TimerActivity.this, 1, daysByYearMonth, dayList);
                // The day wheel and seleDay both go back to day 1, so the stored day always exists
                // in the newly chosen month.
                time_day.setCurrentItem(0);
                seleDay = "1";
                time_day.setViewAdapter(dayAdapter);
            }
        });
        //月数
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12, monthList);
        time_month.setCyclic(false);
        time_month.setViewAdapter(monthAdapter);
        time_month.setCurrentItem(mMonth - 1);
        time_month.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                seleMonth = monthList.get(wheel.getCurrentItem());
                // The month comes from the index, for example index 11 gives 12, not from the
                // label text.
                mMonth = wheel.getCurrentItem() + 1;
                daysByYearMonth = DataUtils.getDaysByYearMonth(mYear, mMonth);
                dayList = DataUtils.getDayList(daysByYearMonth);
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(TimerActivity.this, 1, daysByYearMonth, dayList);
                time_day.setCurrentItem(0);
                seleDay = "1";
                time_day.setViewAdapter(dayAdapter);
            }
        });
    }


    @Override
    protected void setAllClick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                // Only the date comes from the wheels; the time part is fixed, so initial values
                // such as month 3 and day 7 give year-3-7 00:00:00.
                String time = seleYear + "-" + seleMonth + "-" + seleDay + " " + "00:00:00";
                Intent intent = new Intent();
                intent.putExtra("time", time);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // The background tap and cancel both finish without a result, leaving the caller with
            // RESULT_CANCELED.
            case R.id.ll_kongbai:
                finish();
                break;
        }
    }
}
