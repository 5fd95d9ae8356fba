/*
 * Reads JSON strings holding an ISO date, with or without a time part, into Joda DateTime values,
 * and writes DateTime values in the full ISO date-time form with milliseconds and offset; JSON
 * null and Java null map to each other.
 */
package app.api.gson.v2;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeAdapter extends TypeAdapter {
    public final DateTimeFormatter parser = ISODateTimeFormat.dateOptionalTimeParser();
    public final DateTimeFormatter formatter = ISODateTimeFormat.dateTime();

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            return parser.parseDateTime(in.nextString());
        }
        // Consuming the null token moves the reader past it before null is returned.
        in.nextNull();
        return null;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        DateTime date = (DateTime)value;
        if (date == null) {
            out.nullValue();
        } else {
            out.value(formatter.print(date));
        }
    }
}
