/*
 * Reads the current year and today's date from the device clock, and splits a hyphen-separated
 * date string into integer parts.
 */
package cn.fenvonix.widget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates written as "yyyy-MM-dd" and their parts.
 */
public class DateUtil {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getToday() {
        // Locale.US keeps the digits ASCII whatever the device locale is, so getDateForString can
        // parse the result.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * "1990-01-02" gives [1990, 1, 2].
     */
    public static List<Integer> getDateForString(String date) {
        List<Integer> parts = new ArrayList<Integer>();
        for (String part : date.split("-")) {
            // trim lets a part like " 01" parse; a part that is not an integer throws
            // NumberFormatException.
            parts.add(Integer.parseInt(part.trim()));
        }
        return parts;
    }
}
