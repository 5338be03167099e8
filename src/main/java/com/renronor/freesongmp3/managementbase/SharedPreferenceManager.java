/*
 * Stores player and app settings in one private SharedPreferences file, through typed getters and
 * setters that each map to a fixed key. getInstance lazily creates one shared instance and gives
 * it the application context. Every accessor reopens the preferences file through that context,
 * and every write commits synchronously. When a key is absent, getters return defaults: 0 for most
 * ints, 1 for the cached-song sort, false or true for booleans depending on the helper used, and
 * an empty string or a US region for strings. getInstance must run before any accessor, because
 * context starts as null.
 */
package com.renronor.freesongmp3.managementbase;

import android.content.Context;
import android.content.SharedPreferences;

import com.renronor.freesongmp3.database.datamodel.Region;
import com.renronor.freesongmp3.utilbase.StringUtility;

public class SharedPreferenceManager {

    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    public static SharedPreferenceManager instance = null;
    /**
     * Stays null until getInstance sets it, and every helper below dereferences it.
     */
    private Context context = null;

    /**
     * This is a process-wide singleton. The application context of the first call is kept for
     * good, so no activity is held, and later calls' contexts are ignored.
     */
    public static SharedPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceManager();
        }

        if (instance.context == null) {
            // getApplicationContext is called on the argument, so a null context on the first call
            // throws.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public int getValueOrderNation() {
        // Defaults to 0 when nothing has been saved yet: the row of the default region (United
        // States) in array_region_list, which the Nation dialog marks.
        return getIntValueNation("TUBE_VALUE_ORDER_NATION_ITUBEMUSICMP3");
    }

    public void setValueOrderNation(int valueSort) {
        putIntValue("TUBE_VALUE_ORDER_NATION_ITUBEMUSICMP3", valueSort);
    }

    public void setIsVideoMusic(Boolean isVideoMusic) {
        putBooleanValue("TUBE_VALUE_IS_VIDEO_ITUBEMUSICMP3", isVideoMusic);
    }

    /**
     * Returns true until false has been saved, because it reads through getBooleanValueTrue.
     */
    public boolean getIsVideoMusic(){
        return getBooleanValueTrue("TUBE_VALUE_IS_VIDEO_ITUBEMUSICMP3");
    }

    public int getValueSortFavoriteVideo() {
        return getIntValue("TUBE_VALUE_SORT_FAVORITE_VIDEO_ITUBEMUSICMP3");
    }

    public void setValueSortFavoriteVideo(int valueSort) {
        putIntValue("TUBE_VALUE_SORT_FAVORITE_VIDEO_ITUBEMUSICMP3", valueSort);
    }

    public int getValueSortFavoriteArtist() {
        return getIntValue("TUBE_VALUE_SORT_FAVORITE_ARTIST_ITUBEMUSICMP3");
    }

    public void setValueSortFavoriteArtist(int valueSort) {
        putIntValue("TUBE_VALUE_SORT_FAVORITE_ARTIST_ITUBEMUSICMP3", valueSort);
    }

    public int getValueSortFavoriteAlbum() {
        return getIntValue("TUBE_VALUE_SORT_FAVORITE_ALBUM_ITUBEMUSICMP3");
    }

    public void setValueSortFavoriteAlbum(int valueSort) {
        putIntValue("TUBE_VALUE_SORT_FAVORITE_ALBUM_ITUBEMUSICMP3", valueSort);
    }

    /**
     * Defaults to 1 when unset, unlike the other sort getters, which default to 0. The setter
     * writes the same key, so once a value is saved that value is returned.
     */
    public int getValueSortCacheSong() {
        return getIntValueSort("TUBE_VALUE_SORT_CACHED_SONG_ITUBEMUSICMP3");
    }

    public void setValueSortCacheSong(int valueSort) {
        putIntValue("TUBE_VALUE_SORT_CACHED_SONG_ITUBEMUSICMP3", valueSort);
    }

    public void setValueSortSong(int valueSort) {
        putIntValue("VALUE_SORT_SONG_ITUBEMUSICMP3", valueSort);
    }

    public int getValueSortSong() {
        return getIntValue("VALUE_SORT_SONG_ITUBEMUSICMP3");
    }

    public void setAutoCacheSong(Boolean isCacheSong) {
        putBooleanValue("VALUE_AUTO_CACHE_SONG_ITUBEMUSICMP3", isCacheSong);
    }

    /**
     * Defaults to true when unset.
     */
    public boolean getAutoCacheSong() {
        return getBooleanValueTrue("VALUE_AUTO_CACHE_SONG_ITUBEMUSICMP3");
    }

    public void setAutoPlaySong(Boolean isAutoPlaySong) {
        putBooleanValue("VALUE_AUTO_PLAY_SONG_ITUBEMUSICMP3", isAutoPlaySong);
    }

    /**
     * Defaults to true when unset, like the auto-cache flag.
     */
    public boolean getIsYoutubeSupport() {
        return getBooleanValueTrue("TUBE_VALUE_IS_YOUTUBE_SUPPORT_ITUBEMUSICMP3");
    }

    public void setIsYoutubeSupport(Boolean isYoutubeSupport) {
        putBooleanValue("TUBE_VALUE_IS_YOUTUBE_SUPPORT_ITUBEMUSICMP3", isYoutubeSupport);
    }

    /**
     * Unlike the getters above, this one defaults to false, so auto-play is off until it is saved
     * as true.
     */
    public boolean getAutoPlaySong() {
        return getBooleanValue("VALUE_AUTO_PLAY_SONG_ITUBEMUSICMP3");
    }

    /*
    dùng cho trạng thái có xáo trộn không
     */
    public void setValueShuffle(Boolean valueShuffle) {
        putBooleanValue("VALUE_SHUFFLE_ITUBEMUSICMP3", valueShuffle);
    }

    /**
     * Returns false when unset, the same value as MediaManager.STATUS_SHUFFLE_OFF.
     */
    public boolean getValueShuffle() {
        return getBooleanValue("VALUE_SHUFFLE_ITUBEMUSICMP3");
    }

    public void setValueAutoPlay(Boolean valueAutoPlay) {
        putBooleanValue("VALUE_AUTO_PLAY_YOUTUBE_ITUBEMUSICMP3", valueAutoPlay);
    }

    public boolean getValueAutoPlay() {
        return getBooleanValue("VALUE_AUTO_PLAY_YOUTUBE_ITUBEMUSICMP3");
    }

    /*
    Save value display top list
     */
    public void setFirstChooseTop100(Boolean valueFirstChooseTop100) {
        putBooleanValue("VALUE_FIRST_DISPLAY_TOP_100_ITUBEMUSICMP3", valueFirstChooseTop100);
    }

    public void setFirstChooseTopYoutube(Boolean valueFirstChooseTopYoutube) {
        putBooleanValue("VALUE_FIRST_DISPLAY_TOP_YOUTUBE_ITUBEMUSICMP3", valueFirstChooseTopYoutube);
    }

    // repeat playback
    public void setValueRepeat(int valueRepeat) {
        putIntValue("VALUE_REPEAT_ITUBEMUSICMP3", valueRepeat);
    }

    public int getValueRepeat() {
        // Returns 0 when unset, the same value as MediaManager.STATUS_REPEAT_NONE.
        return getIntValue("VALUE_REPEAT_ITUBEMUSICMP3");
    }

    public void setNumberMostListen(int valueNumberMosten) {
        putIntValue("VALUE_NUMBER_MOST_LISTEN_ITUBEMUSICMP3", valueNumberMosten);
    }

    public int getNumberMostListen() {
        return getIntValue("VALUE_NUMBER_MOST_LISTEN_ITUBEMUSICMP3");
    }

    /*
    Cờ phục vụ việc scan nhạc trên thiết bị
     */
    public void setValueFirstScanMusic(Boolean firstScanMusic) {
        putBooleanValue("FIRST_SCAN_MUSIC_ITUBEMUSICMP3", firstScanMusic);
    }

    public boolean getValueFirstScanMusic() {
        // Stays false until the setter saves true.
        return getBooleanValue("FIRST_SCAN_MUSIC_ITUBEMUSICMP3");
    }

    public void setValueFirstCreatePlaylist(Boolean firstCreatePlaylist) {
        putBooleanValue("FIRST_CREATE_SAMPLE_PLAYLIST_ITUBEMUSICMP3", firstCreatePlaylist);
    }

    public boolean getValueFirstCreatePlaylist() {
        return getBooleanValue("FIRST_CREATE_SAMPLE_PLAYLIST_ITUBEMUSICMP3");
    }

    /**
     * Writes the same key as setRegionYoutubeSupport, so whichever of the two setters runs last
     * decides what both region getters return.
     */
    public void setRegion(Region region) {
        String strRegion = StringUtility.convertRegionObjectToString(region);
        putStringValue("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_ITUBEMUSICMP3", strRegion);
    }

    public Region getRegion() {
        // The stored string is what convertRegionObjectToString produced, so the two StringUtility
        // conversions must stay each other's inverse.
        String strRegion = getStringValue("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_ITUBEMUSICMP3");
        Region region;
        // When unset, a US region is returned. It is not written back, so every read builds a
        // fresh default until a setter runs.
        if (strRegion.equals("")) {
            // set default us
            region = new Region("US", "United States", "English", "", true);
        } else {
            region = StringUtility.convertStringToRegionObject(strRegion);
        }

        return region;
    }

    // set, get region for youtube support
    public void setRegionYoutubeSupport(Region region) {
        String strRegion = StringUtility.convertRegionObjectToString(region);
        putStringValue("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_ITUBEMUSICMP3", strRegion);
    }

    /**
     * Reads the same key, with the same default, as getRegion, so it returns an equal region.
     */
    public Region getRegionYoutubeSupport() {
        String strRegion = getStringValue("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_ITUBEMUSICMP3");
        Region region;
        if (strRegion.equals("")) {
            // set default us
            region = new Region("US", "United States", "English", "", true);
        } else {
            region = StringUtility.convertStringToRegionObject(strRegion);
        }

        return region;
    }


    public void setValueLastSleepTime(int valueLastSleepTime) {
        putIntValue("VALUE_LAST_SET_SLEEP_TIME_ITUBEMUSICMP3", valueLastSleepTime);
    }

    public int getValueLastSleepTime() {
        return getIntValue("VALUE_LAST_SET_SLEEP_TIME_ITUBEMUSICMP3");
    }

    public void setLastDateUpdate(int latDateUpdate) {
        putIntValue("VALUE_DATE_NEED_UPDATE_ITUBEMUSICMP3", latDateUpdate);
    }

    public int getLastDateUpdate() {
        return getIntValue("VALUE_DATE_NEED_UPDATE_ITUBEMUSICMP3");
    }

    public void setDateInstallApp(int latDateUpdate) {
        putIntValue("VALUE_DATE_INSTALL_ITUBEMUSICMP3", latDateUpdate);
    }

    public int getDateInstallApp() {
        return getIntValue("VALUE_DATE_INSTALL_ITUBEMUSICMP3");
    }

    public void setDateLastPlay(int verifyInstallApp) {
        putIntValue("VALUE_DATE_LAST_PLAY_ITUBEMUSICMP3", verifyInstallApp);
    }

    public int getDateLastPlay() {
        return getIntValue("VALUE_DATE_LAST_PLAY_ITUBEMUSICMP3");
    }

    public void setQueryServer(String verifyInstallApp) {
        putStringValue("VALUE_QUERY_SERVER_ITUBEMUSICMP3", verifyInstallApp);
    }

    public String getQueryServer() {
        // Returns an empty string until a value has been saved.
        return getStringValue("VALUE_QUERY_SERVER_ITUBEMUSICMP3");
    }

    // *********************************** main function *********************************** //
    public void putIntValue(String key, int n) {
        // commit writes to storage before returning, so every put helper blocks the calling thread
        // for the write.
        SharedPreferences pref = context.getSharedPreferences("MAIN_REFE_ITUBEMUSICMP3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, n);
        editor.commit();
    }

    public int getIntValue(String key) {
        SharedPreferences pref = context.getSharedPreferences("MAIN_REFE_ITUBEMUSICMP3", Context.MODE_PRIVATE);
        // Missing keys read as 0.
        return pref.getInt(key, 0);
    }

    public int getIntValueNation(String key) {
        SharedPreferences pref = context.getSharedPreferences("MAIN_REFE_ITUBEMUSICMP3", Context.MODE_PRIVATE);
        // Reads the same file with the same default of 0 as getIntValue.
        return pref.getInt(key, 0);
    }

    public int getIntValueSort(String key) {
        SharedPreferences pref = context.getSharedPreferences("MAIN_REFE_ITUBEMUSICMP3", Context.MODE_PRIVATE);
        // Missing keys read as 1; only the cached-song sort getter uses this helper.
        return pref.getInt(key, 1);
    }

    public void putStringValue(String key, String s) {
        SharedPreferences pref = context.getSharedPreferences("MAIN_REFE_ITUBEMUSICMP3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, s);
        editor.commit();
    }

    public String getStringValue(String key) {
        SharedPreferences pref = context.getSharedPreferences("MAIN_REFE_ITUBEMUSICMP3", Context.MODE_PRIVATE);
        // Missing keys read as an empty string, which getRegion and getRegionYoutubeSupport test
        // for.
        return pref.getString(key, "");
    }

    /**
     * The value is a Boolean, so passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void putBooleanValue(String key, Boolean b) {
        SharedPreferences pref = context.getSharedPreferences("MAIN_REFE_ITUBEMUSICMP3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, b);
        editor.commit();
    }

    public boolean getBooleanValue(String key) {
        boolean result = false;
        // A key that holds a non-boolean value makes getBoolean throw ClassCastException, and a
        // null context throws too; both cases return false.
        try {
            SharedPreferences pref = context.getSharedPreferences("MAIN_REFE_ITUBEMUSICMP3", Context.MODE_PRIVATE);
            result = pref.getBoolean(key, false);
        } catch (Exception e) {
            // keep default value
        }
        return result;
    }

    public boolean getBooleanValueTrue(String key) {
        // Same as getBooleanValue, except that a missing key or a caught exception gives true.
        boolean result = true;
        try {
            SharedPreferences pref = context.getSharedPreferences("MAIN_REFE_ITUBEMUSICMP3", Context.MODE_PRIVATE);
            result = pref.getBoolean(key, true);
        } catch (Exception e) {
            // keep default value
        }
        return result;
    }
}
