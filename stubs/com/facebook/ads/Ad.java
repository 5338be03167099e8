package com.facebook.ads;

/**
 * Plain stand-in for the Facebook Audience Network ad type (the real SDK is not served here).
 */
public interface Ad {

    void loadAd();
}
