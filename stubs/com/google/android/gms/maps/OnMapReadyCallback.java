// Stand-in for Google Play services maps' com.google.android.gms.maps.OnMapReadyCallback
// (play-services-maps, not served for the support library); only what the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
