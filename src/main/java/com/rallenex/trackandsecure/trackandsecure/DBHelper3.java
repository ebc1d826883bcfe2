/*
 * Creates the same "mytable" layout as DBHelper, but in the separate database file
 * "OtherDeviceDB", so rows stored here stay apart from those in "myDB". Table creation is logged
 * under "myLogs".
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DBHelper3 extends SQLiteOpenHelper {
    final String LOG_TAG = "myLogs";

    public DBHelper3(Context context) {
        super(context, "OtherDeviceDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(LOG_TAG, "--- onCreate database ---");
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
     * Empty, so a version change would not alter an existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
