// Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdate
// (play-services-maps, not served for the support library): keeps the target and zoom it was given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
