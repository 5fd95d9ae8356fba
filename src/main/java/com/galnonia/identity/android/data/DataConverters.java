/*
 * Room type converters that store Joda DateTime values as fixed-format text and lists of
 * ApplicationCollectionsSpace as JSON, and read them back. The date pair maps null to null, while
 * the list pair maps a null list to null but null or unreadable text to an empty list, so a stored
 * null list reads back empty.
 */
package com.galnonia.identity.android.data;

import androidx.room.TypeConverter;

import com.galnonia.identity.android.multi.tenant.model.ApplicationCollectionsSpace;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Add DateTime support to the database by implementing convertor methods.
 *
 */
public class DataConverters {
    public static final Logger logger = LoggerFactory.getLogger(DataConverters.class);
    /**
     * Millisecond precision with a numeric zone offset; withOffsetParsed keeps the offset read
     * from the text instead of converting to the default zone.
     */
    public static final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withOffsetParsed();

    @TypeConverter
    public static String dateTimeToString(DateTime dateTime) {
        return dateTime == null ? null : dateTimeFormatter.print(dateTime);
    }

    @TypeConverter
    public static DateTime stringToDateTime(String dateString) {
        // Text that does not match the pattern makes parseDateTime throw rather than return null.
        return dateString == null ? null : dateTimeFormatter.parseDateTime(dateString);
    }

    @TypeConverter
    public String applicationCollectionsSpacesToString(List<ApplicationCollectionsSpace> applicationCollectionsSpaces) {
        if (applicationCollectionsSpaces == null) {
            return (null);
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            // Needed so DateTime fields nested in each space serialize and parse.
            objectMapper.registerModule(new JodaModule());
            try {
                return objectMapper.writeValueAsString(applicationCollectionsSpaces);
            } catch (JsonProcessingException error) {
                logger.error("JsonProcessingException error: ", error);
            }
            // A serialization failure is only logged, so the column ends up NULL.
            return null;
        }
    }

    @TypeConverter
    public List<ApplicationCollectionsSpace> stringToApplicationCollectionsSpaces(String applicationCollectionsSpacesString) {
        if (applicationCollectionsSpacesString == null) {
            return (new ArrayList<>());
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.registerModule(new JodaModule());
            try {
                return (objectMapper.readValue(applicationCollectionsSpacesString, new TypeReference<List<ApplicationCollectionsSpace>>(){}));
            } catch (IOException error) {
                logger.error("IOException error: ", error);
            }
            // Malformed JSON is logged and read as an empty list, like a NULL column.
            return (new ArrayList<>());
        }
    }
}
