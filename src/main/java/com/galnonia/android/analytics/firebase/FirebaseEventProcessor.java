/*
 * Translates Event objects into Firebase Analytics calls. Attributes are copied into a Bundle
 * according to their runtime type, and the event is logged under its name, with spaces in names
 * and keys turned into underscores. User property updates go through the same class, and
 * USER_IDENTIFIER is routed to the Firebase user ID.
 */
package com.galnonia.android.analytics.firebase;

import android.os.Bundle;

import com.galnonia.android.analytics.AnalyticsKeys;
import com.galnonia.android.analytics.Event;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseEventProcessor {

    private static final Logger log = LoggerFactory.getLogger(FirebaseEventProcessor.class);

    private FirebaseAnalytics firebaseAnalytics;


    public FirebaseEventProcessor(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }


    /**
     * recordEvent takes its Bundle from here, one fresh instance per event.
     */
    public Bundle createBundle() {
        return new Bundle();
    }


    public void recordEvent(Event event) {

        Bundle eventBundle = createBundle();

        Map<String, Object> attributes = event.getAttributes();
        for (Map.Entry<String, Object> attributeEntry : attributes.entrySet()) {

            // Only literal spaces are replaced, so "item count" becomes "item_count"; every other
            // character passes through unchanged.
            String key = attributeEntry.getKey().replaceAll(" ", "_");
            // Types are tested in turn, so each boxed primitive goes to its matching typed put;
            // other Number subclasses fall through to the error branch.
            if (attributeEntry.getValue() instanceof String) {
                eventBundle.putString(key, (String) attributeEntry.getValue());
            } else if (attributeEntry.getValue() instanceof Integer) {
                eventBundle.putInt(key, (Integer) attributeEntry.getValue());
            } else if (attributeEntry.getValue() instanceof Long) {
                eventBundle.putLong(key, (Long) attributeEntry.getValue());
            } else if (attributeEntry.getValue() instanceof Double) {
                eventBundle.putDouble(key, (Double) attributeEntry.getValue());
            } else if (attributeEntry.getValue() instanceof Float) {
                eventBundle.putFloat(key, (Float) attributeEntry.getValue());
            } else if (attributeEntry.getValue() instanceof Byte) {
                eventBundle.putByte(key, (Byte) attributeEntry.getValue());
            } else if (attributeEntry.getValue() instanceof Short) {
                eventBundle.putShort(key, (Short) attributeEntry.getValue());
            } else if (attributeEntry.getValue() instanceof Character) {
                eventBundle.putChar(key, (Character) attributeEntry.getValue());
            } else {
                // Unsupported values, including null and Boolean, are logged and left out of the
                // bundle, and the event is still sent.
                log.error(new StringBuilder("recordEvent error: unknown value type: ").append(attributeEntry.getValue()).toString());
            }
        }

        // A name such as "Sign Up" is logged as "Sign_Up".
        String name = event.getName().replaceAll(" ", "_");
        log.debug("Recording Firebase event. name='{}'", name);
        this.firebaseAnalytics.logEvent(name, eventBundle);

    }


    public void removeUserProperty(final String key) {

        // A null key throws NullPointerException here. Clearing the identifier uses
        // setUserId(null) instead of a user property.
        if (key.equals(AnalyticsKeys.USER_IDENTIFIER)) {
            this.firebaseAnalytics.setUserId(null);
        } else {
            this.firebaseAnalytics.setUserProperty(key, null);
        }

    }


    /**
     * Follows the same routing as removeUserProperty and passes the value through unchanged.
     */
    public void setUserProperty(final String key, final String value) {

        if (key.equals(AnalyticsKeys.USER_IDENTIFIER)) {
            this.firebaseAnalytics.setUserId(value);
        } else {
            this.firebaseAnalytics.setUserProperty(key, value);
        }

    }
}
