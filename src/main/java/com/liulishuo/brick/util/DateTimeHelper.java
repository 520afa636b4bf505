package com.liulishuo.brick.util;

import java.util.Calendar;
import java.util.Date;

public class DateTimeHelper {

    /**
     * Local midnight of the day that lies the given number of days from today (0 is today, -1
     * yesterday).
     */
    public static Date getTimestamp(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
