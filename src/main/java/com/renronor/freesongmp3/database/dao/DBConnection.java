/*
 * Keeps one DBHelper subclass instance in a static field, built from the Context of the first
 * instance call; later calls return that same object and ignore their Context.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.Context;

import com.renronor.freesongmp3.database.DBHelper;

public class DBConnection extends DBHelper {
	private static DBConnection connection = null;
	private DBConnection(Context context) {
		super(context);
	}
	public static DBConnection instance(Context context) {
		if (connection == null) {
			connection = new DBConnection(context);
		}
		return connection;
	}


}
