/*
 * Converts between ISO 8601 date-time strings and Joda DateTime values with one shared formatter.
 * Any other input class is rejected with a RuntimeException.
 */
package app.restriction.runtime;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * dateTime type implementation.
 */
public class DateTimeType extends TypeBase
{
    public DateTimeType(String typeIdentifier)
    {
        super(typeIdentifier, DateTime.class);
    }

    /**
     * withOffsetParsed keeps the offset written in the text on the parsed DateTime instead of
     * moving it to the default zone, so printing it again shows the same offset.
     */
    public final DateTimeFormatter formatter = ISODateTimeFormat.dateTime().withOffsetParsed();

    @Override
    public Object deserialize(Object value)
    {
        if (value instanceof String)
        {
            final String string = (String)value;
            // Malformed text makes parseDateTime throw IllegalArgumentException.
            return formatter.parseDateTime(string);
        }

        throw new RuntimeException();
    }

    @Override
    public Object serialize(Object value)
    {
        if (value instanceof DateTime)
        {
            final DateTime dateTime = (DateTime)value;
            return formatter.print(dateTime);
        }

        throw new RuntimeException();
    }
}
