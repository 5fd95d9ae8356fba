/*
 * Analytics session that mirrors each user attribute both to Crashlytics keys and to Firebase
 * Analytics user properties, and sends events through the FirebaseEventProcessor. The
 * USER_IDENTIFIER key maps to each service's user ID instead of a generic key.
 */
package com.galnonia.android.analytics.firebase;

import com.galnonia.android.analytics.AnalyticsKeys;
import com.galnonia.android.analytics.AnalyticsSession;
import com.galnonia.android.analytics.Event;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseAnalyticsSession implements AnalyticsSession {

    private final FirebaseCrashlytics crashlytics;
    private final FirebaseEventProcessor firebaseEventProcessor;


    public FirebaseAnalyticsSession(final FirebaseCrashlytics crashlytics,
                                    final FirebaseEventProcessor firebaseEventProcessor) {

        this.crashlytics = crashlytics;
        this.firebaseEventProcessor = firebaseEventProcessor;

    }


    private void setCrashlyticsValue(String key, String value) {

        // For example, put(USER_IDENTIFIER, "42") sets the Crashlytics user ID to 42, while
        // put("plan", "pro") adds a custom key named plan.
        if (AnalyticsKeys.USER_IDENTIFIER.equals(key)) {
            this.crashlytics.setUserId(value);
        } else {
            this.crashlytics.setCustomKey(key, value);
        }

    }

    @Override
    public void remove(String key) {

        // Crashlytics receives an empty string as the cleared value, while the processor clears
        // the Firebase property with null.
        setCrashlyticsValue(key, "");
        this.firebaseEventProcessor.removeUserProperty(key);

    }

    @Override
    public void put(String key, String value) {

        setCrashlyticsValue(key, value);
        this.firebaseEventProcessor.setUserProperty(key, value);

    }

    @Override
    public void recordEvent(Event event) {

        // Events are dropped when the session was built without a processor.
        if (this.firebaseEventProcessor != null) {
            this.firebaseEventProcessor.recordEvent(event);
        }

    }


}
