package com.galnonia.json.jackson.joda;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;

/**
 * Writes a Joda DateTime as ISO-8601 text with milliseconds and offset, e.g.
 * "2020-05-01T10:15:30.000+02:00". {@link ISODateTimeDeserializer} reads it back.
 */
public class ISODateTimeSerializer extends StdSerializer<DateTime> {

    public ISODateTimeSerializer() {
        super(DateTime.class);
    }

    @Override
    public void serialize(DateTime value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(ISODateTimeFormat.dateTime().print(value));
    }
}
