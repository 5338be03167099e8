package com.renronor.freesongmp3.mainactivities;

/**
 * Holds the flag the screens share about the video player: true while a video plays or the main
 * screen is in the background, so no interstitial is shown then. Nothing starts this activity.
 */
public class YoutubePlayerScreeActivity extends BaseActivity {

    public static boolean isOnYouTubePlayer = false;
}
