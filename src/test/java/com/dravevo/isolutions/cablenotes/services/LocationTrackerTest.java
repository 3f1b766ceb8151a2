/*
 * Drives LocationTracker through Robolectric's location shadow with fine and coarse location
 * granted. Starting registers one listener for GPS and one for the network provider, even when it
 * is called twice; simulated fixes reach the tracker only after the main looper runs; stopping
 * removes every listener. The tracker keeps the most recent fix whichever provider sent it, so a
 * network fix after a GPS fix replaces it.
 */
package com.dravevo.isolutions.cablenotes.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
    @Test
    public void keepsNewestFixFromGpsAndNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        LocationTracker tracker = LocationTracker.getInstance(app);
        assertNull(tracker.getLastLocation());

        tracker.startTracking();
        // A second start must not add a second listener for either provider.
        tracker.startTracking();
        assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        Location gpsFix = new Location(LocationManager.GPS_PROVIDER);
        gpsFix.setLatitude(12.97);
        gpsFix.setLongitude(77.59);
        locationManager.simulateLocation(gpsFix);
        // Fixes are delivered on the main looper, so it is idled before the tracker is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(77.59, tracker.getLastLocation().getLongitude(), 0);
        Location networkFix = new Location(LocationManager.NETWORK_PROVIDER);
        // The network fix has no coordinates set; only its provider is checked.
        locationManager.simulateLocation(networkFix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationManager.NETWORK_PROVIDER, tracker.getLastLocation().getProvider());

        tracker.stopTracking();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }
}
