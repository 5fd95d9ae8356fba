package com.galnonia.json.jackson.joda;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;

import java.io.IOException;

/**
 * Writes a Joda Period as ISO-8601 duration text, e.g. P1W or PT36H.
 */
public class ISOPeriodSerializer extends JsonSerializer<Period> {

    @Override
    public void serialize(Period value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeString(ISOPeriodFormat.standard().print(value));
    }
}
