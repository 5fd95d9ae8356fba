/*
 * Jackson deserializer that reads a JSON value as a Joda Period and returns null when the value is
 * missing or blank.
 */
package com.galnonia.json.jackson.joda;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;

import java.io.IOException;

/**
 * Reads ISO-8601 duration text (as ISOPeriodSerializer writes it) into a Joda Period.
 */
public class ISOPeriodDeserializer extends JsonDeserializer<Period> {

    @Override
    public Period deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String text = p.getValueAsString();
        // Whitespace-only text counts as no value, so it gives null instead of a parse failure.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // The text is trimmed first, so " PT36H " reads as 36 hours; text the standard ISO format
        // rejects makes parsePeriod throw IllegalArgumentException.
        return ISOPeriodFormat.standard().parsePeriod(text.trim());
    }
}
