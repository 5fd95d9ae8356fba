package com.galnonia.json.jackson.joda;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;

/**
 * Reads ISO-8601 date-time text (date alone, or date and time with an optional offset) as a Joda
 * DateTime that keeps the offset it was written with. Empty text gives null.
 */
public class ISODateTimeDeserializer extends StdDeserializer<DateTime> {

    public ISODateTimeDeserializer() {
        super(DateTime.class);
    }

    @Override
    public DateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String text = p.getValueAsString();
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text.trim());
        } catch (IllegalArgumentException e) {
            return (DateTime) ctxt.handleWeirdStringValue(DateTime.class, text, e.getMessage());
        }
    }
}
