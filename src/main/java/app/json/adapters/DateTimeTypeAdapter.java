/*
 * Gson adapter that turns ISO 8601 strings into Joda DateTime values and back, with JSON null
 * mapped to null in both directions.
 */
package app.json.adapters;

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
   * The parser accepts a date with or without a time part, but the printer always writes the full
   * date, time and offset form. A date-only input therefore comes back out with a time attached.
   */
  public final DateTimeFormatter parser =
      ISODateTimeFormat.dateOptionalTimeParser();
  public final DateTimeFormatter printer =
      ISODateTimeFormat.dateTime();

  @Override
  public DateTime read(JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    String stringDate = reader.nextString();
    return parser.parseDateTime(stringDate);
  }

  @Override
  public void write(JsonWriter writer, DateTime value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.value(printer.print(value));
  }
}
