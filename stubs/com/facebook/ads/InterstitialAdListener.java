package com.facebook.ads;

/**
 * Plain stand-in for the Facebook Audience Network interstitial listener. The stand-in ad never
 * fills, so only {@link #onError} is ever called.
 */
public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
