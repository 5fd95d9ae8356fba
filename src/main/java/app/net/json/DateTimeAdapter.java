/*
 * Gson adapter for Joda DateTime. A JSON null reads as a null DateTime, and a null value writes a
 * JSON null. Any other token is read as text and parsed by the ISO date-optional-time parser,
 * which accepts a date with or without a time part. Values are written in full ISO date-time form
 * with milliseconds and offset.
 */
package app.net.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeAdapter extends TypeAdapter<DateTime> {
    
    /**
     * The parser accepts more forms than the printer writes, so text written here always reads
     * back, but not the other way round.
     */
    public final DateTimeFormatter parser = ISODateTimeFormat.dateOptionalTimeParser();
    public final DateTimeFormatter printer = ISODateTimeFormat.dateTime();

    @Override public DateTime read(final JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case NULL: {
                // The null token must be consumed so the reader moves past it before the next
                // value.
                reader.nextNull();
                return null;
            }
            
            default: {
                final String value = reader.nextString();
                // Text that does not match the ISO pattern makes the Joda parser throw an
                // IllegalArgumentException, not an IOException.
                return parser.parseDateTime(value);
            }
        }
    }

    @Override public void write(final JsonWriter writer, final DateTime value) throws IOException {
        if (null == value) {
            writer.nullValue();
        } else {
            writer.value(printer.print(value));
        }
    }
}
