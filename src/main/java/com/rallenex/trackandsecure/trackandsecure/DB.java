/*
 * Lets the user store typed location fields in a local SQLite table, log all stored rows, or clear
 * the table, through three buttons. onCreate binds the four text fields and the buttons, registers
 * the activity as their click listener and creates the nested helper. onClick reads the fields,
 * opens a writable database through that helper, acts on the clicked button and then closes the
 * helper. The helper's onCreate builds "mytable" in the file "myDB" the first time that file is
 * opened.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class DB extends Activity implements View.OnClickListener {

    final String LOG_TAG = "myLogs";

    public Button btnAdd, btnRead, btnClear;
    EditText litText, lonText, dateText;
    EditText timeText;
    DBHelper dbHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db);

        //findViewById
        litText = (EditText) findViewById(R.id.editTextLit);
        lonText = (EditText) findViewById(R.id.editTextLong);
        dateText = (EditText) findViewById(R.id.editTextDate);
        timeText = (EditText) findViewById(R.id.editTextTime);

        //Btn Create and OnClick listeners
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        btnRead = (Button) findViewById(R.id.btnRead);
        btnRead.setOnClickListener(this);
        btnClear = (Button) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);

        //DB and Table
        dbHelper = new DBHelper(this);
    }

    /**
     * Dispatches on the id of the clicked view. Clear calls this method again for Read and then
     * Add, so one click can run three database passes.
     */
    public void onClick(View v) {

        // One ContentValues gets the same keys on every pass, so each put replaces the earlier
        // value and every insert carries identical data.
        ContentValues cv = new ContentValues();


        String time = "";
        String date1 = "";
        double lit = 0;
        double lon = 0;
        String mins = "0.00";
        double speed = 0;



        // Values are parsed in order inside one try, so a failure keeps the ones already read. For
        // example, date "abc" with an empty latitude keeps date1 as "abc", while lit, lon and mins
        // stay 0, 0 and "0.00".
        if (dateText.getText() != null) {
            try{
                date1 = String.valueOf(dateText.getText());
                lit = Double.parseDouble(litText.getText().toString());
                lon = Double.parseDouble(lonText.getText().toString());
                mins = String.valueOf(timeText.getText());
                speed = 0;
            }
            catch (Exception ex)
            {

            }
        }

        try
        {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (v.getId()) {
            case R.id.btnAdd:

                // Inserts 5000 rows with the same values, and each row gets its own autoincrement
                // id.
                for (int i=0; i<5000; i++){
                    cv.put("time", time);
                    cv.put("date", date1);
                    cv.put("lit", lit);
                    cv.put("lon", lon);
                    cv.put("mins", mins);
                    cv.put("speed", speed);

                    db.insert("mytable", null, cv);

                }


                break;
            case R.id.btnRead:
                    Cursor c = db.query("mytable", null, null, null, null, null, null);

                    // moveToFirst returns false for an empty table, which takes the "0 rows"
                    // branch. The column indexes are looked up once, before walking the rows.
                    if (c.moveToFirst()) {
                        int idColIndex = c.getColumnIndex("id");
                        int timeColIndex = c.getColumnIndex("time");
                        int dateColIndex = c.getColumnIndex("date");
                        int litColIndex = c.getColumnIndex("lit");
                        int lonColIndex = c.getColumnIndex("lon");
                        int minsColIndex = c.getColumnIndex("mins");
                        int speedColIndex = c.getColumnIndex("speed");

                        do {
                            Log.d(LOG_TAG,
                                    "ID = " + c.getInt(idColIndex) +
                                            ", time = " + c.getString(timeColIndex) +
                                            ", date = " + c.getString(dateColIndex) +
                                            ", lit = " + c.getString(litColIndex) +
                                            ", lon = " + c.getString(lonColIndex) +
                                            ", speed = " + c.getString(speedColIndex)+
                                            ", mins = " + c.getString(minsColIndex));
                        } while (c.moveToNext());
                    } else
                        Log.d(LOG_TAG, "0 rows");
                    c.close();

                    break;
            case R.id.btnClear:


                Log.d(LOG_TAG, "--- Clear mytable: ---");
                // A null where clause deletes every row and returns how many were removed.
                int clearCount = db.delete("mytable", null, null);

                // Then removes the database file itself, so the next open recreates mytable
                // through the helper's onCreate.
                deleteDatabase("myDB");
                Log.d(LOG_TAG, "deleted rows count = " + clearCount);

                    Log.d(LOG_TAG, "DB Delete");
                    // Each nested call opens and closes the helper on its own before control
                    // returns here.
                    onClick(btnRead);
                    onClick(btnAdd);

                break;

        }
        dbHelper.close();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            dbHelper.close();
        }

    }

    /**
     * Within DB, the name DBHelper refers to this nested class, and the class can use the
     * activity's LOG_TAG.
     */
    class DBHelper extends SQLiteOpenHelper {


        public DBHelper(Context context) {
            super(context, "myDB", null, 1);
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

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
