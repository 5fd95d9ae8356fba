/*
 * Stand-in for old Google Play Services' com.google.android.gms.common.GooglePlayServicesClient
 * (removed in Play Services 7; served by no registry). Only its callback interfaces are used.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
