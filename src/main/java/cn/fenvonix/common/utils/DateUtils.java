/*
 * Static helpers that convert between date strings, epoch values and Calendar fields. Each one
 * builds a fresh SimpleDateFormat from the caller's pattern, using the default locale and time
 * zone. Parse failures are printed and then turned into null, the untouched input or 0 rather than
 * thrown. Epoch inputs flagged as seconds are multiplied by 1000 before use. The yesterday check
 * works on Android Time fields and compares calendar days, not a 24-hour span.
 */
package cn.fenvonix.common.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Returns null instead of throwing when the text does not match the pattern; the formatter is
     * lenient by default, so out-of-range fields roll over rather than fail.
     */
    public static Date parse(String date, String pattern) {
        SimpleDateFormat formatter = new
                SimpleDateFormat(pattern);
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 日期转换
     *
     * @param pattern     pattern String of the format (更多的pattern见java.text.SimpleDateFormat)
     *                    例如：String pattern = "yyyy-MM-dd";
     * @param indexofDate days after the date
     * @param second      Whether unix time 原始是秒,转换之后为毫秒
     * @return String
     */
    public static String toDate(long date, String pattern, int indexofDate, boolean second) {
        String str = null;
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat formatter = new
                SimpleDateFormat(pattern);
        // With second true the value is scaled to milliseconds, so 1 becomes 1000 ms. The day
        // offset is then added on the calendar, so -1 gives the previous day and month or year
        // ends roll over.
        instance.setTime(second ? new Date(date * 1000) : new Date(date));
        instance.add(Calendar.DAY_OF_MONTH, indexofDate);
        str = formatter.format(instance.getTime());
        return str;
    }

    public static String toMonthRange(String date, String pattern, boolean isStart) {
        SimpleDateFormat formatter = new
                SimpleDateFormat(pattern);
        Date add_time = null;
        try {
            add_time = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Calendar instance = Calendar.getInstance();
        // Start of month: setting day 1 keeps year and month, so any day of a month is formatted
        // as the first of that same month.
        if (isStart) {
            instance.setTime(add_time);
            instance.add(Calendar.MONTH, 0);
            instance.set(Calendar.DAY_OF_MONTH, 1);
            return formatter.format(instance.getTime());
        } else {
            instance.setTime(add_time);
            // End of month: move one month forward, then set day 0, which the lenient calendar
            // resolves to the last day of the month before. A mid-February input becomes mid-March
            // and then the last day of February, 28 or 29.
            instance.add(Calendar.MONTH, 1);
            instance.set(Calendar.DAY_OF_MONTH, 0);
            return formatter.format(instance.getTime());
        }
    }


    /**
     * 日期转换
     *
     * @param pattern pattern String of the format (更多的pattern见java.text.SimpleDateFormat)
     *                例如：String pattern = "yyyy-MM-dd";
     * @param second  Whether unix time 原始是秒,转换之后为毫秒
     * @return String
     */
    public static String toDate(long date, String pattern, boolean second) {
        String str = null;
        SimpleDateFormat formatter = new
                SimpleDateFormat(pattern);

        // Same conversion as the overload above without the day shift, formatting the Date
        // directly.
        str = formatter.format(second ? new Date(date * 1000) : new Date(date));
        return str;
    }

    /**
     * date格式转换
     */
    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        // Any null argument gives null. If parsing with fromPattern fails, the original string
        // comes back unchanged rather than null.
        if (date == null || fromPattern == null || toPattern == null) {
            return null;
        }
        if (date != null) {
            SimpleDateFormat formatter = new
                    SimpleDateFormat(fromPattern);
            SimpleDateFormat formatter2 = new
                    SimpleDateFormat(toPattern);
            try {
                Date add_time = formatter.parse(date);
                date = formatter2.format(add_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 时间转换为星期
     */
    public static int getWeekOfDay(long date, boolean second) {
        String pattern = "yyyy年MM月dd日HH时mm分ss秒";
        SimpleDateFormat formatter = new
                SimpleDateFormat(pattern);
        // Formats the instant to a second-precision string and parses it back, which drops the
        // milliseconds before the weekday is read. The result follows Calendar numbering, 1 for
        // Sunday through 7 for Saturday, and is 0 if anything throws.
        String temp = formatter.format(second ? new Date(date * 1000) : new Date(date));
        try {
            Date add_time = formatter.parse(temp);
            Calendar instance = Calendar.getInstance();
            instance.setTime(add_time);
            return instance.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isToday(long when) {
        // Delegates to the platform helper, which compares the given millisecond time with the
        // current day.
        return android.text.format.DateUtils.isToday(when);
    }

    public static boolean isYesterday(long when) {
        // Month lengths indexed 0 to 11; the February entry is reset below from the current year's
        // leap rule before it is read.
        int monthDay[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30,
                31};
        Time time = new Time();
        time.set(when);
        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;
        time.set(System.currentTimeMillis());
        // Case one: same year and month, and the earlier day is exactly one less than today.
        if ((thenYear == time.year) && (thenMonth == time.month)
                && (thenMonthDay + 1 == time.monthDay)) {
            return true;
        } else if ((thenYear == time.year) && (time.month == thenMonth + 1)) {
            if (((time.year % 4 == 0) && (time.year % 100 != 0))
                    || (time.year % 400 == 0))
                monthDay[1] = 29;
            else
                monthDay[1] = 28;
            if (thenMonthDay > time.monthDay && time.monthDay == 1
                    && thenMonthDay == monthDay[thenMonth])
                return true;
        } else if (time.year == thenYear + 1) {
            // Case three: the year has just changed. A month difference of 11 means then was
            // December (11) and now is January (0), so it needs today on the 1st and then on the
            // 31st.
            if (((time.year % 4 == 0) && (time.year % 100 != 0))
                    || (time.year % 400 == 0))
                monthDay[1] = 29;
            else
                monthDay[1] = 28;
            if ((thenMonth - time.month) > 0 && thenMonth - time.month == 11
                    && time.monthDay == 1
                    && thenMonthDay == monthDay[thenMonth])
                return true;
        }
        return false;
    }
}
