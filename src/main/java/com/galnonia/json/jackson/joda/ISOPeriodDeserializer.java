package com.galnonia.json.jackson.joda;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;

import java.io.IOException;

/**
 * Reads ISO-8601 period text such as "P1DT2H" as a Joda Period. Empty text gives null.
 */
public class ISOPeriodDeserializer extends StdDeserializer<Period> {

    public ISOPeriodDeserializer() {
        super(Period.class);
    }

    @Override
    public Period deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String text = p.getValueAsString();
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return ISOPeriodFormat.standard().parsePeriod(text.trim());
        } catch (IllegalArgumentException e) {
            return (Period) ctxt.handleWeirdStringValue(Period.class, text, e.getMessage());
        }
    }
}
