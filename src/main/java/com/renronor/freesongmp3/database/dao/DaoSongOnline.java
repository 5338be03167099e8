/*
 * Stores, reads and converts song records in the local table tb_song_online_itubemusicmp3, using
 * the dbConnection and tag inherited from DaoBase. Each public query opens a session, runs its
 * statement, turns each cursor row into a Song through convertCursorToRowModelSong and closes the
 * session again, so calls never nest sessions. The exception is updateRow, which first calls
 * selectRow; that call opens and closes its own session before updateRow opens a second one.
 * Writes go the other way: convertSongToValues builds the column map for inserts, and updateRow
 * builds its own map. convertSongYoutubeToSong turns a SongYoutube into a Song before it is
 * stored.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All column and table names are written inline as string literals, so renaming a column means
 * editing every query and map in this class.
 */
public class DaoSongOnline extends DaoBase {

    public DaoSongOnline(Context context) {
        super(context);
    }

    /**
     * Maps every column an insert writes to the matching Song getter. The row's own key "id" is
     * put as SQL NULL rather than left out, so the database decides what value the new row gets.
     * song_point is not written here, while updateRow does write it; updateRow in turn does not
     * write _idSong, song_id_album or song_id_artist, so a change to the column set must be made
     * in both places.
     */
    public ContentValues convertSongToValues(Song row) {
        ContentValues value = new ContentValues();
        value.putNull("id");
        value.put("_idSong_itubemusicmp3", row.getIdSong());
        value.put("song_id_itubemusicmp3", row.getSongId());
        value.put("song_title_itubemusicmp3", row.getTitle());
        value.put("song_album_itubemusicmp3", row.getAlbum());
        value.put("song_genre_itubemusicmp3", row.getGenre());
        value.put("song_album_art_itubemusicmp3", row.getAlbumArt());
        value.put("song_artist_itubemusicmp3", row.getArtist());
        value.put("song_playlist_id_itubemusicmp3", row.getPlaylistId());
        value.put("song_uri_itubemusicmp3", row.getUri());
        value.put("song_link_share_itubemusicmp3", row.getLinkShare());
        value.put("song_duration_itubemusicmp3", row.getDuration());
        value.put("song_played_count_itubemusicmp3", row.getPlayedCount());
        value.put("song_type_store_itubemusicmp3", row.getTypeStore());
        value.put("song_date_add_itubemusicmp3", row.getDateAdd());
        value.put("song_date_play_itubemusicmp3", row.getDatePlay());
        value.put("song_username_itubemusicmp3", row.getUsername());
        value.put("song_channel_itubemusicmp3", row.getChannel());
        value.put("song_level_like_itubemusicmp3", row.getLevelLike());
        value.put("song_type_song_itubemusicmp3", row.getTypeSong());
        value.put("song_uri_preview_itubemusicmp3", row.getUriPreview());
        value.put("song_duration_preview_itubemusicmp3", row.getDurationPreview());
        value.put("song_is_cached_itubemusicmp3", row.getStatusCached());
        // The boolean from isPreview goes in as a boolean value; convertCursorToRowModelSong reads
        // it back with getInt and treats anything above 0 as true.
        value.put("song_is_preview_itubemusicmp3", row.isPreview());

        value.put("song_id_album_itubemusicmp3", row.getIdAlbum());
        value.put("song_id_artist_itubemusicmp3", row.getIdArtist());
        value.put("song_option1_itubemusicmp3", row.getOption1());
        value.put("song_option2_itubemusicmp3", row.getOption2());
        value.put("song_option3_itubemusicmp3", row.getOption3());

        return value;
    }

    /**
     * Returns -1 without touching the database when the session cannot be opened; otherwise it
     * returns whatever dbConnection.insert reports for the whole batch. An empty collection still
     * opens a session and passes an empty list on.
     */
    public long insertRowCollection(List<Song> collection) {
        long res = -1;

        if (!dbConnection.openSession())
            return res;

        SmartLog.d(tag, "inserting collection");
        List<ContentValues> values = new ArrayList<ContentValues>();

        // Every Song is converted before the insert call, so one batch call covers the whole list
        // rather than one call per row.
        for (Song row : collection) {
            ContentValues value = convertSongToValues(row);
            values.add(value);
        }

        res = dbConnection.insert("tb_song_online_itubemusicmp3", null, values);
        dbConnection.closeSession();

        return res;
    }

