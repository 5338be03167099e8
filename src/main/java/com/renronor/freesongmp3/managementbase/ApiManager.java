package com.renronor.freesongmp3.managementbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the online service at ConfigApp.SERVER_URL (the local program in stubs/server).
 * Each request runs on its own thread; the callback is called on the main thread with the
 * response body on HTTP 200, otherwise with the HTTP status code, or -1 when the service could
 * not be reached. ParserManager reads the bodies.
 */
public class ApiManager {

    private static final String TAG = "ApiManager";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * App info: this app's own record (update, alert and quit texts) and the "more apps" list.
     */
    public static void callGetOtherApps(Context context, IApiCallback callback) {
        requestGet("apps?package=" + encode(context.getPackageName()), callback);
    }

    /**
     * Looks up the stream of a song by its title and artist words: a list of tracks, empty when
     * the service does not know the song.
     */
    public static void requestSoundCloud(Context context, String query, IApiCallback callback) {
        requestGet("stream?q=" + encode(query), callback);
    }

    /**
     * Song info (album art) for the words of a title and artist.
     */
    public static void requestItuneSongInfo(Context context, String term, IApiCallback callback) {
        requestGet("info?term=" + encode(term), callback);
    }

    /**
     * Videos of the songs matching the query, from startIndex on. statusRelated is handed back to
     * the caller only through its own callback; relatedVideoId and pageToken have no counterpart in
     * the service's search, which takes the query and the start index.
     */
    public static void requestSongFromYoutube(Context context, int statusRelated, String relatedVideoId,
                                              String pageToken, IApiCallback callback, String query, int startIndex) {
        requestGet("video?q=" + encode(query) + "&start=" + startIndex, callback);
    }

    /** Top songs of a region (Region id, e.g. "US"), in rank order. */
    public static void requestTopSongs(Context context, String idNation, IApiCallback callback) {
        requestGet("songs/top?region=" + encode(idNation), callback);
    }

    /** Albums that have songs in a region's top list. */
    public static void requestTopAlbums(Context context, String idNation, IApiCallback callback) {
        requestGet("albums/top?region=" + encode(idNation), callback);
    }

    public static void requestGenres(Context context, IApiCallback callback) {
        requestGet("genres", callback);
    }

    public static void requestAlbumSongs(Context context, String idAlbum, IApiCallback callback) {
        requestGet("albums/songs?id=" + encode(idAlbum), callback);
    }

    public static void requestGenreSongs(Context context, String idGenre, IApiCallback callback) {
        requestGet("genres/songs?id=" + encode(idGenre), callback);
    }

    public static void requestSearchSongs(Context context, String query, IApiCallback callback) {
        requestGet("search/songs?q=" + encode(query), callback);
    }

    public static void requestSearchAlbums(Context context, String query, IApiCallback callback) {
        requestGet("search/albums?q=" + encode(query), callback);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static void requestGet(final String path, final IApiCallback callback) {
        final String address = ConfigApp.SERVER_URL + path;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                HttpURLConnection connection = null;
                try {
                    SmartLog.d(TAG, "GET " + address);
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = readAll(connection.getInputStream());
                    }
                } catch (IOException e) {
                    SmartLog.d(TAG, "request failed: " + address + " " + e.toString());
                    code = -1;
                    body = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int statusCode = code;
                final String response = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            callback.responseSuccess(response);
                        } else {
                            callback.responseFailWithCode(statusCode);
                        }
                    }
                });
            }
        }).start();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
