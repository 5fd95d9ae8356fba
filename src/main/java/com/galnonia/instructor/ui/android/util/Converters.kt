/*
 * Room type converters that store Map<String, Boolean> values as JSON text through Jackson, and
 * Joda DateTime values as formatted timestamp strings. Each pair is meant to round-trip, so what
 * mapToString or dateTimeToString writes is read back by stringToMap or stringToDateTime. The
 * functions are @JvmStatic on the companion so Room can call them as static methods.
 */
package com.galnonia.instructor.ui.android.util

import androidx.room.TypeConverter

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class Converters {
    companion object {
        @JvmStatic
        @TypeConverter
        fun stringToMap(data: String?): Map<String, Boolean>? {
            // A null column reads as an empty mutable map rather than null, and an IOException
            // while parsing also ends in an empty map.
            if (data == null) return mutableMapOf()
            try {
                // The anonymous TypeReference keeps the generic type for Jackson, so {"a":true}
                // becomes a map of "a" to true.
                return ObjectMapper().readValue(data, object : TypeReference<Map<String, Boolean>>() {})
            } catch (exception: IOException) {
            }
            return mutableMapOf()
        }

        @JvmStatic
        @TypeConverter
        fun mapToString(data: Map<String, Boolean>?): String? {
            // Unlike stringToMap, a null map is written as null, which then reads back as an empty
            // map.
            if (data == null) return null
            try {
                return ObjectMapper().writeValueAsString(data)
            } catch (exception: IOException) {
            }
            return null
        }

        @JvmStatic
        @TypeConverter
        fun stringToDateTime(timestamp: String?): DateTime? {
            // Text that does not fit the pattern makes parseDateTime throw, and that exception is
            // not caught here.
            return timestamp?.let { dateTimeFormatter.parseDateTime(it) }
        }

        @JvmStatic
        @TypeConverter
        fun dateTimeToString(dateTime: DateTime?): String? {
            return dateTime?.let { dateTimeFormatter.print(it) }
        }

        /**
         * The pattern keeps milliseconds and a numeric offset such as -0500, and withOffsetParsed
         * keeps the offset read from the text instead of converting to the default zone.
         */
        private val dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withOffsetParsed()
    }
}
