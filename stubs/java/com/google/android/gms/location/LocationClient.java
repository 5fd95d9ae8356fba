/*
 * Stand-in for old Google Play Services' com.google.android.gms.location.LocationClient (removed in
 * Play Services 6.5; served by no registry). It hands on to the framework's LocationManager: GPS
 * for high accuracy, else the network provider.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Location comes from the framework LocationManager, not from a fused provider. Of a
 * LocationRequest only the priority and interval are read, with a minimum distance of 0. A refused
 * request calls onConnectionFailed instead of throwing. Each app listener maps to its framework
 * listener, so that removeLocationUpdates and disconnect can unregister it. connect() reports on
 * the main thread, and only once the main looper runs the posted task.
 */
public class LocationClient implements GooglePlayServicesClient {

    private final LocationManager locationManager;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();
    private boolean connected;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** Reports the result on the main thread, as the Play Services client did. */
    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (locationManager == null) {
                    connectionFailedListener.onConnectionFailed(new ConnectionResult(1));
                    return;
                }
                connected = true;
                connectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        for (android.location.LocationListener listener : listeners.values()) {
            locationManager.removeUpdates(listener);
        }
        listeners.clear();
        if (connected) {
            connected = false;
            connectionCallbacks.onDisconnected();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** The newest last known fix of the enabled providers, or null without one or without permission. */
    public Location getLastLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        android.location.LocationListener frameworkListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, frameworkListener, Looper.getMainLooper());
            listeners.put(listener, frameworkListener);
        } catch (SecurityException | IllegalArgumentException e) {
            connectionFailedListener.onConnectionFailed(new ConnectionResult(1));
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener frameworkListener = listeners.remove(listener);
        if (frameworkListener != null) {
            locationManager.removeUpdates(frameworkListener);
        }
    }
}
