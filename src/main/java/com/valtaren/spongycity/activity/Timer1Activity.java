/*
 * Lets the user pick a date and a time of day on six scroll wheels and returns the choice to the
 * calling activity as a "time" string extra. initView binds the wheels and buttons and captures
 * the current Calendar, and Process reads that Calendar, so initView must run before Process.
 * Process fills each wheel from DataUtils lists and attaches scroll listeners that copy the
 * settled item into the selected-value fields; the year and month listeners also rebuild the day
 * wheel. onClick joins those fields when confirm is tapped, while cancel and the background area
 * close without a result.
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

public class Timer1Activity extends MyBaseActivity implements View.OnClickListener {

    private WheelView time_day;
    private WheelView time_month;
    private WheelView time_year;
    private WheelView time1_shi;
    private WheelView time1_fen;
    private WheelView time1_miao;
    private LinearLayout tv_cancel;
    private RelativeLayout ll_kongbai;
    private TextView tv_confirm;
    private List<String> dayList;
    private List<String> monthList;
    /**
     * Number of entries on the day wheel for the current mYear and mMonth; it is recomputed
     * whenever either of them changes.
     */
    private int daysByYearMonth;
    private List<String> yearsList;
    private Calendar calendar;
    private int mDay;
    /**
     * The selected date parts as strings: seeded from the calendar in Process, overwritten by the
     * scroll listeners and joined in onClick.
     */
    private String seleDay = null;
    private String seleMonth = null;
    private String seleYear = null;
    /**
     * 1-based month (Calendar.MONTH is 0-based, hence the +1 in Process), used with mYear to size
     * the day wheel.
     */
    private int mMonth;
    private int mYear;
    private List<String> xiaoshi;
    private List<String> fenzhong;
    /**
     * The time parts start as "00", so confirming without moving the time wheels yields 00:00:00.
     */
    private String xiaoshiss = "00";
    private String fenzhongss = "00";
    private String miaoss = "00";

    @Override
    protected void loadView() {
        try {
            // On API 21 and above the window draws its own system bar background, so the status
            // bar takes the color resource; any exception is only printed.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.touming));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The layout is set outside the try, so a failure in the status bar code still shows the
        // picker.
        setContentView(R.layout.activity_timer1);
    }

    @Override
    protected void initView() {
        time_day = (WheelView) findViewById(R.id.time1_day);
        time_year = (WheelView) findViewById(R.id.time1_year);
        time_month = (WheelView) findViewById(R.id.time1_month);
        time1_shi = (WheelView) findViewById(R.id.time1_shi);
        time1_fen = (WheelView) findViewById(R.id.time1_fen);
        time1_miao = (WheelView) findViewById(R.id.time1_miao);
        tv_cancel = (LinearLayout) findViewById(R.id.tv1_cancel);
        ll_kongbai = (RelativeLayout) findViewById(R.id.ll1_kongbai);
        tv_confirm = (TextView) findViewById(R.id.tv1_confirm);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        ll_kongbai.setOnClickListener(this);


        // Captured once here; Process reads today's year, month and day from it.
        calendar = Calendar.getInstance();
    }

    @Override
    protected void Process() {

        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mYear = calendar.get(Calendar.YEAR);
        //初始化时间
        seleDay = mDay + "";
        seleMonth = mMonth + "";
        seleYear = mYear + "";

        // The day wheel's length depends on both year and month, so it is computed from the
        // current pair before any adapter is built.
        daysByYearMonth = DataUtils.getDaysByYearMonth(mYear, mMonth);
        yearsList = DataUtils.getYearsList();
        monthList = DataUtils.getMonthList();
        dayList = DataUtils.getDayList(daysByYearMonth);
        xiaoshi = DataUtils.getHourList();
        fenzhong = DataUtils.getMinuteList();

        //秒・
        NumericWheelAdapter miaoAdapter = new NumericWheelAdapter(this, 1, 61, fenzhong);
        // The seconds wheel is built from the minute list fenzhong, and its listener reads the
        // label back from that same list by index.
        time1_miao.setCyclic(false);
        time1_miao.setViewAdapter(miaoAdapter);
        time1_miao.setCurrentItem(0);
        time1_miao.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Each time listener maps the settled index back to the list entry it was built
                // from, so the stored value is the displayed label.
                miaoss = fenzhong.get(wheel.getCurrentItem());

            }
        });

        //分
        NumericWheelAdapter fenzhongAdapter = new NumericWheelAdapter(this, 1, 61, fenzhong);
        time1_fen.setCyclic(false);
        time1_fen.setViewAdapter(fenzhongAdapter);
        time1_fen.setCurrentItem(0);
        time1_fen.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                fenzhongss = fenzhong.get(wheel.getCurrentItem());
            }
        });

        //小时
        NumericWheelAdapter xiaoshiAdapter = new NumericWheelAdapter(this, 1, 25, xiaoshi);
        time1_shi.setCyclic(false);
        time1_shi.setViewAdapter(xiaoshiAdapter);
        time1_shi.setCurrentItem(0);
        time1_shi.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                xiaoshiss = xiaoshi.get(wheel.getCurrentItem());
            }
        });


        //天数
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this, 1, daysByYearMonth, dayList);
        time_day.setCyclic(false);
        time_day.setViewAdapter(dayAdapter);
        // Wheel index 0 is day 1, so today's day 15 selects index 14.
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
        // Starts on the last entry of the year list; seleYear keeps the calendar year until this
        // wheel is scrolled.
        time_year.setCurrentItem(yearsList.size() - 1);
        time_year.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                seleYear = yearsList.get(wheel.getCurrentItem());
                // Integer.parseInt requires each year entry to be a numeric string; the parsed
                // mYear is also used later by the month listener.
                mYear = Integer.parseInt(seleYear);
                daysByYearMonth = DataUtils.getDaysByYearMonth(mYear, mMonth);
                dayList = DataUtils.getDayList(daysByYearMonth);
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(Timer1Activity.this, 1, daysByYearMonth, dayList);
                // The day resets to the first item and seleDay to "1" so that a day beyond the new
                // month's length, such as 31 after a switch to a 30-day month, cannot stay
                // selected.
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
                // The month is taken from the wheel index rather than the label: index 1 gives
                // mMonth 2, which is paired with the current mYear to size the day wheel.
                mMonth = wheel.getCurrentItem() + 1;
                daysByYearMonth = DataUtils.getDaysByYearMonth(mYear, mMonth);
                dayList = DataUtils.getDayList(daysByYearMonth);
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(Timer1Activity.this, 1, daysByYearMonth, dayList);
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
            case R.id.tv1_cancel:
                finish();
                break;
            case R.id.tv1_confirm:
                // Before any scrolling the date parts are unpadded numbers from the calendar, so
                // month 3 and day 7 give year-3-7 followed by the three time parts.
                String time = seleYear + "-" + seleMonth + "-" + seleDay + " "
                        + xiaoshiss + ":" + fenzhongss + ":"
                        + miaoss;
                Intent intent = new Intent();
                intent.putExtra("time", time);
                // RESULT_OK together with the "time" extra is the only result this activity sets.
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Tapping the empty background area closes the picker like cancel; with no setResult
            // call the caller receives RESULT_CANCELED.
            case R.id.ll1_kongbai:
                finish();
                break;
        }
    }
}
