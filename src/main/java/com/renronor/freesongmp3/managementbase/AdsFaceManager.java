package com.renronor.freesongmp3.managementbase;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.renronor.freesongmp3.configuration.ConstantConfig;
import com.renronor.freesongmp3.utilbase.SmartLog;

/**
 * Full screen (interstitial) ads through the Facebook ads stand-in. initFullScreenAds requests an
 * interstitial; displayInterstitial shows it only when one has loaded, otherwise it requests the
 * next one. The stand-in never fills, so no ad is ever shown.
 */
public class AdsFaceManager {

    /** No placement is configured: the ads stand-in ignores it and never fills. */
    private static final String PLACEMENT_ID = "";

    private static AdsFaceManager instance = null;
    private Context context = null;
    private InterstitialAd interstitialAd = null;

    /**
     * Process-wide singleton. The first non-null context is kept.
     */
    public static AdsFaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsFaceManager();
        }
        if (instance.context == null) {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Creates the interstitial and requests its first ad.
     */
    public void initFullScreenAds() {
        interstitialAd = new InterstitialAd(context, PLACEMENT_ID);
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    /**
     * Shows the interstitial when isDisplay is true and an ad has loaded; the display flag is then
     * used up until the next count sets it. With no loaded ad, the next one is requested.
     */
    public void displayInterstitial(boolean isDisplay) {
        if (interstitialAd.isAdLoaded()) {
            if (isDisplay && interstitialAd.show()) {
                ConstantConfig.FLAG_DISPLAY_FULLSCREEN = false;
                ConstantConfig.IS_FIRST_ADS = false;
            }
        } else {
            interstitialAd.loadAd();
        }
    }

    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            SmartLog.d("AdsFaceManager", "interstitial not loaded: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            SmartLog.d("AdsFaceManager", "interstitial loaded");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // request the next ad for the next display
            interstitialAd.loadAd();
        }
    };
}
