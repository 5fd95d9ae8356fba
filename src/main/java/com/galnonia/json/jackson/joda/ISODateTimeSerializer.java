package com.galnonia.json.jackson.joda;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;

/**
 * Writes a Joda DateTime as ISO-8601 text with milliseconds and offset, e.g. 2020-01-31T10:15:30.000+01:00.
 */
public class ISODateTimeSerializer extends JsonSerializer<DateTime> {

    @Override
    public void serialize(DateTime value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeString(ISODateTimeFormat.dateTime().print(value));
    }
}
