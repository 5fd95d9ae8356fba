// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which needs Google's
// servers; see README. Only the members the app calls. The token is made on the device, once per
// process, and is the same one that the FirebaseMessaging stand-in hands out.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The push token of this app instance. */
    public String getToken() {
        return token;
    }
}
