/*
 * Supplies the database file name and schema version that DBHelper hands to SQLiteOpenHelper when
 * it opens the database.
 */
package com.renronor.freesongmp3.database;

public final class DBConfig{

    private static int DB_VERSION = 1;
    private static  String DB_NAME = "itubemusicfreesongmp3.sqlite";

    private static DBConfig instance = null;

    public static int getDBVersion(){
        return DB_VERSION;
    }

    public static String getDBName(){
        return DB_NAME;
    }
}
