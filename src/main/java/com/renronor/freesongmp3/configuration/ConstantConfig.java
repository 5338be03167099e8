package com.renronor.freesongmp3.configuration;

/**
 * Constants and shared flags. The flags (IS_FIRST_ADS, FLAG_DISPLAY_FULLSCREEN, IS_AUTO_CACHE) are
 * non-final because the code assigns them.
 */
public class ConstantConfig {

    // ------------------------------------------------------------------ ads
    /**
     * AppService counts sleepAdsTimer down from this value, one step per TIMER_ADS_SERVICE ms,
     * and stops after sending -1.
     */
    public static final int TIMER_ADS_COUNT = 30;
    /**
     * Delay before the first tick of AppService's timer, in ms.
     */
    public static final long TIMER_ADS_DELAY = 60000;
    /**
     * Period of AppService's timer, in ms (one minute per step).
     */
    public static final long TIMER_ADS_SERVICE = 60000;
    /**
     * The activity shows an interstitial at every count that is a multiple of this value, i.e.
     * every 10 minutes with the values above.
     */
    public static final int TIMER_ADS_VALUE_MODUL = 10;
    /**
     * Every this many calls of the activity's checkDisplayAdsSearch (each onResume) an interstitial
     * is shown.
     */
    public static final int NUMBER_MENULEFT_ADS = 5;
    /**
     * Whether an interstitial may be shown at start, once the app info is read.
     */
    public static boolean IS_FIRST_ADS = true;
    /**
     * Set when an interstitial may be shown; the ads manager shows one only while it is true.
     */
    public static boolean FLAG_DISPLAY_FULLSCREEN = true;

    // ------------------------------------------------------------------ playback
    /**
     * Cache the online songs that are played (menu "Auto cache"; loaded from the preferences at
     * start).
     */
    public static boolean IS_AUTO_CACHE = true;
    /**
     * Consecutive failures after which the service stops trying the next song.
     */
    public static final int NUMBER_LIMIT_PLAY_SONG_FAIL = 3;
    /**
     * Consecutive "not cached" failures after which the service skips the song.
     */
    public static final int NUMBER_LIMIT_PLAY_SONG_NO_CACHE_FAIL = 3;
    /**
     * Period of the player's seek bar refresh, in ms.
     */
    public static final long TIME_STAMP_REFRESH_SEEKBAR = 1000;
    /**
     * Title of the player's queue before any list was chosen.
     */
    public static final String TITLE_HEADER_DEFAULT = "All songs";

    /**
     * Status of the video player; same values as MediaManager.STATUS_*_SONG.
     */
    public static final int STATUS_PAUSE_SONG = 1;
    public static final int STATUS_RESUME_SONG = 2;
    public static final int STATUS_STOP_SONG = 3;

    // ------------------------------------------------------------------ library
    /**
     * Album art of the library is asked for in batches of this many songs...
     */
    public static final int NUMBER_SYNC_ALBUM_ART = 10;
    /**
     * ...with this pause between batches, in ms.
     */
    public static final long GET_ALBUM_ART_INTERVAL = 2000;
}
