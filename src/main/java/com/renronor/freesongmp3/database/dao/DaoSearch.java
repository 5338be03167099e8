/*
 * Records search keywords and returns earlier keywords that contain a given substring, one row per
 * distinct keyword. Each method opens a session on the shared dbConnection, runs one statement and
 * closes the session.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.Search;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoSearch extends DaoBase {

	public DaoSearch(Context context) {
		super(context);
	}

	public ContentValues convertSearchToValues(Search row) {
		ContentValues value = new ContentValues();
		// init value
		value.putNull("id");
		value.put("search_value_itubemusicmp3", row.getSearchValue());
		value.put("search_type_itubemusicmp3", row.getSearchType());
		value.put("search_date_itubemusicmp3", row.getDateAdd());
		return value;
	}

	public long insertRow(Search row) {
		long result = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "inserting row");
			ContentValues value = convertSearchToValues(row);
			// Inserting Row
			result = dbConnection.insert("tb_search_itubemusicmp3", null, value);
			dbConnection.closeSession();
		}
		return result;
	}

	public List<Search> selectAllKeySearchByQuery(String query) {
		List<Search> searches = new ArrayList<Search>();
		// A null or empty query returns an empty list without touching the database. Otherwise the
		// text is wrapped in %, so "rock" becomes "%rock%" and matches "hard rock live". Any % or
		// _ typed by the user also acts as a wildcard.
		if (query != null && !query.equalsIgnoreCase("")) {
			query = "%"+query+"%";
			try {
				if (dbConnection.openSession()) {
					SmartLog.d(tag, "selecting search query");
					// Saving the same keyword three times gives three rows. The subquery keeps
					// only the one with the largest id, and the results are sorted without regard
					// to case.
					String sql = "SELECT * FROM tb_search_itubemusicmp3" 
							+ " WHERE id" 
							+ " IN (SELECT MAX(id) FROM tb_search_itubemusicmp3"
							+ " WHERE search_value_itubemusicmp3 like ?"
							+ " GROUP BY search_value_itubemusicmp3) "
							+ " ORDER BY search_value_itubemusicmp3 COLLATE NOCASE ASC";
					Cursor cursor = dbConnection.rawQuery(sql, new String[]{ query });
					if (cursor != null) {
						int rows = cursor.getCount();
						if (rows > 0 && cursor.moveToFirst()) {
							do {
								Search row = convertCursorToRowModelSearch(cursor);
								searches.add(row);
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// In the finally block, closeSession also runs on the path where openSession
				// returned false.
				dbConnection.closeSession();
			}
		}
		return searches;
	}

	public int deleteAll() {
		int res = -1;
		if (dbConnection.openSession()) {
			SmartLog.d(tag, "deleting all search keywords");
			res = dbConnection.delete("tb_search_itubemusicmp3", null, null);
			dbConnection.closeSession();
		}
		return res;
	}

	/**
	 * Columns are looked up by name, so the cursor must come from a query that selects all four of
	 * them, as SELECT * does.
	 */
	private Search convertCursorToRowModelSearch(Cursor cursor) {
		Search rowModelSearch = new Search();
		rowModelSearch.setId(cursor.getLong(cursor.getColumnIndex("id")));
		rowModelSearch.setSearchValue(cursor.getString(cursor.getColumnIndex("search_value_itubemusicmp3")));
		rowModelSearch.setDateAdd(cursor.getString(cursor.getColumnIndex("search_date_itubemusicmp3")));
		rowModelSearch.setSearchType(cursor.getInt(cursor.getColumnIndex("search_type_itubemusicmp3")));
		return rowModelSearch;
	}
}
