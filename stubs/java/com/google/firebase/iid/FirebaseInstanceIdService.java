// Stand-in for Firebase Instance ID's legacy token service (com.google.firebase:firebase-iid);
// see README. Only the members the app calls: the stand-in never refreshes the token by itself.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the push token changed. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
