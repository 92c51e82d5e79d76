/*
 * Formats timestamps for display, mainly the relative time text of forum comments. getPostTimeText
 * shows "now" under a minute and a minute count under an hour. Otherwise it uses formatPostTime,
 * which shows a clock time for today, a yesterday label or a numeric date. Any exception drops to
 * getDefaultShowTime. The remaining public helpers format an absolute time, prefix it and compute
 * a day's last second.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.CommentTimeInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 时间相关工具类
 */
public class TimeUtils {

    public static String formatTimestamp(long timestamp) {
        // Negative timestamps give an empty string; the pattern is year first when the default
        // language is zh and month first otherwise.
        if (timestamp < 0) {
            return "";
        }
        DateFormat dateFormat;
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        }
        return dateFormat.format(timestamp);
    }

    public static String getPostTimeText(Context context, CommentTimeInfo pgsPostTimeInfo) {
        try {
            long elapsedMillis = pgsPostTimeInfo.getElapsedMillis();
            if (elapsedMillis < 60 * 1000) {
                return context.getResources().getString(R.string.gdp_post_time_now);
            }
            if (elapsedMillis < 60 * 60 * 1000) {
                // toMinutes truncates, so 150000 ms gives 2, and that value both picks the plural
                // form and fills it.
                int minutes = Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)).intValue();
                return context.getResources()
                    .getQuantityString(R.plurals.gdp_post_time_minute_before, minutes, minutes);
            }
            return formatPostTime(context, pgsPostTimeInfo.getCreateTime(), pgsPostTimeInfo.getCurrentTime());

        } catch (Exception e) {
            // Any exception, such as a time string that does not parse, lands here, and the
            // default date is shown instead.
            Logger.error("PostTimeUtils", "get time error", e);
        }
        return getDefaultShowTime(context, pgsPostTimeInfo.getCreateTime());

    }

    private static String getDefaultShowTime(Context context, String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }

        try {
            // This path reads the create time as seconds since the epoch and converts it to
            // milliseconds.
            long ml = TimeUnit.SECONDS.toMillis(Long.parseLong(timestamp));

            return DateUtils.formatDateTime(context, ml,
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } catch (Exception e) {
            Logger.error("PostTimeUtils", "getDefaultShowTime time error", e);
        }
        return "";
    }

    private static String formatPostTime(Context context, String createTime, String currentTime) {
        Calendar calNow = Calendar.getInstance();
        Calendar calCreate = Calendar.getInstance();
        // Both strings are parsed as epoch milliseconds; a non-numeric value throws
        // NumberFormatException to the caller's catch.
        long longCreateTime = Long.parseLong(createTime);
        calCreate.setTimeInMillis(longCreateTime);
        calNow.setTimeInMillis(Long.parseLong(currentTime));

        // Same day means equal year, month and day of month, all in the default time zone.
        boolean isSameMonth = calNow.get(Calendar.YEAR) == calCreate.get(Calendar.YEAR) && calNow.get(Calendar.MONTH) == calCreate.get(Calendar.MONTH);
        boolean isToday = isSameMonth && calNow.get(Calendar.DAY_OF_MONTH) == calCreate.get(Calendar.DAY_OF_MONTH);

        if (isToday) {
            // 如果是当天则显示 HH:mm
            return DateUtils.formatDateTime(context, longCreateTime, DateUtils.FORMAT_SHOW_TIME);
        }
        // isYesterday modifies both calendars, which matters nowhere here because neither is used
        // after this call.
        if (TimeUtils.isYesterday(calCreate, calNow)) {
            return context.getResources().getString(R.string.gdp_post_time_yesterday);
        }
        return DateUtils.formatDateTime(context, longCreateTime,
            DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String prefixWithTime(String prefix, long timeInMills) {
        return prefix + " " + formatTimestamp(timeInMills);
    }

    private static void clearFields(Calendar calendar, int... fields) {
        for (int field : fields) {
            calendar.set(field, 0);
        }
    }

    private static boolean isYesterday(Calendar before, Calendar now) {
        final int hourOfDay = Calendar.HOUR_OF_DAY;
        final int minute = Calendar.MINUTE;
        final int second = Calendar.SECOND;
        final int millisecond = Calendar.MILLISECOND;

        // Clearing the time fields moves both calendars to the start of their day. Stepping now
        // back one day then makes a yesterday date compare equal. Example: created at 22:00 and
        // now 08:00 the next day both become midnight, and now minus a day matches.
        clearFields(before, hourOfDay, minute, second, millisecond);
        clearFields(now, hourOfDay, minute, second, millisecond);

        now.add(Calendar.DAY_OF_MONTH, -1);
        long beforeTimeInMills = before.getTimeInMillis();
        long nowTimeInMills = now.getTimeInMillis();

        return beforeTimeInMills == nowTimeInMills;

    }
    public static long endOfDay(long timeBetweenDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeBetweenDate);
        // Sets 23:59:59 with milliseconds 0 on the same calendar day in the default time zone.
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }
}
