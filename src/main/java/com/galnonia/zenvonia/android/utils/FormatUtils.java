/*
 * Formats dates, times, periods, strings and lists as display text, and turns strings into typed
 * values. The list formatters render each item as one line and join the lines with joinLines.
 */
package com.galnonia.zenvonia.android.utils;

import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;

public class FormatUtils
{

    /**
     * Puts a newline between items and none after the last: ["a", "b"] gives "a\nb", and an empty
     * list gives "".
     */
    public static String joinLines(List<String> lines)
    {
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < lines.size(); x++)
        {
            if (x == lines.size() - 1)
                sb.append(lines.get(x));
            else
                sb.append(lines.get(x) + "\n");
        }
        return sb.toString();
    }

    public static String formatDateTime(DateTime dt)
    {

        if (dt == null)
            return "";

        StringBuilder sb = new StringBuilder();
        // Joda months run from 1 to 12 while DateUtils.getMonthString takes a 0-based month, hence
        // the minus one.
        sb.append(DateUtils.getMonthString(dt.getMonthOfYear() - 1, DateUtils.FORMAT_ABBREV_MONTH))
                .append(" " + dt.getDayOfMonth())
                .append(", " + dt.getYear())
                .append(" ");

        int hour = dt.getHourOfDay();
        // 12-hour clock: midnight and noon show as 12
        if (hour % 12 == 0)
            sb.append(12);
        else
            sb.append(hour % 12);

        // Minutes are padded to two digits: hour 13 and minute 5 give "1:05 PM", and hour 0 gives
        // "12" with AM.
        int minute = dt.getMinuteOfHour();
        sb.append((minute < 10 ? ":0" : ":") + minute)
                .append(" ")
                .append(hour >= 12 ? "PM" : "AM");

        return sb.toString();
    }

    public static String formatLocalDate(LocalDate d)
    {
        if (d == null)
            return "";

        return DateUtils.getMonthString(d.getMonthOfYear() - 1, DateUtils.FORMAT_ABBREV_MONTH)
                + " " + d.getDayOfMonth()
                + ", " + d.getYear();
    }

    public static String formatLocalDateList(List<LocalDate> list)
    {
        List<String> dates = new ArrayList<String>();
        for (LocalDate date : list)
            dates.add(formatLocalDate(date));
        return joinLines(dates);
    }

    /**
     * Reports only the largest positive field, always in plural form: 1 month and 10 days gives "1
     * Months". A period with no positive field, including a negative one, gives "".
     */
    public static String formatPeriod(Period p)
    {
        if (p.getYears() > 0)
            return Integer.toString(p.getYears()) + " Years";

        if (p.getMonths() > 0)
            return Integer.toString(p.getMonths()) + " Months";

        if (p.getWeeks() > 0)
            return Integer.toString(p.getWeeks()) + " Weeks";

        if (p.getDays() > 0)
            return Integer.toString(p.getDays()) + " Days";

        if (p.getHours() > 0)
            return Integer.toString(p.getHours()) + " Hours";

        if (p.getMinutes() > 0)
            return Integer.toString(p.getMinutes()) + " Minutes";

        if (p.getSeconds() > 0)
            return Integer.toString(p.getSeconds()) + " Seconds";

        return "";
    }

    public static String formatString(String val)
    {
        if (val == null || "null".equals(val))
            return "";

        // Removes every "null" substring, so "A null B" becomes "A  B".
        return val.replace("null", "");
    }

    public static String formatStringList(List<String> list)
    {
        return joinLines(list);
    }

    /**
     * "integer" and "decimal" parse to Integer and BigDecimal and throw NumberFormatException on
     * text that isn't a number; any other type returns the text unchanged.
     */
    public static Object stringToObjectType(String str, String type)
    {
        if (str == null)
            return null;

        switch (type)
        {
            case "integer":
                return Integer.parseInt(str);
            case "decimal":
                return new BigDecimal(str);
            case "text":
            case "select1":
            default:
                return str;
        }
    }

    @Nullable
    public static String utcDateTimeToLocalString(@Nullable DateTime dateTime)
    {
        if (dateTime == null)
        {
            return null;
        }
        // Converts to the device's default time zone and then prints in the locale's medium
        // date-time style.
        DateTime localDt = dateTime.toDateTime(DateTimeZone.getDefault());
        if (localDt == null)
        {
            return DateTimeFormat.mediumDateTime().print(dateTime);
        }
        return DateTimeFormat.mediumDateTime().print(localDt);
    }

}
