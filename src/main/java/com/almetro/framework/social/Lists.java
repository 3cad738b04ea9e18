package com.almetro.framework.social;

import java.util.Calendar;
import java.util.Date;

/**
 * Day-boundary checks against the device's local calendar.
 */
public class Lists {

    /**
     * True for a date before today's midnight, and for no date at all.
     */
    public static boolean isBeforeToday(Date date) {
        return date == null || date.before(startOfDay(0));
    }

    /**
     * True for a date from tomorrow's midnight on; false for no date.
     */
    public static boolean isAfterToday(Date date) {
        return date != null && !date.before(startOfDay(1));
    }

    private static Date startOfDay(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return calendar.getTime();
    }
}
