/*
 * Computes the same route statistics as GetStatistic, but over every row of "mytable" in the
 * "OtherDeviceDB" file opened through DBHelper3, with no date filter. The speed and distance
 * fields are reset before reading, so each call starts from zero. The results come back as an
 * array of three strings: average speed, peak speed and kilometres.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.math.BigDecimal;
import java.math.MathContext;

public class GetStatisticOtherDevice {
    DBHelper3 dbHelper;
    double distance;

    Cursor c = null;
    int j = 0, i = 1;
    int tempSpeed = 0;
    int routeSpeed = 0;
    double km = 0;
    int maxSpeed = 0;

    public String[] GetStatOtherDevice(Context con) {
        routeSpeed = 0;
        km = 0;
        maxSpeed = 0;
        dbHelper = new DBHelper3(con);
            // Opening and querying happen outside the try, so a failure there reaches the caller
            // instead of being printed.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            c = db.query("mytable", null, null, null, null, null, null);

        tempSpeed = 0;
        routeSpeed = 0;
        distance = 0;
        maxSpeed = 0;
        try {
                // An empty table skips the calculation, and the method returns "0", "0" and "0.0".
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


                    j = 0;
                    do {

                        masID[j] = c.getInt(idColIndex);
                        masLit[j] = c.getDouble(litColIndex);
                        masLon[j] = c.getDouble(lonColIndex);
                        masSpeed[j] = c.getInt(speedColIndex);
                        latLng[j] = new LatLng(masLit[j], masLon[j]);

                        // Each speed is added times 4, so speeds 10 and 15 give tempSpeed 100.
                        tempSpeed += masSpeed[j] * 4;

                        j++;


                    } while (c.moveToNext());



                    j = 1;
                    // Sums the great-circle distance in metres between each point and the next; a
                    // step that throws is skipped by its own try.
                    for (int i = 0; i < latLng.length; i++) {
                        try {
                            distance += SphericalUtil.computeDistanceBetween(latLng[i], latLng[j]);
                        } catch (Exception ex) {
                            ex.getStackTrace();
                        }
                        j++;
                    }

                    // Integer division: 100 over 2 rows gives 50. The rounding below turns 12345.6
                    // m into 12.3 km.
                    routeSpeed = tempSpeed / masSpeed.length;
                    double km1 = distance / 1000;
                    BigDecimal bd = new BigDecimal(km1);
                    bd = bd.round(new MathContext(3));
                    km = bd.doubleValue();

                    for (int i = 0; i < masSpeed.length; i++) {
                        if (masSpeed[i] > maxSpeed) {
                            maxSpeed = masSpeed[i];
                        }
                    }
                    // The largest stored speed times 4, so a peak of 15 gives 60.
                    maxSpeed = maxSpeed * 4;
                        c.close();
                        db.close();
                        dbHelper.close();
                }
                else
                {
                        c.close();
                }
                db.close();
                dbHelper.close();

        } catch (Exception ex) {

            ex.printStackTrace();
            c.close();
            db.close();
            dbHelper.close();

        }

        // The order is fixed: index 0 is average speed, 1 is peak speed, and 2 is distance in km.
        // For the values above, that gives "50", "60" and "12.3".
        String [] ret = new String[3];
        ret[0] = String.valueOf(routeSpeed);
        ret[1] = String.valueOf(maxSpeed);
        ret[2] = String.valueOf(km);
        return ret;
    }
}
