/*
 * Persists artist records in one table through the shared DBConnection. Lookups, updates and
 * deletes match on the artist id column, while a separate id column tells individual rows apart.
 * Inserts, updates, deletes and selects each open a session first and close it when done.
 * updateRow and insertOrUpdate call selectRow, which opens and closes its own session, before a
 * further session is opened for the write. selectArtistYoutubeByType reads the highest-id row per
 * channel for one type, and convertCursorToRowModelArtistYoutube turns a positioned cursor row
 * back into a model.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.ArtistYoutube;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoArtistYoutube extends DaoBase {

    public DaoArtistYoutube(Context context) {
        super(context);
    }

    /**
     * Builds values for inserts only. id is put as NULL instead of the model's id, so insertRow
     * never writes a caller-chosen id, while updateRow builds its own values to keep the stored
     * id. Keys must match those read in convertCursorToRowModelArtistYoutube.
     */
    public ContentValues convertArtistToValues(ArtistYoutube row) {
        ContentValues value = new ContentValues();
        value.putNull("id");
        value.put("artistId_itubemusicmp3", row.getArtistId());
        value.put("name_itubemusicmp3", row.getArtistName());
        value.put("album_itubemusicmp3", row.getAlbumArt());
        value.put("username_itubemusicmp3", row.getArtistUsername());
        value.put("des_itubemusicmp3", row.getDes());
        value.put("uri_itubemusicmp3", row.getUri());
        value.put("channel_id_itubemusicmp3", row.getChannelId());
        value.put("uri_itubemusicmp3", row.getUri());
        value.put("comment_count_itubemusicmp3", row.getCommentCount());
        value.put("subscriber_count_itubemusicmp3", row.getSubscriberCount());
        value.put("total_upload_view_count_itubemusicmp3", row.getTotalUploadViewCount());
        value.put("video_count_itubemusicmp3", row.getVideoCount());
        value.put("view_count_itubemusicmp3", row.getViewCount());
        value.put("type_artist_itubemusicmp3", row.getType());
        value.put("date_update_itubemusicmp3", row.getDateUpdate());

        value.put("option1_itubemusicmp3", row.getOption1());
        value.put("option2_itubemusicmp3", row.getOption2());
        value.put("option3_itubemusicmp3", row.getOption3());

        return value;
    }

    /**
     * Returns -1 without writing when no session opens. No check for an existing artist id is made
     * here; insertOrUpdate does that lookup first.
     */
    public long insertRow(ArtistYoutube row) {
        long rowId = -1;
        if (!dbConnection.openSession()) {
            return rowId;
        }
        SmartLog.d(tag, "inserting row");
        ContentValues values = convertArtistToValues(row);
        rowId = dbConnection.insert("tb_artist_youtube_itubemusicmp3", null, values);
        dbConnection.closeSession();
        return rowId;
    }

    /**
     * Looks up by artist id. When nothing is found the row is inserted; otherwise updateRow's int
     * result is returned widened to long.
     */
    public long insertOrUpdate(ArtistYoutube row) {
        // The lookup and the write that follows run in separate sessions. If updateRow then fails,
        // -1 comes back just as for a failed insert.
        ArtistYoutube artistYoutube = selectRow(row.getArtistId());
        if (artistYoutube == null) {
            return insertRow(row);
        }
        return updateRow(row);
    }

    /**
     * Counts matches first and returns 0 without deleting when no row has this artist id. It
     * returns -1 when no session opens or the cursor is null, and otherwise what
     * dbConnection.delete reports. All rows sharing the artist id are removed together.
     */
    public int deleteRow(String id) {
        int res = -1;
        if (dbConnection.openSession()) {
            SmartLog.d(tag, "deleting row");

            Cursor cursor = dbConnection.query("tb_artist_youtube_itubemusicmp3", null, "artistId_itubemusicmp3=?", new String[]{id}, null, null, null);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0) {
                    res = dbConnection.delete("tb_artist_youtube_itubemusicmp3", "artistId_itubemusicmp3=?", new String[]{id});
                } else {
                    res = 0;
                }
                cursor.close();
            }
            dbConnection.closeSession();
        }
        return res;
    }

    /**
     * Passes no where clause or arguments, so the delete is not limited to any artist. Any
     * exception is swallowed and -1 is returned, the same value as a failed session.
     */
    public int deleteAll() {
        int res = -1;
        try {
            if (dbConnection.openSession()) {
                SmartLog.d(tag, "deleting all artist youtube");
                res = dbConnection.delete("tb_artist_youtube_itubemusicmp3", null, null);
                dbConnection.closeSession();
            }
        } catch (Exception ex) {

        }
        return res;
    }

    /**
     * Returns null when no session opens, nothing matches, or an exception is caught. If several
     * rows share the artist id, the first row the cursor yields is returned, and its id is the one
     * updateRow writes back.
     */
    public ArtistYoutube selectRow(String id) {
        ArtistYoutube row = null;
        try {
            if (!dbConnection.openSession()) {
                return row;
            }
            Cursor cursor = dbConnection.query("tb_artist_youtube_itubemusicmp3", null, "artistId_itubemusicmp3=?", new String[]{id}, null, null, null);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0) {
                    cursor.moveToFirst();
                    row = convertCursorToRowModelArtistYoutube(cursor);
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
     * Returns -1 when no stored row has this artist id, the session cannot be opened, or the
     * update throws. Unlike insertRow, this writes the stored row's id back into id.
     */
    public int updateRow(ArtistYoutube row) {
        // The stored row is needed for its id, which is carried into the update values below.
        ArtistYoutube storageRow = selectRow(row.getArtistId());
        if (storageRow == null) {
            return -1;
        }

        int res = -1;
        if (dbConnection.openSession()) {
            SmartLog.d(tag, "updating row");
            Cursor cursor = dbConnection.query("tb_artist_youtube_itubemusicmp3", null, "artistId_itubemusicmp3=?", new String[]{row.getArtistId()}, null, null, null);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0) {
                    try {
                        ContentValues value = new ContentValues();
                        // The remaining values mirror convertArtistToValues, except that id keeps
                        // the stored value instead of NULL, so a column change must be made in
                        // both places.
                        value.put("id", storageRow.getId());
                        value.put("artistId_itubemusicmp3", row.getArtistId());
                        value.put("name_itubemusicmp3", row.getArtistName());
                        value.put("album_itubemusicmp3", row.getAlbumArt());
                        value.put("username_itubemusicmp3", row.getArtistUsername());
                        value.put("des_itubemusicmp3", row.getDes());
                        value.put("uri_itubemusicmp3", row.getUri());
                        value.put("channel_id_itubemusicmp3", row.getChannelId());
                        value.put("uri_itubemusicmp3", row.getUri());
                        value.put("comment_count_itubemusicmp3", row.getCommentCount());
                        value.put("subscriber_count_itubemusicmp3", row.getSubscriberCount());
                        value.put("total_upload_view_count_itubemusicmp3", row.getTotalUploadViewCount());
                        value.put("video_count_itubemusicmp3", row.getVideoCount());
                        value.put("view_count_itubemusicmp3", row.getViewCount());
                        value.put("type_artist_itubemusicmp3", row.getType());
                        value.put("date_update_itubemusicmp3", row.getDateUpdate());

                        value.put("option1_itubemusicmp3", row.getOption1());
                        value.put("option2_itubemusicmp3", row.getOption2());
                        value.put("option3_itubemusicmp3", row.getOption3());
                        // The where clause matches on the artist id column, not on id.
                        res = dbConnection.update("tb_artist_youtube_itubemusicmp3", value, "artistId_itubemusicmp3=?", new String[]{row.getArtistId()});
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
     * Always returns a list, never null; it is empty on session failure, no rows, or a caught
     * exception.
     */
    public List<ArtistYoutube> selectArtistYoutubeByType(int type) {
        List<ArtistYoutube> artists = new ArrayList<ArtistYoutube>();
        try {
            if (!dbConnection.openSession()) {
                return artists;
            }
            SmartLog.d(tag, "select all artist youtube by type");

            // Latest row per channel for the given artist type
            String sql = "SELECT * FROM tb_artist_youtube_itubemusicmp3 WHERE id IN (SELECT MAX(id) FROM tb_artist_youtube_itubemusicmp3 WHERE type_artist_itubemusicmp3=" + type + " GROUP BY channel_id_itubemusicmp3) ORDER BY id COLLATE NOCASE DESC";
            // type is concatenated as an int, e.g. 1 gives "type_artist_itubemusicmp3=1". If rows
            // with ids 3 and 7 share a channel and that type, only row 7 comes back. Results run
            // from the highest id to the lowest.
            Cursor cursor = dbConnection.rawQuery(sql, null);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0 && cursor.moveToFirst()) {
                    do {
                        ArtistYoutube row = convertCursorToRowModelArtistYoutube(cursor);
                        artists.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbConnection.closeSession();
        }
        return artists;
    }

    /**
     * Reads only the cursor's current row, so the caller must move the cursor onto a row first.
     * Columns are found by name, so any column order from SELECT * works.
     */
    public static ArtistYoutube convertCursorToRowModelArtistYoutube(Cursor cursor) {
        ArtistYoutube rowModelArtist = new ArtistYoutube();
        rowModelArtist.setId(cursor.getLong(cursor.getColumnIndex("id")));
        rowModelArtist.setArtistId(cursor.getString(cursor.getColumnIndex("artistId_itubemusicmp3")));
        rowModelArtist.setArtistName(cursor.getString(cursor.getColumnIndex("name_itubemusicmp3")));
        rowModelArtist.setAlbumArt(cursor.getString(cursor.getColumnIndex("album_itubemusicmp3")));
        rowModelArtist.setArtistUsername(cursor.getString(cursor.getColumnIndex("username_itubemusicmp3")));
        rowModelArtist.setDes(cursor.getString(cursor.getColumnIndex("des_itubemusicmp3")));
        rowModelArtist.setUri(cursor.getString(cursor.getColumnIndex("uri_itubemusicmp3")));
        rowModelArtist.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id_itubemusicmp3")));
        rowModelArtist.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count_itubemusicmp3")));
        rowModelArtist.setSubscriberCount(cursor.getInt(cursor.getColumnIndex("subscriber_count_itubemusicmp3")));
        // This total is read as a long, unlike the other counts read as int, so it is not limited
        // to the int range here.
        rowModelArtist.setTotalUploadViewCount(cursor.getLong(cursor.getColumnIndex("total_upload_view_count_itubemusicmp3")));
        rowModelArtist.setVideoCount(cursor.getInt(cursor.getColumnIndex("video_count_itubemusicmp3")));
        rowModelArtist.setViewCount(cursor.getInt(cursor.getColumnIndex("view_count_itubemusicmp3")));
        rowModelArtist.setType(cursor.getInt(cursor.getColumnIndex("type_artist_itubemusicmp3")));
        rowModelArtist.setDateUpdate(cursor.getString(cursor.getColumnIndex("date_update_itubemusicmp3")));

        rowModelArtist.setOption1(cursor.getString(cursor.getColumnIndex("option1_itubemusicmp3")));
        rowModelArtist.setOption2(cursor.getString(cursor.getColumnIndex("option2_itubemusicmp3")));
        rowModelArtist.setOption3(cursor.getString(cursor.getColumnIndex("option3_itubemusicmp3")));

        return rowModelArtist;
    }

}
