package com.google.android.youtube.player;

/**
 * Plain stand-in for the YouTube player API's initialization result. The app only names the type
 * (in OnInitializedListener.onInitializationFailure); the stand-in player always initializes, so
 * no value is ever handed out.
 */
public enum YouTubeInitializationResult {
}
