/*
 * Stores region and genre song links in a region-song table and reads back the linked online songs
 * in their stored order. Each method opens a session on the inherited dbConnection, does one table
 * operation and closes the session. When openSession returns false, the work is skipped and the
 * method returns its default: -1, or an empty list. selectAllRegionSongs joins with the online
 * song table and builds each Song through DaoSongOnline.convertCursorToRowModelSong.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.RegionSong;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoRegionSong extends DaoBase {

	public static String ID_GENRE_TOP_SONG = "0";
	
	public DaoRegionSong(Context context) {
		super(context);
	}

	public ContentValues convertRegionSongToValues(RegionSong row) {
		ContentValues value = new ContentValues();
		// init value
		value.put("song_id_itubemusicmp3", row.getIdSong());
		// The order value stored here is the key that selectAllRegionSongs sorts by, in ascending
		// order.
		value.put("order_song_album_itubemusicmp3", row.getOrder());
		value.put("region_id_itubemusicmp3", row.getIdNation());
		value.put("idGenreSong_itubemusicmp3", row.getIdGenre());
		return value;
	}

	/**
	 * The whole collection goes to one dbConnection.insert call, so the return value is whatever
	 * that call reports for the batch, or -1 if no session opened.
	 */
	public long insertRowCollection(List<RegionSong> collection) {
		long result = -1;
		if (dbConnection.openSession()) {
			List<ContentValues> values = new ArrayList<ContentValues>();
			for(RegionSong row : collection){
				ContentValues value = convertRegionSongToValues(row);
				values.add(value);
			}
			
			result = dbConnection.insert("tb_region_song_itubemusicmp3", null, values);
			dbConnection.closeSession();
		}
		return result;
	}
	
	public int deleteAll() {
		int res = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "deleting all song");
			res = dbConnection.delete("tb_region_song_itubemusicmp3", null, null);
			dbConnection.closeSession();
		}
		return res;
	}
	
	/**
	 * A row must match both the nation and the genre id to be deleted. Counting first lets the
	 * method return 0 without issuing a delete when nothing matches. The result stays -1 if the
	 * session or the cursor is unavailable.
	 */
	public int deleteAllByIdNation(String idNation, String idGenre) {
		int res = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "deleting row");
			Cursor cursor = dbConnection.query("tb_region_song_itubemusicmp3", null,
					"region_id_itubemusicmp3=?"
					+ " AND " + "idGenreSong_itubemusicmp3=?",
					new String[] { idNation, idGenre }, null, null, null);
			if (cursor != null) {
				int rows = cursor.getCount();
				if (rows > 0) {
					res = dbConnection.delete("tb_region_song_itubemusicmp3", "region_id_itubemusicmp3"
							+ "=?" + " AND "  + "idGenreSong_itubemusicmp3" + "=?",
							new String[] { idNation, idGenre });
				} else {
					res = 0;
				}
				cursor.close();
			}
			dbConnection.closeSession();
		}
		return res;
	}
	
	public ArrayList<Song> selectAllRegionSongs(String idNation, String idGenre) {
		ArrayList<Song> songsList = new ArrayList<Song>();
		try {
			if(!dbConnection.openSession()){
				return songsList;
			}
			// The join keeps only online songs whose store type is 1. GROUP BY on the song id
			// returns a song once even when several region rows point to it.
			String query = "select s.* from tb_song_online_itubemusicmp3 s, " 
					+ "tb_region_song_itubemusicmp3 rs where s.song_id_itubemusicmp3"
					+ " = rs.song_id_itubemusicmp3 and s.song_type_store_itubemusicmp3"
					+ " = " + String.valueOf(1) + " and rs.region_id_itubemusicmp3 = ?"
					+ " and rs.idGenreSong_itubemusicmp3= ?"
					+ " group by s.song_id_itubemusicmp3 order by rs.order_song_album_itubemusicmp3 asc";
			
			Cursor cursor = dbConnection.rawQuery(query, new String[] { idNation, idGenre });
			if (cursor != null) {
				int rows = cursor.getCount();
				// Checking both the count and moveToFirst avoids reading from an empty cursor.
				// Null conversions are skipped rather than added.
				if (rows > 0 && cursor.moveToFirst()) {
					do {
						Song row =  DaoSongOnline.convertCursorToRowModelSong(cursor);
						if (row != null) {
							songsList.add(row);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
		// This runs after a caught exception too, but not on the early return above, where no
		// session was opened.
		dbConnection.closeSession();
		return songsList;
	}
}
