/*
 * Saves Song objects to a local song table and reads them back through several filtered queries.
 * convertSongToValues maps a Song to a row, and convertCursorToRowModelSong maps a row back.
 * convertSongToValues writes no point value, and the point column is set only by
 * resetAllScoreFovor, which writes 0. The list queries return one row per group, using a MAX(id)
 * subquery, so the most recently inserted duplicate is the one returned. Each public method opens
 * and closes a session on the inherited dbConnection around its work.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoSong extends DaoBase {

	public DaoSong(Context context) {
		super(context);
	}

	public ContentValues convertSongToValues(Song row) {
		ContentValues value = new ContentValues();
		// init value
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
		value.put("song_duration_itubemusicmp3", row.getDuration());
		value.put("song_played_count_itubemusicmp3", row.getPlayedCount());
		value.put("song_date_add_itubemusicmp3", row.getDateAdd());
		value.put("song_username_itubemusicmp3", row.getUsername());
		value.put("song_channel_itubemusicmp3", row.getChannel());
		value.put("song_level_like_itubemusicmp3", row.getLevelLike());
		value.put("song_type_song_itubemusicmp3", row.getTypeSong());
		value.put("song_option1_itubemusicmp3", row.getOption1());
		value.put("song_option2_itubemusicmp3", row.getOption2());
		value.put("song_option3_itubemusicmp3", row.getOption3());
		return value;
	}

	/**
	 * All rows are converted first and passed to a single insert call. The result is that call's
	 * return value, or -1 when no session opened.
	 */
	public long insertRowCollection(List<Song> collection) {
		long result = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "inserting collection");
			List<ContentValues> values = new ArrayList<ContentValues>();
			for(Song row : collection){
				ContentValues value = convertSongToValues(row);
				values.add(value);
			}
			
			result = dbConnection.insert("tb_song_itubemusicmp3", null, values);
			dbConnection.closeSession();
		}
		return result;
	}
	
	/**
	 * Counting first means a missing song id returns 0 instead of running a delete. The result
	 * stays -1 if the session or the cursor is unavailable.
	 */
	public int deleteRow(String songId) {
		int res = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "deleting row");
			Cursor cursor = dbConnection.query("tb_song_itubemusicmp3", null,
					"song_id_itubemusicmp3=?",
					new String[] { songId }, null, null, null);
			if (cursor != null) {
				int rows = cursor.getCount();
				if (rows > 0) {
					res = dbConnection.delete("tb_song_itubemusicmp3", "song_id_itubemusicmp3"
							+ "=?",
							new String[] { songId });
				} else {
					res = 0;
				}
				cursor.close();
			}
			dbConnection.closeSession();
		}
		return res;
	}

	public int deleteAll() {
		int res = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "deleting all song");
			res = dbConnection.delete("tb_song_itubemusicmp3", null, null);
			dbConnection.closeSession();
		}
		return res;
	}

	/**
	 * A null playlist id returns -1 without database access. "0" clears the whole table through
	 * deleteAll, which opens its own session. Any other id removes only the rows of that playlist.
	 */
	public int deleteAllSongOnPlaylist(String playlistId) {
		int res = -1;
		if (playlistId != null) {
			if (playlistId.equalsIgnoreCase("0")) {
				res = deleteAll();
			} else if (dbConnection.openSession()) {
				SmartLog.d(tag, "deleting all song on playlist");
				res = dbConnection.delete("tb_song_itubemusicmp3", "song_playlist_id_itubemusicmp3=?",
						new String[] { playlistId });
				dbConnection.closeSession();
			}
		}
		return res;
	}

	/**
	 * Sets the point column to 0 on every row, which affects the ordering used by
	 * selectMostListenSong. An empty table returns -1, not 0 as in deleteRow. An exception from
	 * the update is swallowed and also leaves -1.
	 */
	public int resetAllScoreFovor() {
		int res = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "reset point favor row");
			Cursor cursor = dbConnection.query("tb_song_itubemusicmp3", null,
					null,
					null, null, null, null);
			if (cursor != null) {
				int rows = cursor.getCount();
				if (rows > 0) {
					try {
						ContentValues values = new ContentValues();
						// init value
						values.put("song_point_itubemusicmp3", 0);
						res = dbConnection.update("tb_song_itubemusicmp3", values, null, null);
					} catch (Exception e) {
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

	public List<Song> selectAllSong() {
		List<Song> songs = new ArrayList<>();
		try {
			if (!dbConnection.openSession()) {
				return songs;
			}
			SmartLog.d(tag, "selecting songs on playlist");
			// If rows with ids 3 and 7 share song id "abc", only row 7 is returned. The list is
			// then sorted by title without regard to case.
			String sql = "SELECT * FROM tb_song_itubemusicmp3"
					+ " WHERE id"
					+ " IN (SELECT MAX(id) FROM tb_song_itubemusicmp3"
					+ " GROUP BY song_id_itubemusicmp3)"
					+ " ORDER BY song_title_itubemusicmp3 COLLATE NOCASE ASC";
			Cursor cursor = dbConnection.rawQuery(sql, null);
			if (cursor != null) {
				int rows = cursor.getCount();
				if (rows > 0 && cursor.moveToFirst()) {
					Song row;
					do {
						row = convertCursorToRowModelSong(cursor);
						songs.add(row);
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
		// The count is logged at error level even when the query succeeded. After a caught
		// exception, it counts only the rows added before the failure.
		SmartLog.e("Number song database: " + songs.size());
		return songs;
	}

	/**
	 * numberMostListen is concatenated into the LIMIT clause, so LIMIT 0, 5 returns the five
	 * highest-point songs, one per song id.
	 */
	public List<Song> selectMostListenSong(int numberMostListen) {
		List<Song> songs = new ArrayList<>();
		try {
			if (!dbConnection.openSession()) {
				return songs;
			}
			String sql = "SELECT * FROM tb_song_itubemusicmp3"
					+ " WHERE id"
					+ " IN (SELECT MAX(id) FROM tb_song_itubemusicmp3"
					+ " GROUP BY song_id_itubemusicmp3)"
					+ " ORDER BY song_point_itubemusicmp3 COLLATE NOCASE DESC LIMIT 0, " + numberMostListen;
			Cursor cursor = dbConnection.rawQuery(sql, null);
			if (cursor != null) {
				int rows = cursor.getCount();
				if (rows > 0 && cursor.moveToFirst()) {
					Song row;
					do {
						row = convertCursorToRowModelSong(cursor);
						songs.add(row);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			SmartLog.e("Error get most song database: " + ex.toString());
		} finally {
			dbConnection.closeSession();
		}
		SmartLog.e("Number most song listen database: " + songs.size());
		return songs;
	}

	public List<Song> searchAllSong(String query) {
		List<Song> songs = new ArrayList<>();
		// A null or empty query returns an empty list. Otherwise the text becomes "%text%" and is
		// bound to all four placeholders, so a match in artist, title, album or genre counts.
		if (query != null && !query.equalsIgnoreCase("")) {
			query = "%"+query+"%";
			try {
				if (dbConnection.openSession()) {
					SmartLog.d(tag, "selecting songs on playlist");
					// Grouping is by title, not by song id as in the other selects. Two different
					// songs with the same title therefore collapse into one result, the one with
					// the highest id.
					String sql = "SELECT * FROM tb_song_itubemusicmp3"
							+ " WHERE id"
							+ " IN (SELECT MAX(id) FROM tb_song_itubemusicmp3"
							+ " WHERE song_artist_itubemusicmp3 like ?"
							+ " OR song_title_itubemusicmp3 like ?"
							+ " OR song_album_itubemusicmp3 like ?"
							+ " OR song_genre_itubemusicmp3 like ?"
							+ " GROUP BY song_title_itubemusicmp3)"
							+ " ORDER BY song_title_itubemusicmp3 COLLATE NOCASE ASC";
					Cursor cursor = dbConnection.rawQuery(sql, new String[]{ query, query, query, query });
					if (cursor != null) {
						int rows = cursor.getCount();
						if (rows > 0 && cursor.moveToFirst()) {
							Song row;
							do {
								row = convertCursorToRowModelSong(cursor);
								songs.add(row);
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				dbConnection.closeSession();
			}
		}
		return songs;
	}

	/**
	 * The artist must match exactly, with no wildcards. A null or empty artist returns an empty
	 * list without opening a session.
	 */
	public List<Song> selectArtistSongLibrary(String artist) {
		List<Song> songs = new ArrayList<>();
		if (artist != null && !artist.equalsIgnoreCase("")) {
			try {
				if (dbConnection.openSession()) {
					SmartLog.d(tag, "selecting songs on playlist");
					String sql = "SELECT * FROM tb_song_itubemusicmp3"
							+ " WHERE id"
							+ " IN (SELECT MAX(id) FROM tb_song_itubemusicmp3"
							+ " WHERE song_artist_itubemusicmp3=?"
							+ " GROUP BY song_id_itubemusicmp3)"
							+ " ORDER BY song_title_itubemusicmp3 COLLATE NOCASE ASC";
					Cursor cursor = dbConnection.rawQuery(sql, new String[]{ artist });
					if (cursor != null) {
						int rows = cursor.getCount();
						if (rows > 0 && cursor.moveToFirst()) {
							Song row;
							do {
								row = convertCursorToRowModelSong(cursor);
								songs.add(row);
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				dbConnection.closeSession();
			}
		}
		return songs;
	}

	/**
	 * Same as selectArtistSongLibrary, but filtered by exact album name.
	 */
	public List<Song> selectAlbumSongLibrary(String album) {
		List<Song> songs = new ArrayList<>();
		if (album != null && !album.equalsIgnoreCase("")) {
			try {
				if (dbConnection.openSession()) {
					SmartLog.d(tag, "selecting songs on playlist");
					String sql = "SELECT * FROM tb_song_itubemusicmp3"
							+ " WHERE id"
							+ " IN (SELECT MAX(id) FROM tb_song_itubemusicmp3"
							+ " WHERE song_album_itubemusicmp3=?"
							+ " GROUP BY song_id_itubemusicmp3)"
							+ " ORDER BY song_title_itubemusicmp3 COLLATE NOCASE ASC";
					Cursor cursor = dbConnection.rawQuery(sql, new String[]{ album });
					if (cursor != null) {
						int rows = cursor.getCount();
						if (rows > 0 && cursor.moveToFirst()) {
							Song row;
							do {
								row = convertCursorToRowModelSong(cursor);
								songs.add(row);
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				dbConnection.closeSession();
			}
		}
		return songs;
	}

	/**
	 * The cursor must contain every column read below, including the point column. A missing
	 * column gives index -1, and the getter then fails. In the select methods above, that failure
	 * is caught and the rows read so far are returned.
	 */
	public static Song convertCursorToRowModelSong(Cursor cursor) {
		Song rowModelSong = new Song();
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
		rowModelSong.setDuration(cursor.getInt(cursor.getColumnIndex("song_duration_itubemusicmp3")));
		rowModelSong.setPlayedCount(cursor.getLong(cursor.getColumnIndex("song_played_count_itubemusicmp3")));
		rowModelSong.setPoint(cursor.getLong(cursor.getColumnIndex("song_point_itubemusicmp3")));
		rowModelSong.setDateAdd(cursor.getString(cursor.getColumnIndex("song_date_add_itubemusicmp3")));
		rowModelSong.setUsername(cursor.getString(cursor.getColumnIndex("song_username_itubemusicmp3")));
		rowModelSong.setChannel(cursor.getString(cursor.getColumnIndex("song_channel_itubemusicmp3")));
		rowModelSong.setLevelLike(cursor.getInt(cursor.getColumnIndex("song_level_like_itubemusicmp3")));
		rowModelSong.setTypeSong(cursor.getInt(cursor.getColumnIndex("song_type_song_itubemusicmp3")));
		rowModelSong.setOption1(cursor.getString(cursor.getColumnIndex("song_option1_itubemusicmp3")));
		rowModelSong.setOption2(cursor.getString(cursor.getColumnIndex("song_option2_itubemusicmp3")));
		rowModelSong.setOption3(cursor.getString(cursor.getColumnIndex("song_option3_itubemusicmp3")));
		return rowModelSong;
	}
}
