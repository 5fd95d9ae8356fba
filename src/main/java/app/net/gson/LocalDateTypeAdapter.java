/*
 * A Gson adapter that reads and writes Joda LocalDate as an ISO date string, with JSON null
 * mapping to null both ways.
 */
package app.net.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {
    /**
     * The same strict date format is used for reading and writing, so the output can be read back
     * in.
     */
    public final DateTimeFormatter formatter = ISODateTimeFormat.date();

    public LocalDateTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(formatter.print(value));
        }
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        LocalDate timestamp;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            timestamp = null;
        } else {
            String s = in.nextString();
            // An input that carries a time part or any other format throws
            // IllegalArgumentException from Joda.
            timestamp = formatter.parseLocalDate(s);
        }

        return timestamp;
    }
}
