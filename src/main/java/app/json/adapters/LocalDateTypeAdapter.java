/*
 * Gson adapter that converts Joda LocalDate values to and from ISO year-month-day strings. It uses
 * one formatter for both reading and writing, and JSON null maps to null.
 */
package app.json.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {
  public final DateTimeFormatter formatter =
      ISODateTimeFormat.date();

  @Override
  public LocalDate read(JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    String stringDate = reader.nextString();
    // A string that carries a time part does not match this date-only format, so it fails to parse
    // here.
    return formatter.parseLocalDate(stringDate);
  }

  @Override
  public void write(JsonWriter writer, LocalDate value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.value(formatter.print(value));
  }
}
