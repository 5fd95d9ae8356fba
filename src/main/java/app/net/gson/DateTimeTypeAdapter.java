/*
 * A Gson adapter that maps Joda DateTime to and from ISO-8601 strings, with JSON null mapping to
 * null both ways.
 */
package app.net.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeTypeAdapter extends TypeAdapter<DateTime> {
    /**
     * The parser accepts a date with an optional time, so a date-only string reads as that day's
     * midnight.
     */
    public final DateTimeFormatter parser = ISODateTimeFormat.dateOptionalTimeParser();
    /**
     * Writing always prints the full date-time with milliseconds and offset, so a date-only input
     * does not come back in the same form.
     */
    public final DateTimeFormatter printer = ISODateTimeFormat.dateTime();

    public DateTimeTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(printer.print(value));
        }
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        DateTime timestamp;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            timestamp = null;
        } else {
            String s = in.nextString();
            // An unparseable string makes Joda throw IllegalArgumentException, which is not caught
            // here.
            timestamp = parser.parseDateTime(s);
        }

        return timestamp;
    }
}
