// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (play-services-ads, an ad
// service): a plain View that keeps the request it was given and whether it is paused; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    private AdRequest adRequest;
    private boolean paused;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
