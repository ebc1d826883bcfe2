/*
 * Started service that copies GPS fixes into the static CurrentLat and CurrentLon fields of
 * startGPSandDB and maintains the GPSCarMove flag. onStartCommand registers the listener and
 * starts a single background thread. The listener raises the flag on a fix faster than 1 metre per
 * second, and the thread clears it every 30 seconds, so the flag means that a fast fix arrived
 * since the last reset. onDestroy removes the listener and interrupts the thread, which ends it.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class ServiceCurrentLocation extends Service {

    private LocationManager locationManager;
    public static boolean GPSCarMove;
    Thread t;

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    private LocationListener locationListener = new LocationListener(){
        public void onLocationChanged(Location location) {
            // Fixes from other providers are ignored.
            if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                 startGPSandDB.CurrentLat = location.getLatitude();
                 startGPSandDB.CurrentLon = location.getLongitude();
                // Location speed is in metres per second, so this threshold is about 3.6 km/h.
                if(location.getSpeed()>1){
                    GPSCarMove = true;
                }
            }
        }
        public void onProviderDisabled(String provider){

        }
        public void onProviderEnabled(String provider){

        }
        public void onStatusChanged(String provider, int status, Bundle extras){
            if(provider.equals(LocationManager.GPS_PROVIDER)){
            }
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks for GPS updates no closer than 4 seconds and 20 metres apart; every start command
        // registers the same listener again.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 20, locationListener);
        // Resets the movement flag every 30 seconds, in one thread that ends with the service
        if (t == null) {
        t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while(true) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        // An interrupt from onDestroy ends the loop and the thread.
                        return;
                    }
                    GPSCarMove = false;
                }
            }
        });
        t.start();
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(locationListener);
        if (t != null) t.interrupt();
        super.onDestroy();
    }
}
