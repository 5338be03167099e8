package com.renronor.freesongmp3.configuration;

/**
 * App-wide settings. Non-final, because the app changes some of them while it runs (IS_MUSIC
 * follows the "Change video" menu) and a launcher or test may point SERVER_URL elsewhere.
 */
public class ConfigApp {

    /**
     * true: the side menu layout (ViewAnimator); false: the tabs layout (MainTabFragment).
     */
    public static boolean IS_MENU_LEFT = true;

    /**
     * true: music mode (the player plays audio); false: video mode (the DraggablePanel plays the
     * song's video).
     */
    public static boolean IS_MUSIC = true;

    /**
     * Handed to the video player's initialize; the stand-in player accepts any value.
     */
    public static String DEVELOPER_KEY = "local-video-player";

    /**
     * Id of the playback notification of MusicPlayerService.
     */
    public static int NOTIFITION_ID = 1;

    /**
     * Base address of the online service (ends with '/').
     */
    public static String SERVER_URL = "http://localhost:8765/";
}
