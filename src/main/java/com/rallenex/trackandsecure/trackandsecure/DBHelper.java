/*
 * Opens the database file "myDB" at version 1. The first time the file is opened, it creates
 * "mytable" with an autoincrement id and the columns time, date, lit, lon, speed and mins.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DBHelper extends SQLiteOpenHelper {
    final String LOG_TAG = "myLogs";

    public DBHelper(Context context) {
        super(context, "myDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table mytable ("
                + "id integer primary key autoincrement,"
                + "time String,"
                + "date String,"
                + "lit double,"
                + "lon double,"
                + "speed double,"
                + "mins String" + ");");
    }

    /**
     * Empty, so raising the version leaves an existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
