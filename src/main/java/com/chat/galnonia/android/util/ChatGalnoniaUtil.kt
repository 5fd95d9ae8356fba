/*
 * Turns message timestamps into display strings and offers small view helpers. Both date
 * formatters compare the message with the current time and take the first case that matches: same
 * day, previous day, within six days, same year, or older. Each case has its own string resource,
 * and both formatters return null once the context has been collected. getRelativeTime and
 * parseDateTimeIso8601 take epoch milliseconds instead of a DateTime.
 */
package com.chat.galnonia.android.util

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.chat.galnonia.android.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import org.joda.time.format.DateTimeFormat

class ChatGalnoniaUtil {

    companion object {
        @JvmStatic
        fun getFormattedDate(weakContext: WeakReference<Context>, messageTime: DateTime): String? {
            // If the referenced Context has been garbage collected, the elvis branch returns null
            // and nothing is formatted.
            weakContext.get()?.let { context ->
                val timePattern = context.getString(R.string.time_pattern_format)
                val todayTime = DateTime.now()
                return when {
                    todayTime.dayOfYear() == messageTime.dayOfYear() && todayTime.year() == messageTime.year() -> {
                        String.format(context.getString(R.string.today_timestamp), DateTimeFormat.forPattern(timePattern).print(messageTime))
                    }
                    // The day-of-year difference only counts within a single year, so a message
                    // from the last day of the previous year fails the year check here and falls
                    // through to the not-current-year format.
                    todayTime.get(DateTimeFieldType.dayOfYear()) - messageTime.get(DateTimeFieldType.dayOfYear()) == 1 && todayTime.get(DateTimeFieldType.year()) == messageTime.get(DateTimeFieldType.year()) -> {
                        String.format(context.getString(R.string.yesterday_timestamp), DateTimeFormat.forPattern(timePattern).print(messageTime))
                    }
                    // For example, if today is day 100, a message on day 95 gives 5 and uses the
                    // week format, while one on day 92 gives 8 and falls to the current-year
                    // format. A later day in the same year gives a negative difference, so it also
                    // lands here.
                    todayTime.get(DateTimeFieldType.dayOfYear()) - messageTime.get(DateTimeFieldType.dayOfYear()) <= 6 && todayTime.get(DateTimeFieldType.year()) == messageTime.get(DateTimeFieldType.year()) -> {
                        DateTimeFormat.forPattern(context.getString(R.string.current_week_format)).print(messageTime)
                    }
                    todayTime.get(DateTimeFieldType.year()) == messageTime.get(DateTimeFieldType.year()) -> {
                        DateTimeFormat.forPattern(context.getString(R.string.current_year_format)).print(messageTime)
                    }
                    else -> {
                        DateTimeFormat.forPattern(context.getString(R.string.not_current_year_format)).print(messageTime)
                    }
                }
            } ?: return null
        }

        @JvmStatic
        fun getFormattedDateHeader(weakContext: WeakReference<Context>, messageTime: DateTime): String? {
            weakContext.get()?.let { context ->
                val todayTime = DateTime.now()

                // The branches and their order match getFormattedDate, but today and yesterday
                // return only their label, with no time.
                return when {
                    todayTime.dayOfYear() == messageTime.dayOfYear() && todayTime.year() == messageTime.year() -> {
                        context.getString(R.string.today)
                    }
                    todayTime.get(DateTimeFieldType.dayOfYear()) - messageTime.get(DateTimeFieldType.dayOfYear()) == 1
                            && todayTime.year() == messageTime.year() -> {
                        context.getString(R.string.yesterday)
                    }
                    todayTime.get(DateTimeFieldType.dayOfYear()) - messageTime.get(DateTimeFieldType.dayOfYear()) <= 6
                            && todayTime.year() == messageTime.year() -> {
                        DateTimeFormat.forPattern(context.getString(R.string.current_week_header_format))
                            .print(messageTime)
                    }
                    todayTime.year() == messageTime.year() -> {
                        DateTimeFormat.forPattern(context.getString(R.string.current_year_header_format))
                            .print(messageTime)
                    }
                    else -> {
                        DateTimeFormat.forPattern(context.getString(R.string.not_current_year_header_format))
                            .print(messageTime)
                    }
                }
            } ?: return null
        }

        @JvmStatic
        fun getRelativeTime(timeToken: Long): String? {
            // Measures timeToken against the current clock in milliseconds. A minimum resolution
            // of 0 lets the span go down to seconds, and the abbreviated flag shortens unit names.
            return DateUtils.getRelativeTimeSpanString(
                timeToken,
                Calendar.getInstance().timeInMillis,
                0L,
                DateUtils.FORMAT_ABBREV_RELATIVE
            ) as String
        }

        @JvmStatic
        fun hideKeyboard(view: View?, context: Context?) {
            // Does nothing if either argument is null.
            if (context != null && view != null) {
                val manager: InputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        @JvmStatic
        fun parseDateTimeIso8601(timeToken: Long): String? {
            // A new formatter on every call means no SimpleDateFormat instance is shared, since
            // that class is not thread-safe. It uses the default time zone and locale, and Z
            // writes the offset without a colon, such as +0100.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            val cal: Calendar = Calendar.getInstance()
            cal.timeInMillis = timeToken
            return sdf.format(cal.time)
        }
    }
}
