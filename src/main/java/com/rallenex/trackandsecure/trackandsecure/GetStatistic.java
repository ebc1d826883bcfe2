/*
 * Computes route statistics for one day from the local "myDB" table and leaves them in the fields
 * km, routeSpeed and maxSpeed for the caller. GetStat selects rows whose date equals dt, copies
 * coordinates and speeds into arrays, sums the distances between consecutive points, and derives
 * average and peak speed. The fields j, distance, tempSpeed and maxSpeed are not reset at the
 * start, so a second call on the same instance begins from what the first left.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.math.BigDecimal;
import java.math.MathContext;

public class GetStatistic {
    DBHelper dbHelper;
    double distance;

    Cursor c = null;
    int j = 0, i = 1;
    int tempSpeed = 0;
    double temp = 0;
    LatLng[] latLng;
    double km;
    int routeSpeed;
    int maxSpeed = 0;

    public void GetStat(Context con, String dt) {

        try {
            dbHelper = new DBHelper(con);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String selection = "date == ?";
            String[] selectionArgs = new String[]{dt};
            // Returns only rows whose date text equals dt; SQLite treats == like =.
            c = db.query("mytable", null, selection, selectionArgs, null, null, null);
            try {
                    if (c.moveToFirst()) {

                        int idColIndex = c.getColumnIndex("id");
                        int timeColIndex = c.getColumnIndex("time");
                        int dateColIndex = c.getColumnIndex("date");
                        int litColIndex = c.getColumnIndex("lit");
                        int lonColIndex = c.getColumnIndex("lon");
                        int minsColIndex = c.getColumnIndex("mins");
                        int speedColIndex = c.getColumnIndex("speed");


                        double masLit[] = new double[c.getCount()];
                        double masLon[] = new double[c.getCount()];
                        int masID[] = new int[c.getCount()];
                        int masSpeed[] = new int[c.getCount()];




                        LatLng[] latLng = new LatLng[c.getCount()];


                        do {

                            masID[j] = c.getInt(idColIndex);
                            masLit[j] = c.getDouble(litColIndex);
                            masLon[j] = c.getDouble(lonColIndex);
                            masSpeed[j] = c.getInt(speedColIndex);
                            latLng[j] = new LatLng(masLit[j], masLon[j]);


                                  // Speeds are summed times 4, so rows with speeds 10 and 15 give
                                  // tempSpeed 100.
                                  tempSpeed += masSpeed[j] * 4;

                            j++;



                        }
                        while (c.moveToNext());



                        j = 1;
                        // Adds the great-circle distance in metres from each point to the next.
                        // The try lets a step that throws be skipped, while the sum keeps the
                        // rest.
                        for (int i = 0; i < latLng.length; i++) {

                            try {
                                distance += SphericalUtil.computeDistanceBetween(latLng[i], latLng[j]);
                            }
                            catch (Exception ex)
                            {
                                ex.getStackTrace();
                            }
                            j++;
                        }

                        for (int i = 0; i < masSpeed.length; i++) {
                            if (masSpeed[i] > maxSpeed) {
                                maxSpeed = masSpeed[i];
                            }
                        }
                        maxSpeed = maxSpeed * 4;

                        // Integer division by the row count: 100 over 2 rows gives routeSpeed 50,
                        // and the peak of 15 above gives maxSpeed 60.
                        routeSpeed = tempSpeed / masSpeed.length;
                        double km1 = distance / 1000;
                        BigDecimal bd = new BigDecimal(km1);
                        // Rounds to three significant digits: 12345.6 m becomes 12.3456 km and
                        // then 12.3.
                        bd = bd.round(new MathContext(3));
                        km = bd.doubleValue();

                        dbHelper.close();
                        c.close();
                        db.close();

                    } else
                        dbHelper.close();
                    // Without braces, the else above covers only dbHelper.close(); this close and
                    // the next one run after either branch.
                    c.close();
                    db.close();
            } catch (Exception ex) {

                ex.printStackTrace();
                dbHelper.close();
                c.close();
                db.close();

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



}
