/*
 * Stores and reads album records in one table through the shared DBConnection.
 * convertAlbumOnlineToValues and convertCursorToRowModelAlbumOnline map each model field to and
 * from a column. Each insert, update and select wraps its table access between openSession and
 * closeSession. Writes insert one or many rows, or update the rows matching an album id. Reads
 * return one album by id, all albums of one type, or the set of stored album ids. When a session
 * cannot be opened, these methods return -1, null or an empty collection instead of throwing.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.AlbumOnline;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DaoAlbumOnline extends DaoBase {

    public DaoAlbumOnline(Context context) {
        super(context);
    }

    /**
     * Keys here must match the names read back in convertCursorToRowModelAlbumOnline, so a column
     * added to one needs adding to the other. isCached goes in as a boolean and is read back as an
     * int greater than zero.
     */
    public ContentValues convertAlbumOnlineToValues(AlbumOnline row) {
        ContentValues value = new ContentValues();
        value.put("albumId_itubemusicmp3", row.getId());
        value.put("nameAlbum_itubemusicmp3", row.getName());
        value.put("artist_itubemusicmp3", row.getArtist());
        value.put("song_number_songs_itubemusicmp3", row.getNumberSongs());
        value.put("albumDuration_itubemusicmp3", row.getTotalDuration());
        value.put("albumArt_itubemusicmp3", row.getAlbumArt());
        value.put("albumUri_itubemusicmp3", row.getUri());
        value.put("song_date_add_itubemusicmp3", row.getDateAdd());
        value.put("albumGenre_itubemusicmp3", row.getGenre());
        value.put("albumIsCached_itubemusicmp3", row.isCached());
        value.put("region_id_itubemusicmp3", row.getIdNation());
        value.put("idGenreSong_itubemusicmp3", row.getIdGenre());
        value.put("artistId_itubemusicmp3", row.getIdArtist());
        value.put("typeAlbum_itubemusicmp3", row.getTypeAlbum());

        return value;
    }

    /**
     * Returns -1 without writing when no session opens, otherwise whatever dbConnection.insert
     * reports. Unlike updateRow, no lookup by album id is done first.
     */
    public long insertRow(AlbumOnline row) {
        long rowId = -1;
        if (!dbConnection.openSession()) {
            return rowId;
        }
        SmartLog.d(tag, "inserting row");
        ContentValues values = convertAlbumOnlineToValues(row);
        rowId = dbConnection.insert("tb_album_online_itubemusicmp3", null, values);
        dbConnection.closeSession();
        return rowId;
    }

    /**
     * The whole list is converted before a single dbConnection.insert call, so the result is that
     * one long rather than an id per album. It is -1 when no session opens. An empty list still
     * opens a session and reaches the insert call.
     */
    public long insertRowCollection(List<AlbumOnline> albums) {
        long rowId = -1;
        if (!dbConnection.openSession()) {
            return rowId;
        }
        SmartLog.d(tag, "inserting collection");
        List<ContentValues> values = new ArrayList<>();
        for (AlbumOnline row : albums) {
            ContentValues value = convertAlbumOnlineToValues(row);
            values.add(value);
        }
        rowId = dbConnection.insert("tb_album_online_itubemusicmp3", null, values);
        dbConnection.closeSession();
        return rowId;
    }

    /**
     * The album must already exist: selectRow runs first in its own session and closes it, and -1
     * is returned when it finds nothing. A second session is then opened for the write.
     */
    public int updateRow(AlbumOnline row) {
        AlbumOnline storageRow = selectRow(row.getId());
        if (storageRow == null) {
            return -1;
        }

        int res = -1;
        if (dbConnection.openSession()) {
            SmartLog.d(tag, "updating row");
            // The table is queried again inside this session. An empty or null cursor leaves res
            // at -1.
            Cursor cursor = dbConnection.query("tb_album_online_itubemusicmp3", null, "albumId_itubemusicmp3=?", new String[]{row.getId()}, null, null, null);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0) {
                    try {
                        ContentValues value = convertAlbumOnlineToValues(row);
                        // Every column, albumId included, is overwritten from row. All stored rows
                        // with this album id get the same values. A thrown exception is swallowed,
                        // so res stays -1.
                        res = dbConnection.update("tb_album_online_itubemusicmp3", value, "albumId_itubemusicmp3=?", new String[]{row.getId()});
                    } catch (Exception ex) {

                    }
                } else {
                    res = -1;
                }
                cursor.close();
            }
            dbConnection.closeSession();
        }
        return res;
    }

    /**
     * Returns null when no session opens, nothing matches, or an exception is caught. If several
     * rows share the id, only the first row the cursor yields is converted. The finally block runs
     * closeSession even after the early return.
     */
    public AlbumOnline selectRow(String id) {
        AlbumOnline row = null;
        try {
            if (!dbConnection.openSession()) {
                return row;
            }

            Cursor cursor = dbConnection.query("tb_album_online_itubemusicmp3", null, "albumId_itubemusicmp3=?", new String[]{id}, null, null, null);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0) {
                    cursor.moveToFirst();
                    row = convertCursorToRowModelAlbumOnline(cursor);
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
     * Always returns a list, never null; it is empty on session failure, no rows, or a caught
     * exception.
     */
    public List<AlbumOnline> selectAllAlbumOnline(int typeAlbum) {
        List<AlbumOnline> albums = new ArrayList<>();
        try {
            if (!dbConnection.openSession()) {
                return albums;
            }
            SmartLog.d(tag, "selecting songs on playlist");

            // typeAlbum is concatenated as an int, e.g. 2 gives "typeAlbum_itubemusicmp3 =2".
            // GROUP BY collapses duplicate album ids to one row each, and names sort
            // case-insensitively from Z to A.
            String sql = "SELECT * FROM tb_album_online_itubemusicmp3 WHERE typeAlbum_itubemusicmp3 =" + String.valueOf(typeAlbum) + " GROUP BY albumId_itubemusicmp3 ORDER BY nameAlbum_itubemusicmp3 COLLATE NOCASE DESC";

            Cursor cursor = dbConnection.rawQuery(sql, null);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        AlbumOnline row = convertCursorToRowModelAlbumOnline(cursor);
                        albums.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbConnection.closeSession();
        }
        return albums;
    }

    /**
     * The map serves as a set: keys are the distinct album ids and every value is an empty string.
     * On a caught exception the error is logged and the ids gathered so far are returned.
     */
    public HashMap<String, String> selectAllAlbumId() {
        HashMap<String, String> albumsId = new HashMap<>();
        try {
            if (!dbConnection.openSession()) {
                return albumsId;
            }
            SmartLog.d(tag, "selecting songs on playlist");

            String sql = "SELECT albumId_itubemusicmp3 FROM " +
                    "tb_album_online_itubemusicmp3 GROUP BY albumId_itubemusicmp3";
            Cursor cursor = dbConnection.rawQuery(sql, null);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        String albumId = cursor.getString(cursor.getColumnIndex("albumId_itubemusicmp3"));
                        albumsId.put(albumId, "");
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SmartLog.e("Error get all song database: " + ex.toString());
        } finally {
            dbConnection.closeSession();
        }
        return albumsId;
    }

    /**
     * Reads only the cursor's current row, so the caller must position it first with moveToFirst
     * or a loop. Columns are looked up by name, so any column order from SELECT * works.
     */
    public static AlbumOnline convertCursorToRowModelAlbumOnline(Cursor cursor) {
        AlbumOnline rowModelAlbumOnline = new AlbumOnline();
        rowModelAlbumOnline.setId(cursor.getString(cursor.getColumnIndex("albumId_itubemusicmp3")));
        rowModelAlbumOnline.setName(cursor.getString(cursor.getColumnIndex("nameAlbum_itubemusicmp3")));
        rowModelAlbumOnline.setArtist(cursor.getString(cursor.getColumnIndex("artist_itubemusicmp3")));
        rowModelAlbumOnline.setNumberSongs(cursor.getInt(cursor.getColumnIndex("song_number_songs_itubemusicmp3")));
        rowModelAlbumOnline.setTotalDuration(cursor.getInt(cursor.getColumnIndex("albumDuration_itubemusicmp3")));
        rowModelAlbumOnline.setAlbumArt(cursor.getString(cursor.getColumnIndex("albumArt_itubemusicmp3")));
        rowModelAlbumOnline.setUri(cursor.getString(cursor.getColumnIndex("albumUri_itubemusicmp3")));
        rowModelAlbumOnline.setDateAdd(cursor.getString(cursor.getColumnIndex("song_date_add_itubemusicmp3")));
        rowModelAlbumOnline.setGenre(cursor.getString(cursor.getColumnIndex("albumGenre_itubemusicmp3")));
        // Any stored value above zero reads back as cached, e.g. 1 gives true and 0 gives false.
        rowModelAlbumOnline.setCached(cursor.getInt(cursor.getColumnIndex("albumIsCached_itubemusicmp3")) > 0);
        rowModelAlbumOnline.setIdNation(cursor.getString(cursor.getColumnIndex("region_id_itubemusicmp3")));
        rowModelAlbumOnline.setIdGenre(cursor.getString(cursor.getColumnIndex("idGenreSong_itubemusicmp3")));
        rowModelAlbumOnline.setIdArtist(cursor.getString(cursor.getColumnIndex("artistId_itubemusicmp3")));
        rowModelAlbumOnline.setTypeAlbum(cursor.getInt(cursor.getColumnIndex("typeAlbum_itubemusicmp3")));
        return rowModelAlbumOnline;
    }

}
