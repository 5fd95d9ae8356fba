/*
 * Maps Joda LocalDate values to ISO yyyy-MM-dd JSON strings and back for Gson with a single
 * formatter, so what is written parses again to the same date.
 */
package app.api.gson.v2;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LocalDateAdapter extends TypeAdapter {
    public final DateTimeFormatter formatter = ISODateTimeFormat.date();


    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            // Text the formatter cannot read as a date throws out of this method uncaught.
            return formatter.parseLocalDate(in.nextString());
        }
        in.nextNull();
        return null;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        LocalDate date = (LocalDate)value;
        if (date == null) {
            out.nullValue();
        } else {
            out.value(formatter.print(date));
        }
    }
}
