/*
 * Formats a Unix time in seconds as a year/month/day string, using the default time zone.
 */
package com.drarotix.erhuyueqi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 秒级时间戳转为 年/月/日，例如 "1700000000" 得 2023/11/15（按本地时区）
     */
    public static String timeslashData(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        // Date takes milliseconds, hence the times 1000L in long arithmetic; a non-numeric string
        // makes parseLong throw.
        return format.format(new Date(Long.parseLong(time) * 1000L));
    }
}
