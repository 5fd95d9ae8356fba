// Stand-in for a Firebase Cloud Messaging push message (com.google.firebase:firebase-messaging);
// see README. Only the members the app calls, and a constructor from the data payload.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    /** The data payload: key-value pairs. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
