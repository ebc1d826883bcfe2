/*
 * Resets the "myDB" database: it deletes the file, reopens it through DBHelper so the table is
 * created empty, and inserts four identical rows. Each row has zero coordinates and speed, time
 * and date "0", and mins "0.00".
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DB_CLEAR {

    final String LOG_TAG = "myLogs";
    DBHelper dbHelper;
    public void ClearDB(Context con)
    {
        try
        {

        // the file goes before it is opened, so the rows below land in the new one
        con.deleteDatabase("myDB");
        dbHelper = new DBHelper(con);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

            String time = "0";
            String date = "0";
            double lit = 0;
            double lon = 0;
            String mins = "0.00";
            double speed = 0;
            cv.put("time", time);
            cv.put("date", date);
            cv.put("lit", lit);
            cv.put("lon", lon);
            cv.put("mins", mins);
            cv.put("speed", speed);

            // The same values go in four times; in a freshly created file they get ids 1 to 4.
            db.insert("mytable", null, cv);
            db.insert("mytable", null, cv);
            db.insert("mytable", null, cv);
            db.insert("mytable", null, cv);
        dbHelper.close();


        }
        catch (Exception ex)
        {
            // Failures are printed and not rethrown, so the caller cannot tell whether the reset
            // happened.
            ex.printStackTrace();
        }
    }
}