    /**
     * Passing null for both the where clause and its arguments removes every row of the table. The
     * result is -1 only when the session could not be opened; otherwise it is the value that
     * dbConnection.delete reports.
     */
    public int deleteAll() {
        int res = -1;
        if (dbConnection.openSession()) {
            SmartLog.d(tag, "deleting all song");
            res = dbConnection.delete("tb_song_online_itubemusicmp3", null, null);
            dbConnection.closeSession();
        }
        return res;
    }


    /**
     * Returns -1 in four cases: selectRow finds no row with this song id, the session cannot be
     * opened, the second lookup finds no row, or building and running the update throws. In each
     * other case it returns the value of dbConnection.update.
     */
    public long updateRow(Song row) {
        long res = -1;
        // selectRow opens and closes its own session, so this check must finish before the session
        // below is opened.
        Song old = selectRow(row.getSongId());
        if(old == null){
            return -1;
        }

        if (!dbConnection.openSession())
            return res;

        SmartLog.d(tag, "updating row");
        String where = "song_id_itubemusicmp3" + "=?";
        String[] whereArgs = new String[]{row.getSongId()};

        // The same song_id lookup is run again inside this session, so a row deleted between the
        // two sessions gives -1 instead of an update that changes nothing.
        Cursor cursor = dbConnection.query("tb_song_online_itubemusicmp3", null, where, whereArgs, null, null, null);

        if (cursor != null) {
            int rows = cursor.getCount();
            if (rows > 0) {
                try {
                    ContentValues value = new ContentValues();
                    value.put("song_id_itubemusicmp3", row.getSongId());
                    value.put("song_title_itubemusicmp3", row.getTitle());
                    value.put("song_album_itubemusicmp3", row.getAlbum());
                    value.put("song_genre_itubemusicmp3", row.getGenre());
                    value.put("song_album_art_itubemusicmp3", row.getAlbumArt());
                    value.put("song_artist_itubemusicmp3", row.getArtist());
                    value.put("song_playlist_id_itubemusicmp3", row.getPlaylistId());
                    value.put("song_uri_itubemusicmp3", row.getUri());
                    value.put("song_link_share_itubemusicmp3", row.getLinkShare());
                    value.put("song_duration_itubemusicmp3", row.getDuration());
                    value.put("song_played_count_itubemusicmp3", row.getPlayedCount());
                    value.put("song_point_itubemusicmp3", row.getPoint());
                    value.put("song_date_add_itubemusicmp3", row.getDateAdd());
                    value.put("song_date_play_itubemusicmp3", row.getDatePlay());
                    value.put("song_username_itubemusicmp3", row.getUsername());
                    value.put("song_channel_itubemusicmp3", row.getChannel());
                    value.put("song_level_like_itubemusicmp3", row.getLevelLike());
                    value.put("song_type_song_itubemusicmp3", row.getTypeSong());
                    value.put("song_uri_preview_itubemusicmp3", row.getUriPreview());
                    value.put("song_duration_preview_itubemusicmp3", row.getDurationPreview());
                    value.put("song_type_store_itubemusicmp3", row.getTypeStore());
                    value.put("song_is_cached_itubemusicmp3", row.getStatusCached());
                    value.put("song_is_preview_itubemusicmp3", row.isPreview());
                    value.put("song_option1_itubemusicmp3", row.getOption1());
                    value.put("song_option2_itubemusicmp3", row.getOption2());
                    value.put("song_option3_itubemusicmp3", row.getOption3());

                    String whereClause = "song_id_itubemusicmp3" + "=?";
                    // The match uses song_id alone, so every row sharing this song id gets the
                    // same values, and song_id is rewritten with its own value.
                    res = dbConnection.update("tb_song_online_itubemusicmp3", value, whereClause, new String[]{row.getSongId()});
                } catch (Exception ex) {

                }
            } else res = -1;
            // The cursor is closed on both branches, but only when the query returned one;
            // closeSession below runs in every case where the session was opened.
            cursor.close();
        }
        dbConnection.closeSession();
        return res;
    }

    /**
     * Returns the first row whose song_id equals songId, or null when there is none, the session
     * cannot be opened or an exception occurs. The finally block also runs on the early return, so
     * closeSession is called even when openSession returned false.
     */
    public Song selectRow(String songId) {
        Song row = null;
        try {
            if (!dbConnection.openSession())
                return row;
            String where = "song_id_itubemusicmp3" + "=?";
            String[] whereArgs = new String[]{songId};

            Cursor cursor = dbConnection.query("tb_song_online_itubemusicmp3", null, where, whereArgs, null, null, null);

            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0) {
                    // getCount only tells that rows exist; the cursor has to be moved onto the
                    // first one before any column can be read from it.
                    cursor.moveToFirst();
                    row = convertCursorToRowModelSong(cursor);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbConnection.closeSession();
        }

        return row;
    }

