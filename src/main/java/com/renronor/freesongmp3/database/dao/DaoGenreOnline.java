/*
 * Stores genre records (id, name and album art) in one table through the shared DBConnection and
 * reads them back as a list. insertRow writes one genre per call, deleteAll empties the table, and
 * selectAllGenreOnline returns one stored genre per id, sorted by name. Each of these opens a
 * session before touching the table and closes it afterwards.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.Genre;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoGenreOnline extends DaoBase {

    public DaoGenreOnline(Context context) {
        super(context);
    }

    /**
     * Keys must match the names read in convertCursorToRowModelGenre.
     */
    public ContentValues convertGenreToValues(Genre row) {
        ContentValues value = new ContentValues();
        value.put("idGenre_itubemusicmp3", row.getId());
        value.put("nameGenre_itubemusicmp3", row.getName());
        value.put("albumArt_itubemusicmp3", row.getAlbumArt());

        return value;
    }

    /**
     * Returns -1 without writing when no session opens. There is no check for an existing id, and
     * duplicates are only collapsed when reading.
     */
    public long insertRow(Genre row) {
        long rowId = -1;
        if (!dbConnection.openSession()) {
            return rowId;
        }
        SmartLog.d(tag, "inserting row");
        ContentValues values = convertGenreToValues(row);
        rowId = dbConnection.insert("tb_genre_online_itubemusicmp3", null, values);
        dbConnection.closeSession();
        return rowId;
    }

    /**
     * Passes no where clause, so the delete is not limited to any genre. Returns -1 when no
     * session opens.
     */
    public int deleteAll() {
        int res = -1;
        if (dbConnection.openSession()) {
            SmartLog.d(tag, "deleting all song");
            res = dbConnection.delete("tb_genre_online_itubemusicmp3", null, null);
            dbConnection.closeSession();
        }
        return res;
    }

    public List<Genre> selectAllGenreOnline() {
        List<Genre> genres = new ArrayList<>();
        try {
            if (!dbConnection.openSession()) {
                return genres;
            }
            SmartLog.d(tag, "selecting songs on playlist");

            // GROUP BY keeps one row per genre id, and names sort case-insensitively from A to Z.
            // An empty list is returned on failure.
            String sql = "SELECT * FROM tb_genre_online_itubemusicmp3 GROUP BY idGenre_itubemusicmp3 ORDER BY nameGenre_itubemusicmp3 COLLATE NOCASE ASC";

            Cursor cursor = dbConnection.rawQuery(sql, null);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        Genre row = convertCursorToRowModelGenre(cursor);
                        genres.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbConnection.closeSession();
        }
        return genres;
    }

    /**
     * Reads only the current cursor row; the caller must position the cursor first.
     */
    public static Genre convertCursorToRowModelGenre(Cursor cursor) {
        Genre genreOnline = new Genre();
        genreOnline.setId(cursor.getString(cursor.getColumnIndex("idGenre_itubemusicmp3")));
        genreOnline.setName(cursor.getString(cursor.getColumnIndex("nameGenre_itubemusicmp3")));
        genreOnline.setAlbumArt(cursor.getString(cursor.getColumnIndex("albumArt_itubemusicmp3")));
        return genreOnline;
    }
}
