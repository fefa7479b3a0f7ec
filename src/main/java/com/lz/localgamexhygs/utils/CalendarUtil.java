/*
 * Date helpers that work in the default time zone and calendar.
 */
package com.lz.localgamexhygs.utils;

import java.util.Calendar;

/**
 * 日期工具
 */
public class CalendarUtil {

    /**
     * 两个时间是否同一天
     */
    public static boolean isSameDate(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Compares year and day-of-year, not elapsed time. 23:59 and 00:01 the next day are 2
        // minutes apart but return false.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 今天0点的时间
     */
    public static long getTodayFirstTime() {
        Calendar calendar = Calendar.getInstance();
        // Clearing the hour, minute, second and millisecond of the current moment gives local
        // midnight at the start of today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
