/*
 * Static helpers that format and parse millisecond times with SimpleDateFormat in the default time
 * zone. They also build the string lists for a year, month, day, hour and minute picker. A new
 * formatter is created on each call, so no formatter instance is shared.
 */
package com.valtaren.spongycity.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间格式转换及时间选择器用的年、月、日、时、分列表
 */
public class DataUtils {

    /** 毫秒 -> "yyyy-MM-dd HH:mm:ss" */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** 毫秒 -> "yyyy-MM-dd" */
    public static String getDateToDayString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /** 当前时间（毫秒） */
    public static long getToDate() {
        return System.currentTimeMillis();
    }

    /** "yyyy-M-d HH:mm:ss" -> 毫秒，无法解析时为 0 */
    public static long getStringToDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse error the result is 0, the same value as the epoch.
            return 0;
        }
    }

    /** 某年某月（1-12）的天数 */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        // clear() drops the current time fields so that only year, month and day 1 are set.
        // Calendar months are 0-based, hence month - 1.
        a.clear();
        a.set(year, month - 1, 1);
        // For example, month 2 gives 29 in a leap year and 28 otherwise.
        return a.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 十一个年份，最后一个是今年 */
    public static List<String> getYearsList() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> list = new ArrayList<>();
        // Runs from ten years back through the current year, both included, for eleven entries in
        // ascending order.
        for (int i = year - 10; i <= year; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /** "1".."12" */
    public static List<String> getMonthList() {
        return numbers(1, 12, false);
    }

    /** "1".."days" */
    public static List<String> getDayList(int days) {
        return numbers(1, days, false);
    }

    /** "00".."23" */
    public static List<String> getHourList() {
        return numbers(0, 23, true);
    }

    /** "00".."59" */
    public static List<String> getMinuteList() {
        return numbers(0, 59, true);
    }

    /**
     * Both bounds are inclusive; from > to gives an empty list.
     */
    private static List<String> numbers(int from, int to, boolean twoDigits) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // %02d pads to two digits, so 5 becomes "05".
            list.add(twoDigits ? String.format("%02d", i) : String.valueOf(i));
        }
        return list;
    }
}
