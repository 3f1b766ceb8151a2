// Stand-in for Google Play services maps' com.google.android.gms.maps.model.LatLng
// (play-services-maps, not served for the support library): keeps the coordinates it was given.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
