/*
 * Manages the link table tb_playlist_song_itubemusicmp3, where each row ties a playlist id to a
 * song id and records a playlist type. Each method opens its own session through the inherited
 * dbConnection and closes it before returning. The deletes check for matching rows first. They
 * return 0 when none exist and -1 when no session or cursor is available. The three select methods
 * join the link table with one of three song tables using the same query shape. Each passes the
 * rows to a converter from DaoSong, DaoSongYoutube or DaoSongOnline.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.PlaylistSong;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoPlaylistSong extends DaoBase {
    public DaoPlaylistSong(Context context) {
        super(context);
    }

    /**
     * The whole list goes to dbConnection.insert in one call. -1 is returned only when no session
     * opens; otherwise the value from that call comes back.
     */
    public long insertRowCollection(List<PlaylistSong> list) {
        long result = -1;
        if (dbConnection.openSession()) {
            SmartLog.d(tag, "inserting RowModelPlaylistSong row");

            List<ContentValues> valueList = new ArrayList<ContentValues>();
            for (PlaylistSong row : list) {
                ContentValues value = new ContentValues();
                // id is written as an explicit null instead of a value from the row.
                value.putNull("id");
                value.put("id_playlist_itubemusicmp3", row.getIdPlaylist());
                value.put("id_song_itubemusicmp3", row.getIdSong());
                // The playlist type is copied onto each link row alongside the two ids.
                value.put("type_playlist_itubemusicmp3", row.getType());
                value.put("date_add_itubemusicmp3", row.getDateAdd());
                valueList.add(value);
            }
            result = dbConnection.insert("tb_playlist_song_itubemusicmp3", null, valueList);

            dbConnection.closeSession();
        }
        return result;
    }

    public int deleteRow(String idPlaylist, String idSong) {
        int result = -1;

        if (dbConnection.openSession()) {
            SmartLog.d(tag, "deleting row");
            // Both ids must match, so only this song's link to this one playlist is removed. The
            // same song stays in any other playlist.
            Cursor cursor = dbConnection.query("tb_playlist_song_itubemusicmp3", null, "id_playlist_itubemusicmp3=? and id_song_itubemusicmp3=?",
                    new String[]{idPlaylist, idSong}, null, null, null);
            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    result = dbConnection.delete("tb_playlist_song_itubemusicmp3", "id_playlist_itubemusicmp3=? and id_song_itubemusicmp3=?", new String[]{idPlaylist, idSong});
                } else {
                    result = 0;
                }
                cursor.close();
            }
            dbConnection.closeSession();
        }

        return result;
    }

    public int deleteRowBySongId(String idSong) {
        int result = -1;

        if (dbConnection.openSession()) {
            SmartLog.d(tag, "deleting row");
            // Matching on the song id alone drops the song from every playlist that holds it. The
            // result is 0 when it is in none.
            Cursor cursor = dbConnection.query("tb_playlist_song_itubemusicmp3", null, "id_song_itubemusicmp3=?", new String[]{idSong}, null, null, null);
            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    result = dbConnection.delete("tb_playlist_song_itubemusicmp3", "id_song_itubemusicmp3=?", new String[]{idSong});
                } else {
                    result = 0;
                }
                cursor.close();
            }
            dbConnection.closeSession();
        }
        return result;
    }

    public int deleteAllSongsOfPlaylistSong(String idPlaylist) {
        int result = -1;

        if (dbConnection.openSession()) {
            SmartLog.d(tag, "deleting row");
            // Only link rows for this playlist are removed. The song rows in their own tables are
            // left untouched.
            Cursor cursor = dbConnection.query("tb_playlist_song_itubemusicmp3", null, "id_playlist_itubemusicmp3=?", new String[]{idPlaylist}, null, null, null);
            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    result = dbConnection.delete("tb_playlist_song_itubemusicmp3", "id_playlist_itubemusicmp3=?", new String[]{idPlaylist});
                } else {
                    result = 0;
                }
                cursor.close();
            }
            dbConnection.closeSession();
        }
        return result;
    }

    public int deleteAll() {
        int result = -1;
        if (dbConnection.openSession()) {
            SmartLog.d(tag, "deleting all row");
            result = dbConnection.delete("tb_playlist_song_itubemusicmp3", null, null);
            dbConnection.closeSession();
        }

        return result;
    }

    public List<Song> selectAllSongsPlaylist(String idPlaylist) {
        List<Song> songsList = new ArrayList<>();
        try {
            if (!dbConnection.openSession()) return songsList;

            SmartLog.d(tag, "selecting all songs of playlist");
            // The join keeps link rows whose song id exists in tb_song_itubemusicmp3. Grouping by
            // song id returns a song once even if it was linked to the playlist twice. There is no
            // ORDER BY, so the database decides the row order.
            String query = "select s.* from tb_song_itubemusicmp3 s, tb_playlist_song_itubemusicmp3 p where s.song_id_itubemusicmp3"
                    + " = p.id_song_itubemusicmp3 and " + // join condition
                    "p.id_playlist_itubemusicmp3 = ? group by s.song_id_itubemusicmp3";

            // String.valueOf returns a String argument unchanged, but a null idPlaylist becomes
            // the four-letter text "null".
            Cursor cursor = dbConnection.rawQuery(query, new String[]{String.valueOf(idPlaylist)});

            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Rows the converter returns as null are skipped rather than added.
                            Song song = DaoSong.convertCursorToRowModelSong(cursor);
                            if (song != null)
                                songsList.add(song);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }

        dbConnection.closeSession();
        return songsList;
    }

    public List<SongYoutube> selectAllSongsYoutubePlaylist(String idPlaylist) {
        List<SongYoutube> songsYoutubeList = new ArrayList<>();
        try {
            if (!dbConnection.openSession()) return songsYoutubeList;

            SmartLog.d(tag, "selecting all songs of playlist");

            // The query matches selectAllSongsPlaylist but joins tb_song_youtube_itubemusicmp3.
            // Link rows whose song id is only in other song tables drop out of the join.
            String query = "select s.* from tb_song_youtube_itubemusicmp3 s, tb_playlist_song_itubemusicmp3 p where s.song_id_itubemusicmp3"
                    + " = p.id_song_itubemusicmp3 and " + // join condition
                    "p.id_playlist_itubemusicmp3 = ? group by s.song_id_itubemusicmp3";

            Cursor cursor = dbConnection.rawQuery(query, new String[]{String.valueOf(idPlaylist)});

            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            SongYoutube songYoutube = DaoSongYoutube.convertCursorToRowModelSongYoutube(cursor);
                            if (songYoutube != null)
                                songsYoutubeList.add(songYoutube);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }

        dbConnection.closeSession();
        return songsYoutubeList;
    }

    public ArrayList<Song> selectAllSongsOnlinePlaylist(String idPlaylist) {
        ArrayList<Song> songsOnlineList = new ArrayList<>();
        try {
            if (!dbConnection.openSession()) return songsOnlineList;

            SmartLog.d(tag, "selecting all songs of playlist");

            // The same query shape runs against tb_song_online_itubemusicmp3. The result is
            // declared as an ArrayList, and an exception partway keeps the rows already read.
            String query = "select s.* from tb_song_online_itubemusicmp3 s, tb_playlist_song_itubemusicmp3 p where s.song_id_itubemusicmp3"
                    + " = p.id_song_itubemusicmp3 and " + // join condition
                    "p.id_playlist_itubemusicmp3 = ? group by s.song_id_itubemusicmp3";

            Cursor cursor = dbConnection.rawQuery(query, new String[]{String.valueOf(idPlaylist)});

            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // This uses DaoSongOnline's converter rather than DaoSong's, even
                            // though both build Song objects.
                            Song songOnline = DaoSongOnline.convertCursorToRowModelSong(cursor);
                            if (songOnline != null)
                                songsOnlineList.add(songOnline);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }

        dbConnection.closeSession();
        return songsOnlineList;
    }
}
