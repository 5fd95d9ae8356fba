/*
 * Gson adapter for Joda LocalDate that reads and writes ISO calendar dates in year-month-day form
 * with one formatter. JSON nulls map to null values both ways, and any other token is read as text
 * and parsed.
 */
package app.net.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LocalDateAdapter extends TypeAdapter<LocalDate> {

    /**
     * One formatter serves both ways, so only the strict yyyy-MM-dd form is accepted; a date with
     * a time part fails to parse.
     */
    public final DateTimeFormatter dateFormatter = ISODateTimeFormat.date();

    @Override public LocalDate read(final JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case NULL: {
                // Consuming the null keeps the reader in step with the stream.
                reader.nextNull();
                return null;
            }

            default: {
                final String value = reader.nextString();
                // Text that does not match throws an IllegalArgumentException from Joda.
                return dateFormatter.parseLocalDate(value);
            }
        }
    }

    @Override public void write(final JsonWriter writer, final LocalDate value) throws IOException {
        if (null == value) {
            writer.nullValue();
        } else {
            writer.value(dateFormatter.print(value));
        }
    }
}
