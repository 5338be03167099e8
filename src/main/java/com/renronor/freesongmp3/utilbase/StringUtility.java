package com.renronor.freesongmp3.utilbase;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renronor.freesongmp3.database.datamodel.Region;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Text and value helpers shared by the managers, the service and the fragments.
 */
public class StringUtility {

    private static final Random random = new Random();

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * A play time as shown by the player: "m:ss", or "h:mm:ss" from one hour on. 215000 ms gives
     * "3:35".
     */
    public static String getTimeFromMiliseconds(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The MediaStore DATE_ADDED value (seconds since 1970) as the date text stored with a song,
     * "yyyy-MM-dd HH:mm:ss" in local time. A value that is not a number throws
     * NumberFormatException.
     */
    public static String getDateFromTimestamp(String timestampSeconds) {
        long seconds = Long.parseLong(timestampSeconds.trim());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * The id the app keys a device song by: the MD5 (hex) of its title, artist, album and file
     * path. The same file read again, by the full scan or by a genre's list, gets the same id.
     */
    public static String createSongID(Song song) {
        String key = song.getTitle() + "|" + song.getArtist() + "|" + song.getAlbum() + "|" + song.getUri();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * The query the video of a song is searched with: "title artist".
     */
    public static String getQuerySong(Song song) {
        return (song.getTitle() + " " + song.getArtist()).trim();
    }

    /**
     * The second, looser query, tried when the first finds nothing: the title alone.
     */
    public static String getQuerySongSecond(Song song) {
        return song.getTitle().trim();
    }

    /**
     * The large variant of an art address. Catalogue art named with its size ("...100x100...")
     * is asked for at 600x600; any other address is returned unchanged.
     */
    public static String getImageHD(String imageUrl) {
        return imageUrl.replace("100x100", "600x600");
    }

    /**
     * A random index into a list of the given size (0 for an empty list).
     */
    public static int getRandomSong(int size) {
        if (size <= 0) {
            return 0;
        }
        return random.nextInt(size);
    }

    /**
     * Today as the number yyyyMMdd, e.g. 20240131. This is the day value stored with
     * SharedPreferenceManager.setDateLastPlay and setDateInstallApp.
     */
    public static int getCurrentDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return Integer.parseInt(format.format(new Date()));
    }

    /**
     * True when the app info must be asked from the online service: it was not read today
     * (the day stored with setDateLastPlay is not today) or no copy of it is kept.
     */
    public static boolean isRequestAppInfo(Context context) {
        SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(context);
        return preferences.getDateLastPlay() != getCurrentDay()
                || preferences.getQueryServer().equals("");
    }

    /**
     * Reads the app's own values at start: stores the day of the first start (setDateInstallApp)
     * when none is stored yet, and returns the installed version code (0 if it cannot be read).
     */
    public static int getValueApp(Context context) {
        SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(context);
        if (preferences.getDateInstallApp() == 0) {
            preferences.setDateInstallApp(getCurrentDay());
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A region as the text SharedPreferenceManager stores (JSON with id, name, language, flag and
     * choose). convertStringToRegionObject reads it back.
     */
    public static String convertRegionObjectToString(Region region) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", region.getId());
            json.put("name", region.getName());
            json.put("language", region.getLanguage());
            json.put("flag", region.getFlag());
            json.put("choose", region.isChoose());
        } catch (JSONException e) {
            SmartLog.e(e);
        }
        return json.toString();
    }

    /**
     * The region stored by convertRegionObjectToString. Text that is not such a region gives the
     * default region, the United States, as SharedPreferenceManager does when nothing is stored.
     */
    public static Region convertStringToRegionObject(String text) {
        try {
            JSONObject json = new JSONObject(text);
            return new Region(json.optString("id"), json.optString("name"), json.optString("language"),
                    json.optString("flag"), json.optBoolean("choose"));
        } catch (JSONException e) {
            SmartLog.e(e);
            return new Region("US", "United States", "English", "", true);
        }
    }
}
