// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which needs Google's
// servers; see README. Only the members the app calls. The token is made on the device, once per
// process until Firebase rotates it (rotateToken, the host's part), and is the same one that the
// FirebaseMessaging stand-in hands out.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The push token of this app instance. */
    public String getToken() {
        return token;
    }

    /** Firebase's part: a new token replaces this one; the app hears of it through onTokenRefresh. */
    public void rotateToken() {
        token = UUID.randomUUID().toString();
    }
}
