/*
 * Manages tb_region_album_itubemusicmp3, whose rows tie an album id to a region, artist and genre,
 * with a type and an order. Inserts turn each RegionAlbum into column values through
 * convertRegionAlbumToValues and send the batch in one call. The deletes remove rows by region, by
 * region and genre, or by artist, after checking their key argument. The selects join
 * tb_album_online_itubemusicmp3, group by album id, sort by the stored order and build albums with
 * DaoAlbumOnline's converter. Each method opens and closes its own session.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.AlbumOnline;
import com.renronor.freesongmp3.database.datamodel.RegionAlbum;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoRegionAlbum extends DaoBase {

	public DaoRegionAlbum(Context context) {
		super(context);
	}

	/**
	 * An empty list still reaches dbConnection.insert as an empty batch. -1 comes back only when
	 * no session opens.
	 */
	public long insertRowCollection(List<RegionAlbum> list) {
		long result = -1;
		if (dbConnection.openSession()) {

			List<ContentValues> valueList = new ArrayList<ContentValues>();
			for (RegionAlbum row : list) {
				ContentValues value = convertRegionAlbumToValues(row);
				valueList.add(value);
			}
			result = dbConnection.insert("tb_region_album_itubemusicmp3", null, valueList);

			dbConnection.closeSession();
		}

		return result;
	}

	/**
	 * getIdNation fills region_id_itubemusicmp3 and getIdGenre fills idGenreSong_itubemusicmp3. No
	 * id column is set.
	 */
	public ContentValues convertRegionAlbumToValues(RegionAlbum row){
		ContentValues value = new ContentValues();
		value.put("albumId_itubemusicmp3", row.getIdAlbum());
		value.put("order_song_album_itubemusicmp3", row.getOrder());
		value.put("region_id_itubemusicmp3", row.getIdNation());
		value.put("artistId_itubemusicmp3", row.getIdArtist());
		value.put("idGenreSong_itubemusicmp3", row.getIdGenre());
		value.put("typeAlbum_itubemusicmp3", row.getTypeAlbum());
		return value;
	}

	public int deleteAll() {
		int result = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "deleting all song");

			result = dbConnection.delete("tb_region_album_itubemusicmp3", null, null);

			dbConnection.closeSession();
		}
		return result;
	}

	public long deleteAllByIdNation(String idNation) {
		long result = -1;
		// A null region returns -1 without opening a session.
		if (idNation != null) {
			if (dbConnection.openSession()) {
				result = dbConnection.delete("tb_region_album_itubemusicmp3", "region_id_itubemusicmp3=?",
						new String[] { idNation });
				dbConnection.closeSession();
			}
		}
		return result;
	}

	public long deleteAllByIdNationIdGenre(String idNation, String idGenre) {
		long result = -1;
		// Only idNation is checked for null. String.valueOf turns a null idGenre into the text
		// "null", which is then bound as the genre.
		if (idNation != null) {
			if (dbConnection.openSession()) {
				result = dbConnection.delete("tb_region_album_itubemusicmp3",
						"region_id_itubemusicmp3=? AND idGenreSong_itubemusicmp3=?", new String[] { idNation, String.valueOf(idGenre) });
				dbConnection.closeSession();
			}
		}
		return result;
	}

	public long deleteAllByArtistId(String idArtist) {
		long result = -1;
		// An empty artist id returns -1 without opening a session. The check uses
		// "".equalsIgnoreCase, which is false for null, so a null id gets past it.
		if (!"".equalsIgnoreCase(idArtist)) {
			if (dbConnection.openSession()) {
				result = dbConnection.delete("tb_region_album_itubemusicmp3", "artistId_itubemusicmp3=?",
						new String[] { idArtist });
				dbConnection.closeSession();
			}
		}
		return result;
	}

	public ArrayList<AlbumOnline> selectAllAlbumsByRegionAlbum(String idNation, int typeAlbum) {
		ArrayList<AlbumOnline> albumsList = new ArrayList<AlbumOnline>();
		try {
			if (!dbConnection.openSession()) return albumsList;
			// typeAlbum is written into the SQL text as a number while the region is bound, so
			// typeAlbum 2 yields "ra.typeAlbum_itubemusicmp3=2". Grouping by album id lists an
			// album once even when several link rows match. region_id is selected next to a.*, so
			// every cursor row carries it.
			String query = "select a.*, ra.region_id_itubemusicmp3 from "
					+ "tb_album_online_itubemusicmp3 a, tb_region_album_itubemusicmp3 ra where "
					+ "a.albumId_itubemusicmp3 = ra.albumId_itubemusicmp3 and "
					+ "ra.region_id_itubemusicmp3 = ? and "
					+ "ra.typeAlbum_itubemusicmp3=" + typeAlbum + " group by a.albumId_itubemusicmp3 order by "
					+ "ra.order_song_album_itubemusicmp3 asc";

			Cursor cursor = dbConnection.rawQuery(query, new String[] { String.valueOf(idNation) });

			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					if (cursor.moveToFirst()) {
						do {
							// Rows the converter returns as null are left out of the list.
							AlbumOnline album = DaoAlbumOnline.convertCursorToRowModelAlbumOnline(cursor);
							if (album != null)
								albumsList.add(album);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		dbConnection.closeSession();
		return albumsList;
	}

	public ArrayList<AlbumOnline> selectAllAlbumsByGenreAndNation(String idNation, String idGenre) {
		ArrayList<AlbumOnline> albumsList = new ArrayList<AlbumOnline>();
		try {
			if (!dbConnection.openSession()) return albumsList;
			// This is the region query with an added genre filter. The album type is fixed at 3
			// instead of passed in.
			String query = "select a.*, ra.region_id_itubemusicmp3 from "
					+ "tb_album_online_itubemusicmp3 a, tb_region_album_itubemusicmp3 ra where "
					+ "a.albumId_itubemusicmp3 = ra.albumId_itubemusicmp3 and "
					+ "ra.region_id_itubemusicmp3 = ? and "
					+ "ra.idGenreSong_itubemusicmp3 = ? and "
					+ "ra.typeAlbum_itubemusicmp3=" + 3 + " group by a.albumId_itubemusicmp3 order by "
					+ "ra.order_song_album_itubemusicmp3 asc";

			// Arguments bind in placeholder order: region first, then genre.
			Cursor cursor = dbConnection.rawQuery(query,
					new String[] { String.valueOf(idNation), String.valueOf(idGenre) });

			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					if (cursor.moveToFirst()) {
						do {
							AlbumOnline album = DaoAlbumOnline.convertCursorToRowModelAlbumOnline(cursor);
							if (album != null)
								albumsList.add(album);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		dbConnection.closeSession();
		return albumsList;
	}

	public ArrayList<AlbumOnline> selectAllAlbumsByArtistId(String idArtist, int typeAlbum) {
		ArrayList<AlbumOnline> albumsList = new ArrayList<AlbumOnline>();
		try {
			if (!dbConnection.openSession()) return albumsList;
			// This filters by artist instead of region. It is still limited to one typeAlbum and
			// sorted by order_song_album_itubemusicmp3 ascending.
			String query = "select a.*, ra.region_id_itubemusicmp3 from "
					+ "tb_album_online_itubemusicmp3 a, tb_region_album_itubemusicmp3 ra where "
					+ "a.albumId_itubemusicmp3 = ra.albumId_itubemusicmp3 and "
					+ "ra.artistId_itubemusicmp3 = ? and "
					+ "ra.typeAlbum_itubemusicmp3=" + typeAlbum + " group by a.albumId_itubemusicmp3 order by "
					+ "ra.order_song_album_itubemusicmp3 asc";

			Cursor cursor = dbConnection.rawQuery(query, new String[] { String.valueOf(idArtist) });

			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					if (cursor.moveToFirst()) {
						do {
							AlbumOnline album = DaoAlbumOnline.convertCursorToRowModelAlbumOnline(cursor);
							if (album != null)
								albumsList.add(album);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		dbConnection.closeSession();
		return albumsList;
	}

	public ArrayList<AlbumOnline> selectAllAlbumsByArtistId(String idArtist) {
		ArrayList<AlbumOnline> albumsList = new ArrayList<AlbumOnline>();
		try {
			if (!dbConnection.openSession()) return albumsList;
			// This overload has no type filter, so albums of every typeAlbum for the artist come
			// back together in one stored order.
			String query = "select a.*, ra.region_id_itubemusicmp3 from "
					+ "tb_album_online_itubemusicmp3 a, tb_region_album_itubemusicmp3 ra where "
					+ "a.albumId_itubemusicmp3 = ra.albumId_itubemusicmp3 and "
					+ "ra.artistId_itubemusicmp3 = ? group by a.albumId_itubemusicmp3 order by "
					+ "ra.order_song_album_itubemusicmp3 asc";

			Cursor cursor = dbConnection.rawQuery(query, new String[] { String.valueOf(idArtist) });

			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					if (cursor.moveToFirst()) {
						do {
							AlbumOnline album = DaoAlbumOnline.convertCursorToRowModelAlbumOnline(cursor);
							if (album != null)
								albumsList.add(album);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		dbConnection.closeSession();
		return albumsList;
	}
}
