// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (play-services-ads, an ad
// service): an empty request; only what the app calls.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
