package com.renronor.freesongmp3.database.dao;

import android.content.Context;

public class DaoBase {
    protected String tag = "DaoBase";
    protected DBConnection dbConnection;

    public DaoBase(Context context) {
        // DAO gets its connection from the shared DBConnection instance
        dbConnection = DBConnection.instance(context);
        // Replaces the default tag with the concrete class name, for example "DaoGenreOnline", so
        // log lines show which DAO wrote them.
        tag = getClass().getSimpleName();
    }
}
