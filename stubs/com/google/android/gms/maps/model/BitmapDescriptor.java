// Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptor
// (play-services-maps, not served for the support library): keeps the drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
