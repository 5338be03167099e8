package com.facebook.appevents;

import android.content.Context;

/**
 * Plain stand-in for the Facebook app-events logger (the real SDK is not served here).
 * No event is recorded or sent.
 */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        // plain stand-in: app activation is not reported anywhere
    }
}
