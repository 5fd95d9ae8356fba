/*
 * Room type converters that store Joda DateTime values as formatted strings and read them back,
 * mapping null to null both ways.
 */
package app.instance.storage;

import androidx.room.TypeConverter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeConverters {

    /**
     * The pattern keeps milliseconds and a numeric offset, and withOffsetParsed keeps the offset
     * found in the string instead of converting to the default zone.
     */
    public static final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withOffsetParsed();

    @TypeConverter
    public static String dateTimeToString(DateTime dt) {
        return dt == null ? null : dateTimeFormatter.print(dt);
    }

    @TypeConverter
    public static DateTime stringToDateTime(String s) {
        return s == null ? null : dateTimeFormatter.parseDateTime(s);
    }
}
