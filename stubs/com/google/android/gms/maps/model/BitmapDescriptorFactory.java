// Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptorFactory
// (play-services-maps, not served for the support library); only what the app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
