// Stand-in for the push message service of Firebase Cloud Messaging
// (com.google.firebase:firebase-messaging); see README. Only the members the app calls: a test or
// the stand-in backend hands a message to onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each push message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
