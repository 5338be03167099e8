package com.facebook.ads;

import android.content.Context;

/**
 * Plain stand-in for the Facebook Audience Network interstitial (the real SDK is not served
 * here). No request leaves the device and no ad ever fills: every load is answered with
 * {@link AdError#NO_FILL}, so the ad is never loaded and never shown. Nothing is paid.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    /** The context and placement are not used: no request is made. */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Returns whether an ad was shown: there is never a loaded one. */
    public boolean show() {
        return false;
    }
}
