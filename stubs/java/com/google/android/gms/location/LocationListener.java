/*
 * Stand-in for old Google Play Services' com.google.android.gms.location.LocationListener (served
 * by no registry).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
