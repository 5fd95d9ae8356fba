package com.galnonia.market.model.android;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import lombok.Data;

/**
 * A submitted form instance in the instance history. The submit time is kept both as a date
 * (for sorting, newest first) and as display text.
 */
@Data
public class SubmittedInstanceRecyclerItem {

    public final String instanceId;
    public final String label;
    /** The submit time, or the epoch when the server's timestamp is missing or unreadable. */
    public final DateTime submittedDateTime;
    /** The submit time as shown, in the device locale; the raw text when it is unreadable. */
    public final String submittedTimestamp;

    public SubmittedInstanceRecyclerItem(String instanceId, String label, String submitTimestamp) {
        this.instanceId = instanceId;
        this.label = label;
        DateTime dateTime = null;
        if (submitTimestamp != null) {
            try {
                dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(submitTimestamp);
            } catch (IllegalArgumentException e) {
                dateTime = null;
            }
        }
        this.submittedDateTime = dateTime != null ? dateTime : new DateTime(0L);
        this.submittedTimestamp = dateTime != null
                ? DateTimeFormat.mediumDateTime().print(dateTime)
                : submitTimestamp;
    }
}
