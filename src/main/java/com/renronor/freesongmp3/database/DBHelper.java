/*
 * Opens the app's SQLite database through SQLiteOpenHelper, builds its tables on first open, and
 * rebuilds the youtube song table in a new layout when upgrading from version 1 to 2. Callers
 * first call openSession, which stores the writable database in a field that every data method
 * then uses, and finish with closeSession. Each data method wraps its single call in its own
 * transaction on that shared handle. It turns a thrown exception into a sentinel result: -1 for
 * insert and delete, 0 for update, null for the two query methods.
 */
package com.renronor.freesongmp3.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renronor.freesongmp3.utilbase.SmartLog;

import java.io.IOException;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Null until the first successful openSession. Every data method calls beginTransaction on it
     * before its try block, so calling one before openSession throws NullPointerException to the
     * caller instead of returning the sentinel value.
     */
    private SQLiteDatabase sqLiteDatabase;
    ///tb_playlist_itubemusicmp3
    private String sqlCreateTablePlaylist = "CREATE TABLE tb_playlist_itubemusicmp3( id TEXT PRIMARY KEY NOT NULL," +
            " name_itubemusicmp3 TEXT, uri_itubemusicmp3 TEXT, date_add_itubemusicmp3 TEXT, type_itubemusicmp3 INTEGER);";
    /// tb_playlist_song_itubemusicmp3
    private String sqlCreateTablePlaylistSong = "CREATE TABLE tb_playlist_song_itubemusicmp3( id INTEGER PRIMARY KEY ," +
            " id_playlist_itubemusicmp3 TEXT, id_song_itubemusicmp3 TEXT, date_add_itubemusicmp3 TEXT, type_playlist_itubemusicmp3 INTEGER);";
    /**
     * Because id alone is already unique, the UNIQUE pair on song id and id never rejects a row,
     * so one song id may appear in several rows. Song id and playlist id must be non-null.
     */
    private String sqlCreateTableSong = "CREATE TABLE tb_song_itubemusicmp3( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            " _idSong_itubemusicmp3 TEXT NOT NULL, song_id_itubemusicmp3 TEXT NOT NULL, song_title_itubemusicmp3 TEXT, " +
            "song_album_itubemusicmp3 TEXT, song_genre_itubemusicmp3 TEXT, song_album_art_itubemusicmp3 TEXT, " +
            "song_artist_itubemusicmp3 TEXT, song_playlist_id_itubemusicmp3 TEXT NOT NULL, song_uri_itubemusicmp3 TEXT, " +
            "song_duration_itubemusicmp3 INTEGER, song_played_count_itubemusicmp3 INTEGER, song_point_itubemusicmp3 INTEGER," +
            " song_username_itubemusicmp3 TEXT, song_channel_itubemusicmp3 TEXT, song_level_like_itubemusicmp3 INTEGER, song_type_song_itubemusicmp3 INTEGER," +
            " song_option1_itubemusicmp3 TEXT, song_option2_itubemusicmp3 TEXT, song_option3_itubemusicmp3 TEXT, song_date_add_itubemusicmp3 TEXT, " +
            "UNIQUE (song_id_itubemusicmp3, id));";

    /**
     * Has the same columns as tb_song_itubemusicmp3, plus columns for preview, share link, store
     * type, cache and preview flags, album and artist ids, and play date. The pair constraint
     * behaves the same way.
     */
    private String sqlCreateTableSongOnline = "CREATE TABLE tb_song_online_itubemusicmp3( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            " _idSong_itubemusicmp3 TEXT NOT NULL, song_id_itubemusicmp3 TEXT NOT NULL, song_title_itubemusicmp3 TEXT, " +
            "song_album_itubemusicmp3 TEXT, song_genre_itubemusicmp3 TEXT, song_album_art_itubemusicmp3 TEXT, " +
            "song_artist_itubemusicmp3 TEXT, song_playlist_id_itubemusicmp3 TEXT NOT NULL, song_uri_itubemusicmp3 TEXT, " +
            "song_uri_preview_itubemusicmp3 TEXT, song_link_share_itubemusicmp3 TEXT, song_duration_itubemusicmp3 INTEGER, song_duration_preview_itubemusicmp3 INTEGER, song_type_store_itubemusicmp3 INTEGER, song_played_count_itubemusicmp3 INTEGER, song_point_itubemusicmp3 INTEGER," +
            " song_username_itubemusicmp3 TEXT, song_channel_itubemusicmp3 TEXT, song_level_like_itubemusicmp3 INTEGER, song_type_song_itubemusicmp3 INTEGER," +
            " song_is_cached_itubemusicmp3 INTEGER, song_is_preview_itubemusicmp3 INTEGER, song_id_album_itubemusicmp3 TEXT, song_id_artist_itubemusicmp3 TEXT, " +
            "song_option1_itubemusicmp3 TEXT, song_option2_itubemusicmp3 TEXT, song_option3_itubemusicmp3 TEXT, song_date_add_itubemusicmp3 TEXT," +
            " song_date_play_itubemusicmp3 TEXT, UNIQUE (song_id_itubemusicmp3, id));";

    /// tb_song_history_itubemusicmp3
    private String sqlCreateTableSongHistory = "CREATE TABLE tb_song_history_itubemusicmp3( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            " song_id_itubemusicmp3 TEXT NOT NULL, song_duration_itubemusicmp3 INTEGER, song_played_count_itubemusicmp3 INTEGER," +
            " song_seek_time_itubemusicmp3 INTEGER, song_mark_watch_itubemusicmp3 INTEGER, song_point_itubemusicmp3 INTEGER, song_date_add_itubemusicmp3 TEXT," +
            " song_id_video_itubemusicmp3 TEXT, song_option1_itubemusicmp3 TEXT, song_option2_itubemusicmp3 TEXT, song_option3_itubemusicmp3 TEXT);";

    /// create table tb_search_itubemusicmp3
    private String sqlCreateTableSearch = "CREATE TABLE tb_search_itubemusicmp3( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            " search_value_itubemusicmp3 TEXT, search_type_itubemusicmp3 INTEGER, search_date_itubemusicmp3 TEXT);";

    /// create table tb_song_youtube_itubemusicmp3
    private String sqlCreateTableSongYoutube = "CREATE TABLE tb_song_youtube_itubemusicmp3( " +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, song_id_itubemusicmp3 TEXT NOT NULL, song_title_itubemusicmp3 TEXT, " +
            "song_album_itubemusicmp3 TEXT, song_genre_itubemusicmp3 TEXT, song_album_art_itubemusicmp3 TEXT, " +
            "song_artist_itubemusicmp3 TEXT, song_playlist_id_itubemusicmp3 TEXT NOT NULL, song_uri_itubemusicmp3 TEXT," +
            " song_duration_itubemusicmp3 INTEGER, song_author_itubemusicmp3 TEXT, song_rate_itubemusicmp3 TEXT," +
            " song_number_view_itubemusicmp3 TEXT, song_number_rate_itubemusicmp3 TEXT, song_link_comment_itubemusicmp3 TEXT," +
            " song_link_video_itubemusicmp3 TEXT, song_username_itubemusicmp3 TEXT, song_channel_itubemusicmp3 TEXT," +
            " song_option1_itubemusicmp3 TEXT, song_option2_itubemusicmp3 TEXT, song_option3_itubemusicmp3 TEXT, " +
            "youtube_kind_youtube_itubemusicmp3 TEXT, youtube_description_itubemusicmp3 TEXT, youtube_channel_id_itubemusicmp3 TEXT, " +
            "youtube_etag_itubemusicmp3 TEXT, youtube_live_itubemusicmp3 TEXT, youtube_catalog_id_itubemusicmp3 INTEGER," +
            " song_seek_time_itubemusicmp3 INTEGER, song_mark_watch_itubemusicmp3 INTEGER, song_point_itubemusicmp3 INTEGER, song_date_add_itubemusicmp3 TEXT," +
            "typeYoutubeSong_itubemusicmp3 INTEGER,song_played_count_itubemusicmp3 INTEGER, " +
            "UNIQUE (song_id_itubemusicmp3, id) );";

    /**
     * Moving the old table aside frees its name for the new schema, while its rows stay readable
     * under the temp name for the copy step.
     */
    private String sqlRenameForTableSongYoutubeV10 = "AlTER TABLE tb_song_youtube_itubemusicmp3 RENAME TO tb_temp_song_youtube_itubemusicmp3";
    /**
     * Must run only after the copy, since once the table is renamed the old rows exist only in the
     * temp table.
     */
    private String sqlDropTempTableSongYoutubeV10 = "DROP TABLE tb_temp_song_youtube_itubemusicmp3";
    /**
     * Columns pair up by position, and id is left out, so the new table gives each copied row a
     * fresh AUTOINCREMENT id. Kind, description, etag and live become '', catalog id becomes 0,
     * and channel id is filled from song_playlist_id. Every other column copies its namesake. For
     * example, an old row with playlist id X comes out with channel id X and catalog id 0.
     */
    private String sqlInsertOldDatabaseToNewTable = "INSERT INTO tb_song_youtube_itubemusicmp3(song_id_itubemusicmp3, song_title_itubemusicmp3, song_album_itubemusicmp3, song_genre_itubemusicmp3" +
            ", song_album_art_itubemusicmp3, song_artist_itubemusicmp3, song_playlist_id_itubemusicmp3, song_uri_itubemusicmp3" +
            ", song_duration_itubemusicmp3, song_author_itubemusicmp3, song_rate_itubemusicmp3, song_number_view_itubemusicmp3" +
            ", song_number_rate_itubemusicmp3, song_link_comment_itubemusicmp3, song_link_video_itubemusicmp3" +
            ", song_username_itubemusicmp3, song_channel_itubemusicmp3, song_option1_itubemusicmp3, song_option2_itubemusicmp3" +
            ", song_option3_itubemusicmp3, youtube_kind_youtube_itubemusicmp3, youtube_description_itubemusicmp3" +
            ", youtube_channel_id_itubemusicmp3, youtube_etag_itubemusicmp3, youtube_live_itubemusicmp3, youtube_catalog_id_itubemusicmp3" +
            ", song_seek_time_itubemusicmp3, song_mark_watch_itubemusicmp3, song_point_itubemusicmp3, song_date_add_itubemusicmp3,typeYoutubeSong_itubemusicmp3,song_played_count_itubemusicmp3)" +
            "SELECT song_id_itubemusicmp3, song_title_itubemusicmp3, song_album_itubemusicmp3, song_genre_itubemusicmp3" +
            ", song_album_art_itubemusicmp3, song_artist_itubemusicmp3, song_playlist_id_itubemusicmp3, song_uri_itubemusicmp3" +
            ", song_duration_itubemusicmp3, song_author_itubemusicmp3, song_rate_itubemusicmp3, song_number_view_itubemusicmp3" +
            ", song_number_rate_itubemusicmp3, song_link_comment_itubemusicmp3, song_link_video_itubemusicmp3" +
            ", song_username_itubemusicmp3, song_channel_itubemusicmp3, song_option1_itubemusicmp3, song_option2_itubemusicmp3" +
            ", song_option3_itubemusicmp3, '', '', song_playlist_id_itubemusicmp3" +
            ", '', '', 0, song_seek_time_itubemusicmp3" +
            ", song_mark_watch_itubemusicmp3, song_point_itubemusicmp3, song_date_add_itubemusicmp3,typeYoutubeSong_itubemusicmp3,song_played_count_itubemusicmp3" +
            " FROM tb_temp_song_youtube_itubemusicmp3";

    private String sqlCreateTableArtistYoutube = "CREATE TABLE tb_artist_youtube_itubemusicmp3( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            " artistId_itubemusicmp3 TEXT NOT NULL, name_itubemusicmp3 TEXT, album_itubemusicmp3 TEXT, " +
            "username_itubemusicmp3 TEXT, des_itubemusicmp3 TEXT, uri_itubemusicmp3 TEXT, " +
            "channel_id_itubemusicmp3 TEXT, comment_count_itubemusicmp3 INTEGER, subscriber_count_itubemusicmp3 INTEGER, " +
            "total_upload_view_count_itubemusicmp3 INTEGER, video_count_itubemusicmp3 INTEGER, view_count_itubemusicmp3 INTEGER, " +
            "type_artist_itubemusicmp3 INTEGER, date_update_itubemusicmp3 TEXT, option1_itubemusicmp3 TEXT, " +
            "option2_itubemusicmp3 TEXT, option3_itubemusicmp3 TEXT);";

    /**
     * Has the same columns as tb_artist_youtube_itubemusicmp3, under its own table name.
     */
    private String sqlCreateTableTopArtistYoutube = "CREATE TABLE tb_top_artist_youtube_itubemusicmp3( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            " artistId_itubemusicmp3 TEXT NOT NULL, name_itubemusicmp3 TEXT, album_itubemusicmp3 TEXT, " +
            "username_itubemusicmp3 TEXT, des_itubemusicmp3 TEXT, uri_itubemusicmp3 TEXT, " +
            "channel_id_itubemusicmp3 TEXT, comment_count_itubemusicmp3 INTEGER, subscriber_count_itubemusicmp3 INTEGER, " +
            "total_upload_view_count_itubemusicmp3 INTEGER, video_count_itubemusicmp3 INTEGER, view_count_itubemusicmp3 INTEGER, " +
            "type_artist_itubemusicmp3 INTEGER, date_update_itubemusicmp3 TEXT, option1_itubemusicmp3 TEXT, " +
            "option2_itubemusicmp3 TEXT, option3_itubemusicmp3 TEXT);";

    /// create table Album Online

    private String sqlCreateTableAlbumOnline = "CREATE TABLE tb_album_online_itubemusicmp3( albumId_itubemusicmp3 TEXT NOT NULL," +
            " nameAlbum_itubemusicmp3 TEXT, artist_itubemusicmp3 TEXT, song_number_songs_itubemusicmp3 TEXT," +
            " albumDuration_itubemusicmp3 INTEGER, albumArt_itubemusicmp3 TEXT, albumUri_itubemusicmp3 TEXT," +
            " song_date_add_itubemusicmp3 TEXT, albumGenre_itubemusicmp3 TEXT, albumIsCached_itubemusicmp3 INTEGER," +
            " region_id_itubemusicmp3 TEXT, idGenreSong_itubemusicmp3 TEXT, artistId_itubemusicmp3 TEXT, typeAlbum_itubemusicmp3 INTEGER);";
    /// create table tb_region_song
    private String sqlCreateTableRegionSong = "CREATE TABLE tb_region_song_itubemusicmp3 (song_id_itubemusicmp3 TEXT NOT NULL, order_song_album_itubemusicmp3 INTEGER," +
            " region_id_itubemusicmp3 TEXT, idGenreSong_itubemusicmp3 TEXT);";
    /// create table tb_region_album
    private String sqlCreateTableRegionAlbum = "CREATE TABLE tb_region_album_itubemusicmp3 (albumId_itubemusicmp3 TEXT NOT NULL, order_song_album_itubemusicmp3 INTEGER, typeAlbum_itubemusicmp3 INTEGER," +
            " region_id_itubemusicmp3 TEXT, idGenreSong_itubemusicmp3 TEXT, artistId_itubemusicmp3 TEXT);";

    /// create table tb_genre
    private String sqlCreateTableGenreOnline = "CREATE TABLE tb_genre_online_itubemusicmp3 (idGenre_itubemusicmp3 TEXT NOT NULL, nameGenre_itubemusicmp3 TEXT, albumArt_itubemusicmp3 TEXT);";

    /**
     * Nothing is opened here. SQLiteOpenHelper creates or upgrades the file on the first
     * getWritableDatabase call, which happens in openSession. A null factory gives default
     * cursors.
     */
    public DBHelper(Context context) {
        super(context, DBConfig.getDBName(), null, DBConfig.getDBVersion());
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no schema version yet, during
     * the first open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            createDatabase(db);

        } catch (IOException e) {
            SmartLog.e("DatabaseHelper", "err create database" + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled. Any other pair of versions leaves the
        // schema unchanged; for example, going from 1 to 3 runs nothing here.
        if (oldVersion == 1 && newVersion == 2) {
            db.beginTransaction();
            try {
                //Rename the existing youtube song table to a temp table
                db.execSQL(sqlRenameForTableSongYoutubeV10);
                //Create the youtube song table with the new columns
                db.execSQL(sqlCreateTableSongYoutube);
                //Copy the old rows into the new table
                db.execSQL(sqlInsertOldDatabaseToNewTable);
                db.execSQL(sqlDropTempTableSongYoutubeV10);
                // Reached only when the rename, create, copy and drop all ran without an
                // SQLException.
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                // Not marked successful, so every step rolls back and the version is not raised.
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Creates eleven tables in one transaction. None of them declares a foreign key, so the order
     * of the CREATE statements does not matter.
     */
    private void createDatabase(SQLiteDatabase db) throws IOException {
        try {
            db.beginTransaction();

            //create table tb_playlist_itubemusicmp3
            db.execSQL(sqlCreateTablePlaylist);

            ///create table song

            db.execSQL(sqlCreateTableSong);

            ///create table song online
            db.execSQL(sqlCreateTableSongOnline);
            ///create table playlist_song_itubemusicmp3

            db.execSQL(sqlCreateTablePlaylistSong);

            ///create table song youtube itubemusicmp3
            db.execSQL(sqlCreateTableSongYoutube);

            ///create table song history itubemusicmp3
            db.execSQL(sqlCreateTableSongHistory);

            /// create table search
            db.execSQL(sqlCreateTableSearch);

            ///create table sqlCreateTableAlbumOnline
            db.execSQL(sqlCreateTableAlbumOnline);

            /// create table region song

            db.execSQL(sqlCreateTableRegionSong);

            /// create table region album
            db.execSQL(sqlCreateTableRegionAlbum);

            /// create  table  genre
            db.execSQL(sqlCreateTableGenreOnline);

            // Set only after the last CREATE, so if any statement fails, none of the tables is
            // kept.
            db.setTransactionSuccessful();

            SmartLog.d("DatabaseHelper", "created database");

        } catch (SQLException e) {
            // The error is only printed and not rethrown, so onCreate still returns normally.
            e.printStackTrace();
        } finally {
            // Commits when the transaction was marked successful; otherwise every CREATE is rolled
            // back.
            db.endTransaction();
        }

    }

    /**
     * Must return true before the data methods are used. On failure sqLiteDatabase keeps its
     * previous value, which is null if it was never opened. The open may run onCreate or
     * onUpgrade. Each session holds its own reference to the shared database, so closeSession on
     * one thread does not close it under another thread's session.
     */
    public boolean openSession() {
        boolean success;

        try {
            sqLiteDatabase = this.getWritableDatabase();
            // Adds one reference to the shared database. The close in closeSession gives back one
            // reference, and the connection closes only when no references remain.
            sqLiteDatabase.acquireReference();
            success = true;

        } catch (RuntimeException e) {
            // getWritableDatabase throws an SQLiteException, which is a RuntimeException, when the
            // file cannot be opened or created. Catching it here makes the caller get false
            // instead of a crash.
            Log.e("DatabaseHelper", "Cannot open DB");
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public void closeSession() {
        try {
            // Gives back the reference taken in openSession. If no session ever opened,
            // sqLiteDatabase is null, and the NullPointerException is caught and logged like any
            // other close failure.
            sqLiteDatabase.close();
        } catch (RuntimeException e) {
            Log.e("DatabaseHelper", "Cannot close DB");
            e.printStackTrace();
        }

    }

    ////Insert
    public long insert(String tbName, String nullColumnHack, ContentValues contentValues){
        long res;
        // SQLiteDatabase.insert returns -1 on a rejected row rather than throwing, so this
        // transaction is still marked successful in that case. The catch handles only other
        // exceptions.
        sqLiteDatabase.beginTransaction();
        try {
            res = sqLiteDatabase.insert( tbName, nullColumnHack, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e){
            res = -1;
            // The finally block still runs before this return. Because setTransactionSuccessful
            // was not reached, endTransaction rolls the insert back.
            return res;
        } finally {
            sqLiteDatabase.endTransaction();
        }

        // This is the new row's id, or -1 when SQLite rejected the row.
        return res;
    }

    public long insert(String tbName, String nullColumnHack, List<ContentValues> contentValues){
        // Starting at -1 means an empty list returns -1 with nothing inserted and an empty
        // transaction committed.
        long res = -1;
        sqLiteDatabase.beginTransaction();
        try {
            for(ContentValues contentValue : contentValues){
                // A rejected row returns -1 without throwing, so the loop carries on and the other
                // rows still commit. The result is only the last row's id: rows given ids 7, 8 and
                // 9 return 9, and -1 means only that the last row failed.
                res = sqLiteDatabase.insert( tbName, nullColumnHack, contentValue);
            }
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e){
            // Reached on a thrown exception, such as a null list. None of the rows commit, because
            // the transaction was never marked successful.
            res = -1;
            return res;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return res;
    }


    ////Delete
    public int delete(String tbName, String whereClause, String[] whereArgs){
        // Holds the number of rows deleted: 0 when nothing matched and -1 only when delete threw.
        // A null whereClause deletes every row of the table.
        int res;
        sqLiteDatabase.beginTransaction();
        try {
            res = sqLiteDatabase.delete( tbName, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e){
            res = -1;
            return res;
        }finally {
            sqLiteDatabase.endTransaction();
        }
        return res;
    }

    ////Query

    public Cursor query(String tbName, String[] columns, String selection, String[] selectionArgs,
                        String groupBy,
                        String having,
                        String orderBy){
        // The caller owns the returned cursor and must close it. Its rows are read when the caller
        // first moves it, which is after this transaction has already ended.
        Cursor cursor = null;

        sqLiteDatabase.beginTransaction();
        try {
            cursor = sqLiteDatabase.query(tbName, columns, selection,selectionArgs,groupBy, having, orderBy);
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e){

            // Null means the query could not be built, for example because of a missing table or
            // column, so callers must check for null before reading.
            return null;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return cursor;

    }

    ////Query Raw String Query

    public Cursor rawQuery(String sql, String[] selectionArgs){
        Cursor cursor = null;
        sqLiteDatabase.beginTransaction();
        try {
            // Each ? in sql is bound to the next entry of selectionArgs, in order. The
            // null-on-failure and cursor-ownership rules of query apply here as well.
            cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e){
            return null;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return cursor;
    }

    //// Update
    public int update(String tbName, ContentValues values, String whereClause, String[] whereArgs){
        // Holds the number of rows changed. A null whereClause updates every row.
        int res = 0 ;
        sqLiteDatabase.beginTransaction();
        try {

            res = sqLiteDatabase.update(tbName, values, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e){
            // A null or empty values set makes update throw, and that also comes back as 0, so a
            // failure looks the same as an update that matched no rows.
            res = 0;
            return res;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return res;
    }
}
