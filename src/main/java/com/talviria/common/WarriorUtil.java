package com.talviria.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WarriorUtil {

    /**
     * Formats millis as "yyyy-MM-dd HH:mm:ss" in the given time zone, e.g. "GMT+8:00".
     */
    public static String GetDateFormat(long millis, String timeZoneId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date(millis));
    }
}
