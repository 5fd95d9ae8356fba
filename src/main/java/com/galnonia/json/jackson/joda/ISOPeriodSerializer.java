package com.galnonia.json.jackson.joda;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;

import java.io.IOException;

/**
 * Writes a Joda Period as ISO-8601 text, e.g. "P1DT2H". {@link ISOPeriodDeserializer} reads it
 * back.
 */
public class ISOPeriodSerializer extends StdSerializer<Period> {

    public ISOPeriodSerializer() {
        super(Period.class);
    }

    @Override
    public void serialize(Period value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(ISOPeriodFormat.standard().print(value));
    }
}
