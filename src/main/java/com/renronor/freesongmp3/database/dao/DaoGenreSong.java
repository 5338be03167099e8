/*
 * Empties one genre-song table through the shared DBConnection, returning -1 when no session opens
 * and otherwise what dbConnection.delete reports.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.Context;

import com.renronor.freesongmp3.utilbase.SmartLog;

public class DaoGenreSong extends DaoBase {

    public DaoGenreSong(Context context) {
        super(context);
    }

    public int deleteAll() {
        int res = -1;
        if (dbConnection.openSession()) {
            SmartLog.d(tag, "deleting all song");
            res = dbConnection.delete("tb_genre_song_itubemusicmp3", null, null);
            dbConnection.closeSession();
        }
        return res;
    }
}