    /**
     * Builds a set of every distinct song id in the table, using HashMap keys with an empty string
     * as each value so callers can test membership in constant time. If an exception stops the
     * loop partway, the ids read so far are still returned, after an error log.
     */
    public HashMap<String, String> selectAllSongId() {
        HashMap<String, String> songsId = new HashMap<>();
        try {
            if (!dbConnection.openSession())
                return songsId;
            SmartLog.d(tag, "selecting songs on playlist");
            // GROUP BY on the id yields each id once, and the query selects only that column, so
            // convertCursorToRowModelSong cannot be used on this cursor.
            String sql = "SELECT "
                    + "song_id_itubemusicmp3"
                    + " FROM "
                    + "tb_song_online_itubemusicmp3"
                    + " GROUP BY " + "song_id_itubemusicmp3"
            ;
            Cursor cursor = dbConnection.rawQuery(sql, null);
            if (cursor != null) {
                int rows = cursor.getCount();

                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        String tempSongId = cursor.getString(cursor.getColumnIndex("song_id_itubemusicmp3"));
                        songsId.put(tempSongId, "");
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            SmartLog.e("Error get all song database: " + ex.toString() );
        } finally {
            dbConnection.closeSession();
        }
        return songsId;

    }

    /**
     * Returns one Song per distinct song id whose stored type equals typeStore, sorted by title.
     * An empty list means no match, a failed session or an exception, and the caller cannot tell
     * these apart.
     */
    public ArrayList<Song> selectSongsByTypeStore(int typeStore) {
        ArrayList<Song> songs = new ArrayList<>();

        try {
            if (!dbConnection.openSession())
                return songs;
            SmartLog.d(tag, "selecting songs on playlist");

            // GROUP BY song_id keeps a single row for each id even when the table holds
            // duplicates; for the other columns SQLite takes the values from one row of the group.
            // COLLATE NOCASE ignores case in the sort, so titles "beta" and "Alpha" come back as
            // Alpha, then beta.
            String sql = "SELECT * FROM "
                    + "tb_song_online_itubemusicmp3"
                    + " WHERE " + "song_type_store_itubemusicmp3" + "=?"
                    + " GROUP BY " + "song_id_itubemusicmp3"
                    + " ORDER BY " + "song_title_itubemusicmp3" + " COLLATE NOCASE ASC";
            // The int is bound as its decimal string, so a typeStore of 2 is sent as "2" and is
            // compared with the stored column value.
            Cursor cursor = dbConnection.rawQuery(sql, new String[]{String.valueOf(typeStore)});

            if (cursor != null) {
                int rows = cursor.getCount();

                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        Song row = convertCursorToRowModelSong(cursor);
                        songs.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbConnection.closeSession();
        }
        return songs;

    }

    /**
     * Same as selectSongsByTypeStore but also requires song_id_album to equal idAlbum; both
     * conditions must hold for a row to be returned.
     */
    public ArrayList<Song> getSongByAlbumOnline(int typeStore, String idAlbum) {
        ArrayList<Song> songs = new ArrayList<>();

        try {
            if (!dbConnection.openSession())
                return songs;
            SmartLog.d(tag, "selecting songs on playlist");

            String sql = "SELECT * FROM "
                    + "tb_song_online_itubemusicmp3"
                    + " WHERE " + "song_type_store_itubemusicmp3" + "=?" + " and " + "song_id_album_itubemusicmp3" + "=?"
                    + " GROUP BY " + "song_id_itubemusicmp3"
                    + " ORDER BY " + "song_title_itubemusicmp3" + " COLLATE NOCASE ASC";
            // Arguments bind in the order the placeholders appear: typeStore first, then idAlbum.
            Cursor cursor = dbConnection.rawQuery(sql, new String[]{String.valueOf(typeStore), idAlbum});

            if (cursor != null) {
                int rows = cursor.getCount();

                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        Song row = convertCursorToRowModelSong(cursor);
                        songs.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbConnection.closeSession();
        }
        return songs;

    }

    /**
     * Filters only on the album id, so rows of every stored type are returned, one per song id and
     * sorted by title without regard to case.
     */
    public ArrayList<Song> getSongByIdAlbumOnline(String idAlbum) {
        ArrayList<Song> songs = new ArrayList<>();

        try {
            if (!dbConnection.openSession())
                return songs;
            SmartLog.d(tag, "selecting songs on playlist");

            String sql = "SELECT * FROM "
                    + "tb_song_online_itubemusicmp3"
                    + " WHERE " + "song_id_album_itubemusicmp3" + "=?"
                    + " GROUP BY " + "song_id_itubemusicmp3"
                    + " ORDER BY " + "song_title_itubemusicmp3" + " COLLATE NOCASE ASC";
            Cursor cursor = dbConnection.rawQuery(sql, new String[]{idAlbum});

            if (cursor != null) {
                int rows = cursor.getCount();

                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        Song row = convertCursorToRowModelSong(cursor);
                        songs.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbConnection.closeSession();
        }
        return songs;

    }


    /**
     * Filters on store type and artist id, but groups on both song id and title. A song id stored
     * under two different titles therefore appears twice, once for each title.
     */
    public ArrayList<Song> getSongByArtistOnline(int typeStore, String idArtist) {
        ArrayList<Song> songs = new ArrayList<>();

        try {
            if (!dbConnection.openSession())
                return songs;
            SmartLog.d(tag, "selecting songs on playlist");

            String sql = "SELECT * FROM "
                    + "tb_song_online_itubemusicmp3"
                    + " WHERE " + "song_type_store_itubemusicmp3" + "=?" + " and " + "song_id_artist_itubemusicmp3" + "=?"
                    + " GROUP BY " + "song_id_itubemusicmp3" + ", " + "song_title_itubemusicmp3"
                    + " ORDER BY " + "song_title_itubemusicmp3" + " COLLATE NOCASE ASC";
            // typeStore binds to the first placeholder and idArtist to the second.
            Cursor cursor = dbConnection.rawQuery(sql, new String[]{String.valueOf(typeStore), idArtist});

            if (cursor != null) {
                int rows = cursor.getCount();

                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        Song row = convertCursorToRowModelSong(cursor);
                        songs.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbConnection.closeSession();
        }
        return songs;

    }
    /**
     * Same grouping on id and title as getSongByArtistOnline, without the store type filter, so
     * every stored type for this artist is returned.
     */
    public ArrayList<Song> getSongByIdArtist(String idArtist) {
        ArrayList<Song> songs = new ArrayList<>();

        try {
            if (!dbConnection.openSession())
                return songs;
            SmartLog.d(tag, "selecting songs on playlist");

            String sql = "SELECT * FROM "
                    + "tb_song_online_itubemusicmp3"
                    + " WHERE " + "song_id_artist_itubemusicmp3" + "=?"
                    + " GROUP BY " + "song_id_itubemusicmp3" + ", " + "song_title_itubemusicmp3"
                    + " ORDER BY " + "song_title_itubemusicmp3" + " COLLATE NOCASE ASC";
            Cursor cursor = dbConnection.rawQuery(sql, new String[]{ idArtist});

            if (cursor != null) {
                int rows = cursor.getCount();

                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        Song row = convertCursorToRowModelSong(cursor);
                        songs.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbConnection.closeSession();
        }
        return songs;

    }


    /*
      CONVERT CURSOR TO OBJECT
     ------------------------------------------------------------------------------------------------------ */

    public static Song convertCursorToRowModelSong(Cursor cursor) {
        // The cursor must already sit on a row and must contain every column read below;
        // getColumnIndex gives -1 for a missing column, and the read then fails. Because this
        // method is static, the query methods above call it without needing a session of their
        // own, and it leaves the cursor where it found it.
        Song rowModelSong = new Song();
        // Unlike convertSongToValues, which writes id as NULL, this reads the key back, so a Song
        // loaded here carries the key the database assigned to its row.
        rowModelSong.setId(cursor.getLong(cursor.getColumnIndex("id")));
        rowModelSong.setIdSong(cursor.getString(cursor.getColumnIndex("_idSong_itubemusicmp3")));
        rowModelSong.setSongId(cursor.getString(cursor.getColumnIndex("song_id_itubemusicmp3")));
        rowModelSong.setTitle(cursor.getString(cursor.getColumnIndex("song_title_itubemusicmp3")));
        rowModelSong.setAlbum(cursor.getString(cursor.getColumnIndex("song_album_itubemusicmp3")));
        rowModelSong.setGenre(cursor.getString(cursor.getColumnIndex("song_genre_itubemusicmp3")));
        rowModelSong.setAlbumArt(cursor.getString(cursor.getColumnIndex("song_album_art_itubemusicmp3")));
        rowModelSong.setArtist(cursor.getString(cursor.getColumnIndex("song_artist_itubemusicmp3")));
        rowModelSong.setPlaylistId(cursor.getString(cursor.getColumnIndex("song_playlist_id_itubemusicmp3")));
        rowModelSong.setUri(cursor.getString(cursor.getColumnIndex("song_uri_itubemusicmp3")));
        rowModelSong.setLinkShare(cursor.getString(cursor.getColumnIndex("song_link_share_itubemusicmp3")));
        rowModelSong.setDuration(cursor.getInt(cursor.getColumnIndex("song_duration_itubemusicmp3")));
        rowModelSong.setPlayedCount(cursor.getLong(cursor.getColumnIndex("song_played_count_itubemusicmp3")));
        // song_point is read here even though convertSongToValues never writes it, so for inserted
        // rows its value comes from the table.
        rowModelSong.setPoint(cursor.getLong(cursor.getColumnIndex("song_point_itubemusicmp3")));
        rowModelSong.setDateAdd(cursor.getString(cursor.getColumnIndex("song_date_add_itubemusicmp3")));
        rowModelSong.setDatePlay(cursor.getString(cursor.getColumnIndex("song_date_play_itubemusicmp3")));
        rowModelSong.setUsername(cursor.getString(cursor.getColumnIndex("song_username_itubemusicmp3")));
        rowModelSong.setChannel(cursor.getString(cursor.getColumnIndex("song_channel_itubemusicmp3")));
        rowModelSong.setLevelLike(cursor.getInt(cursor.getColumnIndex("song_level_like_itubemusicmp3")));
        rowModelSong.setTypeSong(cursor.getInt(cursor.getColumnIndex("song_type_song_itubemusicmp3")));
        rowModelSong.setUriPreview(cursor.getString(cursor.getColumnIndex("song_uri_preview_itubemusicmp3")));
        rowModelSong.setDurationPreview(cursor.getInt(cursor.getColumnIndex("song_duration_preview_itubemusicmp3")));
        rowModelSong.setTypeStore(cursor.getInt(cursor.getColumnIndex("song_type_store_itubemusicmp3")));
        rowModelSong.setStatusCached(cursor.getInt(cursor.getColumnIndex("song_is_cached_itubemusicmp3")));
        // The stored preview flag becomes a boolean: 1 gives true and 0 gives false.
        rowModelSong.setPreview(cursor.getInt(cursor.getColumnIndex("song_is_preview_itubemusicmp3")) > 0);
        rowModelSong.setIdAlbum(cursor.getString(cursor.getColumnIndex("song_id_album_itubemusicmp3")));
        rowModelSong.setIdArtist(cursor.getString(cursor.getColumnIndex("song_id_artist_itubemusicmp3")));
        rowModelSong.setOption1(cursor.getString(cursor.getColumnIndex("song_option1_itubemusicmp3")));
        rowModelSong.setOption2(cursor.getString(cursor.getColumnIndex("song_option2_itubemusicmp3")));
        rowModelSong.setOption3(cursor.getString(cursor.getColumnIndex("song_option3_itubemusicmp3")));
        return rowModelSong;
    }

    /**
     * Builds a new Song from a SongYoutube by copying the fields listed below; any Song field not
     * set here keeps the value new Song() gives it, such as the link share, the preview data and
     * the level of likes.
     */
    public static Song convertSongYoutubeToSong(SongYoutube songYoutube) {
        Song songOnline = new Song();
        songOnline.setId(songYoutube.getId());
        songOnline.setSongId(songYoutube.getSongId());
        songOnline.setTitle(songYoutube.getTitle());
        songOnline.setAlbum(songYoutube.getAlbum());
        songOnline.setGenre(songYoutube.getGenre());
        songOnline.setAlbumArt(songYoutube.getAlbumArt());
        // Artist is set twice: the setArtist call with getAuthor further down runs later, so the
        // author value is what the returned Song keeps.
        songOnline.setArtist(songYoutube.getArtist());
        songOnline.setPlaylistId(songYoutube.getPlaylistId());
        songOnline.setUri(songYoutube.getUri());
        songOnline.setDuration(songYoutube.getDuration());
        songOnline.setArtist(songYoutube.getAuthor());
        songOnline.setUsername(songYoutube.getUsername());
        // Channel takes the username as well, so username and channel hold the same value on the
        // result.
        songOnline.setChannel(songYoutube.getUsername());
        songOnline.setOption1(songYoutube.getOption1());
        songOnline.setOption2(songYoutube.getOption2());
        songOnline.setOption3(songYoutube.getOption3());
        // Point always starts at 0 rather than being copied from the source.
        songOnline.setPoint(0L);
        songOnline.setPlayedCount(songYoutube.getPlayedCount());
        songOnline.setDateAdd(songYoutube.getDateAdd());
        // The source's YouTube song type becomes the Song's song type, which convertSongToValues
        // then stores in song_type_song.
        songOnline.setTypeSong(songYoutube.getTypeYoutubeSong());

        return songOnline;
    }
}
