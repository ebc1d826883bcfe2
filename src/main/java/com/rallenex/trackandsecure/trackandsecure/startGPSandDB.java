/*
 * Runs as a started Android service that listens for GPS fixes and, for each fix showing the
 * device moving faster than 1 m/s, writes the time, date, coordinates, speed and a running counter
 * into "mytable" through DBHelper. onStartCommand registers the location listener, posts an
 * ongoing notification and starts a background counter thread; onDestroy unregisters the listener
 * and interrupts that thread. The counter thread and showLocation share the mins and time fields:
 * the thread advances them every second, and each stored row takes the current time string and
 * then resets mins. Speed and movement state go into static fields.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.maps.model.LatLng;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class startGPSandDB extends Service implements SensorEventListener {
    public startGPSandDB(){};
    private LocationManager locationManager;
    final String LOG_TAG = "myLogs";
    DBHelper dbHelper;
    /**
     * Reused for every insert; all six keys are put again before each insert, so every row gets
     * fresh values for each column.
     */
    ContentValues cv = new ContentValues();

    NotificationManager nm;

    /**
     * Static, so these are shared across instances and readable without a reference to the running
     * service; CurrentSpeed and car_is_move are set from each GPS fix.
     */
    public static int CurrentSpeed;
    public static int car_is_move;
    public static double CurrentLon;
    public static double CurrentLat;
    public static int steps;

    LatLng GpsLatLng;
    LatLng LatLnCurrent;
    LatLng LatLnLast;
    double distance;

    /**
     * Written from both the timer thread and the location callback.
     */
    int mins = 0;
    int sec = 0;
    /**
     * Rebuilt by the timer on each tick and null until the first one.
     */
    String time;
    Thread timer;

    //gSensor
    double oldGsensorData;
    double newGsensorData;
    SensorManager sm;
    Sensor accelerometr;
    //----------------------

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        dbHelper = new DBHelper(this);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Stops fixes from arriving after the service is gone; the interrupt makes the timer's
        // sleep throw so its thread returns.
        locationManager.removeUpdates(locationListener);
        if (timer != null) timer.interrupt();
        stopSelf();
        super.onDestroy();
    }

    boolean setNewCoordinatesFlag = true;
    int ResetLocation = 0;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // GPS only, at most one update per 5000 ms and only after 50 m of movement; this runs on
        // every start command, while timerLocation's guard keeps repeated starts from adding
        // threads.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 50, locationListener);
        sendNotif();
        timerLocation();

        // Asks the system to recreate the service after it is killed, which runs onStartCommand
        // again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    // включение таймера при запуске сервиса
    void timerLocation() {
        // one counter for the service's life, ended at onDestroy
        if (timer != null) return;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                for (; ; ) {
                    // sec runs 1 to 60 and wraps; time is rebuilt only after a sleep, so after the
                    // 60th tick it still reads "0.60" while mins has become 1, and the next tick
                    // gives "1.1".
                    for (int i = 1; i <= 60; i++) {

                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            // The interrupt from onDestroy ends the thread here.
                            return;
                        }
                        sec = i;

                        time = String.valueOf(mins) + "."+ String.valueOf(sec);

                    }
                    mins++;
                }

            }
        });

        t.start();
        // Assigned here so the guard sees it on later starts.
        timer = t;
    }

    // слушаем события для gps

    private LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {

            // Fixes from other providers are ignored.
            if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {


                // getSpeed is in metres per second; below 1.0 the device counts as stopped and no
                // row is written.
                if( location.getSpeed() < 1.0 ){
                    setNewCoordinatesFlag = false;
                    car_is_move = 0;
                    startGPSandDB.CurrentSpeed = 0;

                }
                else{
                    setNewCoordinatesFlag = true;
                    // For example, 3.2 m/s gives round(12.8) = 13.
                    startGPSandDB.CurrentSpeed = Math.round(location.getSpeed()*4);
                    car_is_move = 1;
                    GpsLatLng = new LatLng(location.getLatitude(),location.getLongitude());

                }

                // Exactly 1.0 m/s goes to the else branch, so the moving state is set with
                // CurrentSpeed 4 but no row is stored, since this test needs strictly more than
                // 1.0.
                if( setNewCoordinatesFlag & ( location.getSpeed() > 1.0 ) ){

                    showLocation(location);
                }
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {

                switch (status) {
                    case LocationProvider.AVAILABLE:
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        break;
                }

            }
        }

        public void onProviderEnabled(String provider) {

        }

        public void onProviderDisabled(String provider) {

        }
    };

    private void showLocation(Location location) {

        if (location == null) return;
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {

        }

        String currenttime;
        String date;


        Calendar calendar = Calendar.getInstance();

        int minut = calendar.get(Calendar.MINUTE);


        String minuts;
        // Zero-padding turns 7:05 into "07 : 05".
        if (minut < 10) minuts = "0" + String.valueOf(minut);
        else minuts = String.valueOf(minut);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hours;
        if (hour < 10) hours = "0" + String.valueOf(hour);
        else hours = String.valueOf(hour);

        currenttime = hours + " : " + minuts;

        java.util.Date now = new java.util.Date();
        Format formatter = new SimpleDateFormat("dd.MM.yyyy");
        date = formatter.format(now);

//------------------------------------------------------------------------------

        double lit = location.getLatitude();
        double lon = location.getLongitude();
        double speed = location.getSpeed();

        // The database is opened for each row and closed right after the insert.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        cv.put("time", currenttime);
        cv.put("date", date);
        cv.put("lit", lit);
        cv.put("lon", lon);
        cv.put("mins", time);
        cv.put("speed",speed);

        db.insert("mytable", null, cv);
        dbHelper.close();
        // Restarts the minute count after each stored row; sec is left as is, so the counter goes
        // on from the current second.
        mins = 0;

    }
// Включение уведомления
    public void sendNotif() {
        Notification notif = new Notification(R.drawable.car_notif, "CarLocation run", System.currentTimeMillis());

        Intent intent = new Intent(this,MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this,0,intent,0);

        notif.setLatestEventInfo(this, "Tracking start", "Collect data", pIntent);
        // Ongoing, so the user cannot swipe it away.
        notif.flags|=Notification.FLAG_ONGOING_EVENT;

        // Fixed id 12345, so each start replaces the same notification instead of adding another.
        nm.notify(12345, notif);

    }

    // регистрация датчика гравитации
    public void gSensor(){

        // onSensorChanged only receives gravity data after this registration.
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometr = sm.getDefaultSensor(Sensor.TYPE_GRAVITY);

        sm.registerListener(this, accelerometr, sm.SENSOR_DELAY_NORMAL);

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Each axis is rounded to one decimal, e.g. 9.8143 gives round(98.143) = 98, then 9.8;
        // newGsensorData holds the sum of the three axes.
        double X = Math.round(event.values[0]*10);
        X = X /10;

        double Y = Math.round(event.values[1]*10);
        Y = Y  /10;

        double Z = Math.round(event.values[2]*10);
        Z = Z /10;

        newGsensorData = X+Y+Z;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
