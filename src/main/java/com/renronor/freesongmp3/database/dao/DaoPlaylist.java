/*
 * Stores and reads playlist rows in tb_playlist_itubemusicmp3 through the inherited dbConnection.
 * Each method opens its own session with openSession and closes it with closeSession. Deletes and
 * updates query for matching rows first, so they can return 0 or -1 without writing to the table.
 * Reads swallow exceptions and return null, or an empty or partial list. convertCursorToPlaylist
 * maps a cursor row to a Playlist for every select. updateRow calls selectRow before opening its
 * own session, so the two sessions never overlap.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoPlaylist extends DaoBase {

	public DaoPlaylist(Context context) {
		super(context);
	}

	/**
	 * Returns -1 when no session opens and otherwise the value of dbConnection.insert. The id
	 * comes from the Playlist itself, so the caller must set it before inserting.
	 */
	public long insertRow(Playlist row) {
		long result = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "inserting row");

			ContentValues value = new ContentValues();
			value.put("id", row.getId());
			value.put("name_itubemusicmp3", row.getName());
			value.put("type_itubemusicmp3", row.getType());
			value.put("uri_itubemusicmp3", row.getUriFirstSong());
			value.put("date_add_itubemusicmp3", row.getDateAdd());
			result = dbConnection.insert("tb_playlist_itubemusicmp3", null, value);

			dbConnection.closeSession();
		}

		return result;
	}

	public int deleteRow(String id) {
		int result = -1;

		if (dbConnection.openSession()) {
			SmartLog.d(tag, "deleting row");

			// This lookup sets the return value. It is 0 when no row has this id, so delete runs
			// only when there is something to remove. It stays -1 if the session or cursor is
			// unavailable.
			Cursor cursor = dbConnection.query("tb_playlist_itubemusicmp3", null, "id=?",
					new String[] { id }, null, null, null);
			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					result = dbConnection.delete("tb_playlist_itubemusicmp3", "id=?",
							new String[] { id });
				} else {
					result = 0;
				}

				cursor.close();
			}

			dbConnection.closeSession();
		}

		return result;
	}

	public int deletePlaylistType(int type) {
		int result = -1;

		if (dbConnection.openSession()) {
			SmartLog.d(tag, "deleting row");

			// The int type is bound as text, so type 4 is bound as "4" and removes every playlist
			// of that type in one delete.
			Cursor cursor = dbConnection.query("tb_playlist_itubemusicmp3", null, "type_itubemusicmp3=?",
					new String[] { String.valueOf(type) }, null, null, null);
			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					result = dbConnection.delete("tb_playlist_itubemusicmp3", "type_itubemusicmp3=?",
							new String[] { String.valueOf(type) });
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

			result = dbConnection.delete("tb_playlist_itubemusicmp3", null, null);

			dbConnection.closeSession();
		}

		return result;
	}

	public int updateRow(Playlist row) {
		int result = -1;
		// selectRow opens and closes its own session, so it must finish before this method opens
		// one. A missing row returns -1, the same value as a failed session, so callers cannot
		// tell the two apart from the result.
		Playlist existing = selectRow(row.getId());

		if (existing == null) {
			result = -1;
		} else {
			if (dbConnection.openSession()) {
				SmartLog.d(tag, "updating row");

				Cursor cursor = dbConnection.query("tb_playlist_itubemusicmp3", null, "id=?",
						new String[] { row.getId() }, null, null, null);
				if (cursor != null) {
					int size = cursor.getCount();
					if (size > 0) {
						// All five columns are rewritten, including id with its own value, so a
						// null field in row replaces the stored value.
						ContentValues value = new ContentValues();
						value.put("id", row.getId());
						value.put("name_itubemusicmp3", row.getName());
						value.put("type_itubemusicmp3", row.getType());
						value.put("uri_itubemusicmp3", row.getUriFirstSong());
						value.put("date_add_itubemusicmp3", row.getDateAdd());
						result = dbConnection.update("tb_playlist_itubemusicmp3", value, "id=?",
								new String[] { row.getId() });
					} else {
						result = -1;
					}

					cursor.close();
				}

				dbConnection.closeSession();
			}
		}

		return result;
	}

	public Playlist selectRow(String id) {
		Playlist row = null;

		try {
			// When no session opens, this early return skips closeSession. Past this point
			// closeSession always runs, even if the query throws, because the empty catch falls
			// through to it.
			if (!dbConnection.openSession()) {
				return row;
			}

			Cursor cursor = dbConnection.query("tb_playlist_itubemusicmp3", null, "id=?",
					new String[] { id }, null, null, null);
			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					// Only the first matching row is read if several share the id.
					cursor.moveToFirst();

					row = convertCursorToPlaylist(cursor);
				}

				cursor.close();
			}

		} catch (Exception e) {
		}

		dbConnection.closeSession();
		return row;
	}

	public List<Playlist> selectAll() {
		List<Playlist> list = new ArrayList<Playlist>();

		try {
			if (!dbConnection.openSession()) {
				return list;
			}

			SmartLog.d(tag, "selecting all playlist");

			// Rows are sorted by type descending, then by name ascending, so playlists with higher
			// type numbers lead the list.
			Cursor cursor = dbConnection.query("tb_playlist_itubemusicmp3", null, null, null, null, null,
					"type_itubemusicmp3 DESC, name_itubemusicmp3 ASC");
			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					if (cursor.moveToFirst()) {
						do {
							Playlist row = convertCursorToPlaylist(cursor);
							list.add(row);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		dbConnection.closeSession();
		return list;
	}

	public List<Playlist> selectAllPlaylistByType(int type) {
		List<Playlist> list = new ArrayList<Playlist>();

		try {
			if (!dbConnection.openSession()) {
				return list;
			}

			SmartLog.d(tag, "selecting all playlist");

			// The loop is the same as in selectAll, but limited to one type and sorted by name
			// only. An exception midway keeps the rows already added.
			Cursor cursor = dbConnection.query("tb_playlist_itubemusicmp3", null, "type_itubemusicmp3=?",
					new String[] { String.valueOf(type) }, null, null, "name_itubemusicmp3 ASC");
			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					if (cursor.moveToFirst()) {
						do {
							Playlist row = convertCursorToPlaylist(cursor);
							list.add(row);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		dbConnection.closeSession();
		return list;
	}

	public List<Playlist> selectAllPlaylistMusic(int isVideo) {
		List<Playlist> list = new ArrayList<Playlist>();

		try {
			if (!dbConnection.openSession()) {
				return list;
			}

			SmartLog.d(tag, "selecting all playlist");

			// 2: only type 5, 1: only type 4, otherwise every type except 4 and 5
			String where = "type_itubemusicmp3";
			// Worked trace: isVideo 2 gives "type_itubemusicmp3=5" and 1 gives
			// "type_itubemusicmp3=4". Any other value, such as 0, gives "type_itubemusicmp3!=5 and
			// type_itubemusicmp3!=4".
			if (isVideo == 2){
				where += "=" + String.valueOf(5);
			} 

			// The empty branch for 2 keeps that value out of the final else, which would otherwise
			// append a second comparison after "=5".
			if (isVideo == 2) {
			} else if (isVideo == 1) {
				where += "=" + String.valueOf(4);
			} else {
				where += "!=" + String.valueOf(5);
				where += " and " + "type_itubemusicmp3" + "!=" + String.valueOf(4);
			}

			// The filter is concatenated text holding only fixed numbers, so no selection
			// arguments are passed.
			Cursor cursor = dbConnection.query("tb_playlist_itubemusicmp3", null, where, null, null, null,
					"name_itubemusicmp3 ASC");
			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					if (cursor.moveToFirst()) {
						do {
							Playlist row = convertCursorToPlaylist(cursor);
							list.add(row);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		dbConnection.closeSession();
		return list;
	}

	/**
	 * Columns are read by name, so their order in the cursor does not matter. The cursor must
	 * already sit on a row and carry all five columns. No session is opened, so callers manage the
	 * cursor's database state.
	 */
	public static Playlist convertCursorToPlaylist(Cursor c) {
		Playlist row = new Playlist();

		row.setId(c.getString(c.getColumnIndex("id")));
		row.setName(c.getString(c.getColumnIndex("name_itubemusicmp3")));
		row.setType(c.getInt(c.getColumnIndex("type_itubemusicmp3")));
		row.setUriFirstSong(c.getString(c.getColumnIndex("uri_itubemusicmp3")));
		row.setDateAdd(c.getString(c.getColumnIndex("date_add_itubemusicmp3")));

		return row;
	}

}
