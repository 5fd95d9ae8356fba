/*
 * Checks that the metadata classes write their Joda values as ISO-8601 text through a bare
 * ObjectMapper and read them back as equal values. A timestamp keeps its fixed offset and
 * milliseconds, and a period keeps the fields it was built from. Blank or empty text reads back as
 * null.
 */
package com.galnonia.json.jackson.joda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnonia.zenvonia.core.json.JsonFormMetadata;
import com.galnonia.zenvonia.core.json.JsonInstanceMetadata;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.junit.Test;

/**
 * The ISO-8601 (de)serializers as the metadata classes use them, with a plain ObjectMapper (no Joda module), as the
 * app's FormUtils has.
 */
public class IsoJodaSerializersTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void submitTimestampIsIsoTextAndKeepsItsOffset() throws Exception {
        JsonInstanceMetadata metadata = new JsonInstanceMetadata();
        metadata.setSubmitTimestamp(new DateTime(2020, 1, 31, 10, 15, 30, 5, DateTimeZone.forOffsetHours(-5)));
        String json = mapper.writeValueAsString(metadata);
        // The null submitterUserId is still written, so this string also fixes the property order
        // and how nulls are output.
        assertEquals("{\"submitTimestamp\":\"2020-01-31T10:15:30.005-05:00\",\"submitterUserId\":null}", json);
        // DateTime equality needs the same instant and chronology, so the read-back value must
        // keep the -05:00 zone, not just the instant.
        assertEquals(metadata.getSubmitTimestamp(),
                mapper.readValue(json, JsonInstanceMetadata.class).getSubmitTimestamp());

        // Text without milliseconds is accepted too; blank text means no timestamp.
        assertEquals(new DateTime(2020, 1, 31, 10, 15, 30, 0, DateTimeZone.UTC), mapper.readValue(
                "{\"submitTimestamp\":\"2020-01-31T10:15:30Z\"}", JsonInstanceMetadata.class).getSubmitTimestamp());
        // Whitespace-only text is treated like no text.
        assertNull(mapper.readValue("{\"submitTimestamp\":\" \"}", JsonInstanceMetadata.class).getSubmitTimestamp());
    }

    @Test
    public void instanceFrequencyIsIsoTextAndKeepsItsFields() throws Exception {
        JsonFormMetadata metadata = new JsonFormMetadata();
        metadata.setInstanceFrequency(Period.hours(36));
        String json = mapper.writeValueAsString(metadata);
        assertEquals("{\"instanceFrequency\":\"PT36H\"}", json);
        // Not normalised: 36 hours stay 36 hours rather than becoming a day and 12 hours.
        assertEquals(Period.hours(36), mapper.readValue(json, JsonFormMetadata.class).getInstanceFrequency());

        // Period's constructor takes years, months, weeks, days, hours, minutes, seconds and
        // millis, so P2M1W3D stays 2 months, 1 week and 3 days, with weeks kept apart from days.
        assertEquals(new Period(0, 2, 1, 3, 0, 0, 0, 0), mapper.readValue(
                "{\"instanceFrequency\":\"P2M1W3D\"}", JsonFormMetadata.class).getInstanceFrequency());
        // Empty text yields no period, just as blank text yields no timestamp.
        assertNull(mapper.readValue("{\"instanceFrequency\":\"\"}", JsonFormMetadata.class).getInstanceFrequency());
    }
}
