package com.facebook;

import android.content.Context;

/**
 * Plain stand-in for the Facebook SDK entry point (the real SDK is not served here).
 * Nothing is set up and nothing is sent anywhere.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        // plain stand-in: there is no SDK to set up
    }
}
