/*
 * Stand-in for old Google Play Services' com.google.android.gms.common.GooglePlayServicesUtil
 * (served by no registry). The location stand-in runs on the framework's LocationManager, so it
 * is always available and there is never an error dialog to show.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {}

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
