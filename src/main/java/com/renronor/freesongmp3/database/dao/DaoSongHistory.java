/*
 * Adds no queries and only passes its context to DaoBase.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.Context;

public class DaoSongHistory extends DaoBase {

	public DaoSongHistory(Context context) {
		super(context);
	}
}
