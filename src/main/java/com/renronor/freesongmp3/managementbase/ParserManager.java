package com.renronor.freesongmp3.managementbase;

import com.renronor.freesongmp3.database.datamodel.AlbumOnline;
import com.renronor.freesongmp3.database.datamodel.Genre;
import com.renronor.freesongmp3.database.datamodel.MoreApp;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.utilbase.SmartLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the online service's JSON responses (see ApiManager) into the data models. A response that
 * is not the expected JSON gives an empty list, an empty MoreApp or "" art, never an exception.
 */
public class ParserManager {

    private static final String TAG = "ParserManager";

    /** Store type of catalogue songs in tb_song_online (the one DaoRegionSong joins on). */
    private static final int TYPE_STORE_ONLINE = 1;
    /** typeSong of a catalogue song: not 1 (device) nor 8, so the player looks its stream up. */
    private static final int TYPE_SONG_ONLINE = 2;

    /**
     * The "more apps" list of the app info response.
     */
    public static ArrayList<MoreApp> parseGetMoreAppResponse(String response) {
        ArrayList<MoreApp> moreAppList = new ArrayList<>();
        try {
            JSONArray array = getArray(response, "apps");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    moreAppList.add(parseApp(item));
                }
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, "more apps: " + e.toString());
        }
        return moreAppList;
    }

    /**
     * This app's own record of the app info response: the update, alert and quit texts. Empty
     * texts (and version code 0) when the response has none.
     */
    public static MoreApp parseGetInfoAppResponse(String response) {
        MoreApp currentApp = new MoreApp();
        try {
            JSONObject item = new JSONObject(response).optJSONObject("app");
            if (item != null) {
                currentApp = parseApp(item);
                currentApp.setVersionCode(item.optInt("version_code"));
                currentApp.setUpdateMessage(item.optString("update_message"));
                currentApp.setAlertMessage(item.optString("quit_message"));
                currentApp.setLinkAlert(item.optString("quit_link"));
                currentApp.setQuitButtonText(item.optString("quit_button"));
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, "app info: " + e.toString());
        }
        return currentApp;
    }

    /**
     * Tracks of a stream lookup: uri (the stream), linkShare, duration (seconds) and username are
     * what the player takes from the first one. Empty when the service does not know the song.
     */
    public static ArrayList<Song> parserSoundCloudSongResponse(String response) {
        ArrayList<Song> songList = new ArrayList<>();
        try {
            JSONArray array = getArray(response, "tracks");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Song song = new Song();
                    song.setSongId(item.optString("id"));
                    song.setIdSong(item.optString("id"));
                    song.setTitle(item.optString("title"));
                    song.setUsername(item.optString("user"));
                    song.setDuration(item.optInt("duration"));
                    song.setUri(item.optString("stream_url"));
                    song.setLinkShare(item.optString("link"));
                    songList.add(song);
                }
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, "stream: " + e.toString());
        }
        return songList;
    }

    /**
     * Album art address of the first result of a song info response, "" when there is none.
     */
    public static String parserItunesInfoResponse(String response) {
        try {
            JSONArray array = getArray(response, "results");
            if (array.length() > 0 && array.optJSONObject(0) != null) {
                return array.optJSONObject(0).optString("art");
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, "song info: " + e.toString());
        }
        return "";
    }

    /**
     * Videos found for a song; songId is the video id the player loads.
     */
    public static ArrayList<SongYoutube> parserYoutubeSongInfoResponse(String response) {
        ArrayList<SongYoutube> songList = new ArrayList<>();
        try {
            JSONArray array = getArray(response, "items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    SongYoutube song = new SongYoutube();
                    song.setSongId(item.optString("id"));
                    song.setTitle(item.optString("title"));
                    song.setArtist(item.optString("channel"));
                    song.setAuthor(item.optString("channel"));
                    song.setChannel(item.optString("channel"));
                    song.setUsername(item.optString("channel"));
                    song.setDuration(item.optInt("duration"));
                    song.setAlbumArt(item.optString("art"));
                    songList.add(song);
                }
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, "video: " + e.toString());
        }
        return songList;
    }

    /**
     * Songs of a top list, an album, a genre or a song search. Each is an online catalogue song
     * (TYPE_STORE_ONLINE, TYPE_SONG_ONLINE) without a stream yet: the player looks it up.
     */
    public static ArrayList<Song> parserSongOnlineResponse(String response) {
        ArrayList<Song> songList = new ArrayList<>();
        try {
            JSONArray array = getArray(response, "songs");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Song song = new Song();
                    song.setSongId(item.optString("id"));
                    song.setIdSong(item.optString("id"));
                    song.setTitle(item.optString("title"));
                    song.setArtist(item.optString("artist"));
                    song.setAlbum(item.optString("album"));
                    song.setIdAlbum(item.optString("album_id"));
                    song.setIdArtist(item.optString("artist_id"));
                    song.setGenre(item.optString("genre"));
                    song.setDuration(item.optInt("duration"));
                    song.setAlbumArt(item.optString("art"));
                    song.setTypeStore(TYPE_STORE_ONLINE);
                    song.setTypeSong(TYPE_SONG_ONLINE);
                    songList.add(song);
                }
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, "songs: " + e.toString());
        }
        return songList;
    }

    /**
     * Albums of a region's top list (idNation set from the response's region) or of an album
     * search.
     */
    public static ArrayList<AlbumOnline> parserAlbumOnlineResponse(String response) {
        ArrayList<AlbumOnline> albumList = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(response);
            JSONArray array = root.optJSONArray("albums");
            if (array == null) {
                array = new JSONArray();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    AlbumOnline album = new AlbumOnline();
                    album.setId(item.optString("id"));
                    album.setName(item.optString("name"));
                    album.setArtist(item.optString("artist"));
                    album.setIdArtist(item.optString("artist_id"));
                    album.setGenre(item.optString("genre"));
                    album.setIdGenre(item.optString("genre_id"));
                    album.setNumberSongs(item.optInt("songs"));
                    album.setTotalDuration(item.optInt("duration"));
                    album.setAlbumArt(item.optString("art"));
                    album.setIdNation(root.optString("region"));
                    albumList.add(album);
                }
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, "albums: " + e.toString());
        }
        return albumList;
    }

    public static ArrayList<Genre> parserGenreOnlineResponse(String response) {
        ArrayList<Genre> genreList = new ArrayList<>();
        try {
            JSONArray array = getArray(response, "genres");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Genre genre = new Genre();
                    genre.setId(item.optString("id"));
                    genre.setName(item.optString("name"));
                    genre.setAlbumArt(item.optString("art"));
                    genreList.add(genre);
                }
            }
        } catch (JSONException e) {
            SmartLog.d(TAG, "genres: " + e.toString());
        }
        return genreList;
    }

    private static MoreApp parseApp(JSONObject item) {
        MoreApp app = new MoreApp();
        app.setName(item.optString("name"));
        app.setPackageName(item.optString("package"));
        app.setDescription(item.optString("description"));
        app.setIcon(item.optString("icon"));
        return app;
    }

    /** The array under key of a JSON object response; an empty array when the key is missing. */
    private static JSONArray getArray(String response, String key) throws JSONException {
        JSONArray array = new JSONObject(response).optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
