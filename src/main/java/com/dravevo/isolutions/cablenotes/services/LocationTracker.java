package com.dravevo.isolutions.cablenotes.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the newest fix from the GPS and network providers while tracking is on. There is one
 * instance for the app; it holds the application context, since callers pass activities.
 * Updates are requested on the calling thread's looper, which is the main thread for all callers.
 */
public class LocationTracker implements LocationListener {

    private static final long MIN_TIME_MS = 10 * 1000;

    private static LocationTracker instance;

    private final LocationManager locationManager;
    private boolean tracking;
    private Location lastLocation;

    private LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Does nothing while tracking is already on.
     */
    public synchronized void startTracking() {
        if (tracking) return;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, 0, this);
        tracking = true;
    }

    /**
     * The last fix is kept after tracking stops.
     */
    public synchronized void stopTracking() {
        locationManager.removeUpdates(this);
        tracking = false;
    }

    /**
     * Null before the first fix.
     */
    public synchronized Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
