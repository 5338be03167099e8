/*
 * Reads the device's MediaStore audio catalogue into Song and Genre models.
 * processInsertAllSongsToDatabase queries every music row, drops incomplete rows and the files
 * that scanSongOfGenreIgnore lists for the excluded genres, then passes the whole list to
 * DatabaseManager in one call. scanGenreOnDevice lists genres and calls getSongListOfGenre once
 * per genre to count its songs, sum their durations and pick a first song, keeping only genres
 * with at least one usable song. The two delete helpers remove MediaStore rows (and, for a song,
 * its file) and return 1 or -1. The public static fields are non-final, so any class can change
 * this shared process-wide state.
 */
package com.renronor.freesongmp3.managementbase;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.Genre;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.utilbase.SmartLog;
import com.renronor.freesongmp3.utilbase.StringUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MediaManager {

    /**
     * Set by the constructor and replaced by the argument of each processInsertAllSongsToDatabase
     * call.
     */
    private Context context;
    /**
     * Obtained once in the constructor; the song scan and resetSongList both write through it.
     */
    DatabaseManager databaseManager;

    public static String TAG = "MediaManager";

    // status play song
    public static int STATUS_PLAY_SONG = 0;
    public static int STATUS_PAUSE_SONG = 1;
    public static int STATUS_RESUME_SONG = 2;
    public static int STATUS_STOP_SONG = 3;

    // status repeat
    public static int STATUS_REPEAT_NONE = 0;
    public static int STATUS_REPEAT_ALL = 1;
    public static int STATUS_REPEAT_ONE = 2;

    // status shuffle
    public static boolean STATUS_SHUFFLE_ON = true;
    public static boolean STATUS_SHUFFLE_OFF = false;

    public static boolean FIRST_INSERT_SONG_PLAYLIST = false;
    public static boolean FIRST_INSERT_ALL_SONG = false;
    public static boolean PLAY_SONG_FAIL = false;

    /**
     * scanSongOfGenreIgnore compares genre names only against indexes 0, 1 and 2,
     * case-insensitively, so a fourth entry added here would have no effect unless that condition
     * is extended too.
     */
    public static String[] GENRE_SONG_IGNORE = {"Audiobook", "Books & Spoken", "Spoken & Audio"};

    public static int playbackPosition = 0;
    public static int currentPosition = 0;

    /**
     * Read by scanSongOfGenreIgnore to list all genres before it queries the members of the
     * ignored ones.
     */
    public static Uri GENRES_URI =  MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    /**
     * processInsertAllSongsToDatabase declares a local with the same name, so reassigning this
     * field does not change that query.
     */
    public static Uri MUSIC_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    public MediaManager(Context context){
        this.context = context;
        databaseManager = DatabaseManager.instance(context);
    }

    // insert all song
    public void processInsertAllSongsToDatabase(Context context){
        this.context = context;
        Cursor cursor = null;
        // Counts the songs collected into the list, not the rows the database accepted, and it is
        // logged in the finally block even when the scan fails.
        int countInsertSong                        = 0;
        ArrayList<Song> listRowModelSongs                 = new ArrayList<Song>();
        try {
            long timeStartScanSong  = System.currentTimeMillis();
            Uri MUSIC_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            // Columns are read by position below: 0 id, 1 artist, 2 title, 3 file path, 5 duration
            // in milliseconds, 6 album, 7 date added, so reordering this array changes which field
            // each setter gets.
            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DATE_ADDED,
            };
            // Keeps only rows whose music flag is non-zero.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

            // No sort order is given, so the list reaches the database in the order the provider
            // returns.
            cursor = context.getContentResolver().query(MUSIC_URI, projection, selection, null, null);

            if (cursor != null) {

                // hash map lưu lại genre ignore mà mình cần tìm
                HashMap<String, String> listPathSongIgnoreMap = scanSongOfGenreIgnore(context);

                // The ignore map is built once before this loop, so each row costs one hash lookup
                // instead of a genre query.
                while (cursor.moveToNext()) {

                    // skip songs with unknown artist or missing fields
                    if(StringUtility.isEmpty(cursor.getString(1)) || cursor.getString(1).trim().equalsIgnoreCase("<unknown>")
                            || StringUtility.isEmpty(cursor.getString(6))
                            || StringUtility.isEmpty(cursor.getString(5))
                            || StringUtility.isEmpty(cursor.getString(2))
                            || StringUtility.isEmpty(cursor.getString(7)) || !TextUtils.isDigitsOnly(cursor.getString(5).trim())){
                        // Rows with the artist "<unknown>", a blank or null album, duration,
                        // title, artist or date, or a duration that is not a number are dropped.
                        continue;
                    }

                    // kiểm tra 1 path có trong genre ignore hay không
                    if( listPathSongIgnoreMap.containsKey(cursor.getString(3)) ){
                        continue;
                    }
                    Song rowModelSong   = new Song();
                    // The MediaStore row id is stored as a string; getSongListOfGenre does not set
                    // this field.
                    rowModelSong.setIdSong(String.valueOf(cursor.getLong(0)));
                    rowModelSong.setPlaylistId("0");
                    rowModelSong.setArtist(cursor.getString(1).trim());
                    rowModelSong.setTitle(cursor.getString(2).trim());
                    rowModelSong.setUri(cursor.getString(3).trim());
                    // Milliseconds become whole seconds by integer division, e.g. "215480" gives
                    // 215.
                    rowModelSong.setDuration(Integer.valueOf(cursor.getString(5).trim()) / 1000);
                    rowModelSong.setAlbum(cursor.getString(6).trim());

                    // get date add
                    // The raw DATE_ADDED value is turned into the stored date string by the
                    // helper.
                    String strDate = StringUtility.getDateFromTimestamp(cursor.getString(7).trim());
                    rowModelSong.setDateAdd(strDate);

                    // set song id
                    rowModelSong.setSongId( StringUtility.createSongID(rowModelSong) );
                    // The song id is built from the filled model just above, so any field meant to
                    // affect it must be set before that call. Type 1 is the value both scanners in
                    // this class assign.
                    rowModelSong.setTypeSong(1);
                    listRowModelSongs.add(rowModelSong);
                    countInsertSong++;
                }
            }

            // Elapsed time is logged in whole seconds by integer division, e.g. 1800 ms logs as 1
            // s.
            long timeScanSong  = System.currentTimeMillis();
            SmartLog.e( "Time scan song: " + (timeScanSong - timeStartScanSong)/1000 + " s");

            // insert list data into database
            databaseManager.insertSongCollection(listRowModelSongs);

            long timeEndScanSong  = System.currentTimeMillis();
            // Covers both the scan and the database insert, so it is at least the scan time logged
            // above.
            long durationTime = (timeEndScanSong - timeStartScanSong)/1000;
            SmartLog.e("Total time scan song: " + durationTime + " s");
        } catch (Exception e) {
            // Any exception in the loop skips the insert, so no song from this scan is stored. A
            // digits-only duration too large for int, such as "3000000000", makes Integer.valueOf
            // throw and ends up here.
            SmartLog.e(context.getString(R.string.daamh_force_restart_app));
            SmartLog.e(e);
        } finally {
            SmartLog.e("Total songs insert: " + countInsertSong);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The context argument is not used; all song rows are deleted through the database manager.
     */
    public void resetSongList(Context context){
        databaseManager.deleteAllSong();
    }

    // collect paths of songs in ignored genres
    public static HashMap<String,String> scanSongOfGenreIgnore(Context context){
        // Returns a map whose keys are the trimmed file paths of music rows in the ignored genres;
        // the values are empty strings, so the map works as a set. A null genre cursor gives an
        // empty map.
        String pathSongTemp;

        // load bảng genre
        String GENRE_ID             = MediaStore.Audio.Genres._ID;
        String GENRE_NAME           = MediaStore.Audio.Genres.NAME;

        Cursor c = context.getContentResolver().query(
                GENRES_URI,
                new String[]{GENRE_ID, GENRE_NAME},
                null,
                null,
                null
        );


        // load songs of each genre
        String[] projectionGenreMusic =
                {
                        MediaStore.Audio.Media.DATA,
                };
        String selectionGenre = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        HashMap<String,String> pathSongIgnoreMap = new HashMap<>();
        if (c != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
            // runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {


                String genreName = c.getString(1);
                String genreId = c.getString(0);

                if(genreName.equalsIgnoreCase(GENRE_SONG_IGNORE[0])
                || genreName.equalsIgnoreCase(GENRE_SONG_IGNORE[1])
                || genreName.equalsIgnoreCase(GENRE_SONG_IGNORE[2]) ){
                    // get list song by genre
                    // update uri and query music
                    Uri media = MediaStore.Audio.Genres.Members.getContentUri("external", Long.valueOf(genreId));

                    // The members query uses the genre id read as a string and parsed with
                    // Long.valueOf, and it applies the same music-only filter as the main scan.
                    Cursor musicCursorTemp = context.getContentResolver().query(
                            media,
                            projectionGenreMusic,
                            selectionGenre,
                            null,
                            null
                    );

                    if (musicCursorTemp != null) {

                        musicCursorTemp.moveToFirst();

                        while (!musicCursorTemp.isAfterLast()) {
                            // Paths are trimmed before they are stored, so keys hold no
                            // surrounding spaces.
                            pathSongTemp = musicCursorTemp.getString(0).trim();

                            // for save path each song of genre ignore
                            if(!pathSongIgnoreMap.containsKey(pathSongTemp)){
                                // A file that belongs to two ignored genres is stored only once.
                                pathSongIgnoreMap.put(pathSongTemp, "");
                            }

                            musicCursorTemp.moveToNext();
                        }
                        // Each member cursor is closed before the outer cursor moves to the next
                        // genre.
                        musicCursorTemp.close();
                    }
                }

                c.moveToNext();
            }
            c.close();
        }

        return pathSongIgnoreMap;
    }

    /**
     * Builds Song models for the members of one genre, using the same row filter and field mapping
     * as processInsertAllSongsToDatabase. It does not set the MediaStore id and does not apply the
     * ignored-genre map, and it returns the list sorted by title.
     */
    public static ArrayList<Song> getSongListOfGenre(Context context, long genreId) {
        Song rowModelSong;

        // update uri and query music
        Uri genreMembersUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);

        Cursor cursor = null;
        ArrayList<Song> songListOfGenre = new ArrayList<>();
        try {

            String[] projection =
                    {
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.DATE_ADDED,
                    };
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";


            cursor = context.getContentResolver().query(genreMembersUri, projection, selection, null, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {

                    // skip songs with unknown artist or missing fields
                    if(StringUtility.isEmpty(cursor.getString(1)) || cursor.getString(1).trim().equalsIgnoreCase("<unknown>")
                            || StringUtility.isEmpty(cursor.getString(6))
                            || StringUtility.isEmpty(cursor.getString(5))
                            || StringUtility.isEmpty(cursor.getString(2))
                            || StringUtility.isEmpty(cursor.getString(7)) || !TextUtils.isDigitsOnly(cursor.getString(5).trim())){
                        continue;
                    }

                    rowModelSong   = new Song();
                    rowModelSong.setPlaylistId("0");
                    rowModelSong.setArtist(cursor.getString(1).trim());
                    rowModelSong.setTitle(cursor.getString(2).trim());
                    rowModelSong.setUri(cursor.getString(3).trim());
                    rowModelSong.setDuration(Integer.valueOf(cursor.getString(5).trim()) / 1000);
                    rowModelSong.setAlbum(cursor.getString(6).trim());

                    // get date add
                    String strDate = StringUtility.getDateFromTimestamp(cursor.getString(7).trim());
                    rowModelSong.setDateAdd(strDate);

                    // set song id
                    rowModelSong.setSongId( StringUtility.createSongID(rowModelSong) );
                    rowModelSong.setTypeSong(1);
                    songListOfGenre.add(rowModelSong);
                }
            }

        } catch (Exception e) {
            // Rows added before the exception stay in the list and are still sorted and returned.
            SmartLog.e(context.getString(R.string.dasp_genre_karaoke_not_support));
            SmartLog.e(TAG,"getSongListOfGenre() - Genre: " + genreId + ", number songs insert:" + 0);
        }
        // Runs after both the normal path and the caught-exception path.
        if (cursor != null) {
            cursor.close();
        }

        // Titles are compared ignoring case, e.g. "apple" sorts before "Banana"; scanGenreOnDevice
        // relies on this order to choose its first song.
        Collections.sort(songListOfGenre, new Comparator<Song>() {
            public int compare(Song s1, Song s2) {
                return s1.getTitle().compareToIgnoreCase(s2.getTitle());
            }
        });
        return songListOfGenre;
    }

    /**
     * Returns genres that have at least one usable song, sorted by name ignoring case. A null
     * context gives an empty list, and an exception keeps only the genres added before it.
     */
    public static ArrayList<Genre> scanGenreOnDevice(Context context) {

        ArrayList<Song> listSongGenre;
        ArrayList<Genre> listGenre = new ArrayList<>();
        if (context != null) {

            // load bảng genre
            try {

                Uri media = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                String[] projection = { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME };


                // If this cursor is null, moveToNext throws, and the catch below logs it and
                // leaves the list empty.
                Cursor cursor = context.getContentResolver().query(
                        media,
                        projection,
                        null,
                        null,
                        null
                );


                Genre rowModelGenre;
                while (cursor.moveToNext()) {

                    if(StringUtility.isEmpty(cursor.getString(0).trim())
                        || StringUtility.isEmpty(cursor.getString(1).trim())){
                        continue;
                    }


                    rowModelGenre = new Genre();
                    // The numeric id read here is also the one passed to getSongListOfGenre, so
                    // the genre and its member query always match.
                    long idGenre = cursor.getLong(0);
                    rowModelGenre.setId(String.valueOf(idGenre).trim());

                    rowModelGenre.setName(cursor.getString(1).trim());

                    //find number songs, total time songs in genre
                    listSongGenre            = getSongListOfGenre(context, idGenre);
                    // A genre whose members all fail the row filter is left out entirely.
                    if (listSongGenre.size() > 0) {
                        rowModelGenre.setNumberSongs(listSongGenre.size());

                        // tính tổng thời lượng cho song trong danh sách
                        int totalDuration = 0;
                        for (Song rowModelSong: listSongGenre) {
                            totalDuration += rowModelSong.getDuration();
                        }
                        rowModelGenre.setTotalDuration(totalDuration);


                        // find image genre
                        Song rowModelSong = listSongGenre.get(0);
                        // The first song in title order supplies the art, the first-song uri and
                        // the date, e.g. "Angel" rather than "Zebra".
                        rowModelGenre.setAlbumArt(rowModelSong.getAlbumArt());
                        rowModelGenre.setUriFirstSong(rowModelSong.getUri());
                        rowModelGenre.setDateAdd(rowModelSong.getDateAdd());

                        // add genre to list
                        listGenre.add(rowModelGenre);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                SmartLog.e(context.getString(R.string.darfg_genre_list_not_support));
            }

        }

        // Genre names are sorted ignoring case, in the same way getSongListOfGenre sorts titles.
        Collections.sort(listGenre, new Comparator<Genre>() {
            public int compare(Genre s1, Genre s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        return listGenre;
    }

    // remove song
    public static int deleteSongInMediaStore(Context context, Song song) {
        // 1 means no exception was thrown. The row count from delete and the result of File.delete
        // are not checked, so a path that matches no row still returns 1.
        int result = 1; // delete success
        try {

            String uri = song.getUri();
            ContentResolver resolver = context.getContentResolver();

            // The row is matched by its DATA column equal to the song's uri, passed as a bound
            // argument.
            resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{uri});
            // The file on disk is deleted after its MediaStore row.
            File file = new File(song.getUri());
            file.delete();

        } catch (Exception e) {
            result = -1; // delete fail
        }
        return result;
    }

    // remove genre
    public static int deleteGenreInMediaStore(Context context, Genre genre) {
        // Only the genre row with this id is deleted; the audio files in that genre stay on disk.
        int result = 1; // delete success
        try {

            String genreid = genre.getId();
            ContentResolver resolver = context.getContentResolver();

            resolver.delete(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, MediaStore.Audio.Genres._ID + "=?", new String[]{genreid});

        } catch (Exception e) {
            result = -1; // delete fail
        }
        return result;
    }
}
