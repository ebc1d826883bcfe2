/*
 * Shows one day's recorded route on a Google map. setUpMapIfNeeded reads every row of mytable
 * whose date equals the "datePicker" extra and copies ids, coordinates, speeds and the time and
 * minutes columns into arrays. It then calls setUpMap for chosen points, and setUpMap reads the
 * fields Time, CurrentTime, speedPoint and flagShowPolyline, which the caller must set before each
 * call. At the last point setUpMap also draws the whole route as a polyline and has DrawArrowHead,
 * with GetBearing, place direction arrows along it. Speeds are shown in km/h when the saved unit
 * preference is "0" and converted to miles per hour otherwise.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MapsRouteActivity extends FragmentActivity {
    //******************************************Variable section**********************************************************************************************
    private GoogleMap mMap;
    LatLng loc;
    String dt;
    DBHelper dbHelper;
    Cursor c = null;
    final String LOG_TAG = "myLogs";
    /**
     * Index of the row being copied while the cursor is read; the marker loop increments it as
     * well.
     */
    int j = 0;
    int v;
    /**
     * After reading, this holds the shifted time array, so TempMins[i] is the time column of row
     * i+1, and DrawArrowHead shows it as the time of arrow i.
     */
    String[] TempMins;
    String Time;
    String CurrentTime;
    int countPoints;
    int curentCarLocation;
    double distanceTemp;
    double distance;
    /**
     * Every fetched point in query order; it is drawn as the route polyline and indexed in step
     * with TempMins and TempSpeed for the arrows.
     */
    ArrayList<LatLng> coordList = new ArrayList<LatLng>();
    int[] TempSpeed;
    /**
     * Set just before setUpMap runs for a point whose time value is null, normally the last row,
     * so that setUpMap adds the polyline and arrows.
     */
    boolean flagShowPolyline = false;
    /**
     * Read from the "spinerUnits" preference; every check here compares only with "0", so any
     * other value selects miles per hour.
     */
    String Units = "";//0 - km/h, 1 - miles/h
    /**
     * Speed shown for the point passed to setUpMap: the stored speed multiplied by 4, set by the
     * caller before each call.
     */
    int speedPoint;
    sPreff sPreff = new sPreff();
    int arraySize;
    int idtmp;

    //******************************************Variable section**********************************************************************************************

    // ******************************************OnCreate event**********************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        dbHelper = new DBHelper(this);
        // Date string matched against the date column when rows are selected.
        dt = getIntent().getStringExtra("datePicker");
        Units = sPreff.LoadPreff(getApplicationContext(), "spinerUnits", "");
        setUpMapIfNeeded();
    }
    //******************************************OnCreate event**********************************************************************************************

    //******************************************On Resume event**********************************************************************************************
    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume; once mMap is set, the null check makes the call do nothing,
        // so the route is drawn once per activity instance.
        setUpMapIfNeeded();

    }
    //******************************************On Resume event**********************************************************************************************

    //******************************************setUpMapIfNeeded()**********************************************************************************************

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        try {
            // Every read and every marker happen inside this branch, so points are drawn only when
            // the map is first obtained.
            if (mMap == null) {
                // Try to obtain the map from the SupportMapFragment.
                mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                        .getMap();
                // Check if we were successful in obtaining the map.
                if (mMap != null) {
                    // Selects the rows whose date column equals dt with all columns; no ordering
                    // is passed, so the route follows the order SQLite returns.
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String selection = "date" + " == ?";
                    String[] selectionArgs = {dt};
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

                            // One slot per row; the indexes j-1 and j used below must stay within
                            // this size.
                            double[] lat = new double[c.getCount()];
                            double[] lon = new double[c.getCount()];
                            int[] id = new int[c.getCount()];
                            String[] mins = new String[c.getCount()];
                            String[] time = new String[c.getCount()];
                            int[] speed = new int[c.getCount()];
                            do {

                                // The time and minutes of each row are stored one slot back, at
                                // j-1, so mins[i] and time[i] hold the values of row i+1 and the
                                // last slot stays null; with rows r0, r1, r2, time becomes [r1,
                                // r2, null].
                                if (j > 0) {
                                    try {
                                        v = j - 1;
                                        mins[v] = c.getString(minsColIndex);
                                        time[v] = c.getString(timeColIndex);
                                    } catch (Exception e) {
                                        mins[v] = c.getString(minsColIndex);
                                        time[v] = c.getString(timeColIndex);
                                    }
                                }
                                id[j] = c.getInt(idColIndex);
                                lat[j] = c.getDouble(litColIndex);
                                lon[j] = c.getDouble(lonColIndex);
                                speed[j] = c.getInt(speedColIndex);
                                // Same point as lat[j] and lon[j], kept in the same order so that
                                // list indexes match the arrays.
                                coordList.add(new LatLng(c.getDouble(litColIndex), c.getDouble(lonColIndex)));
                                j++;
                                v++;
                                countPoints++;
                            }
                            while (c.moveToNext());
                            dbHelper.close();
                            c.close();
                            // закрываем подключение к бд
                            db.close();

                            TempMins = time;
                            TempSpeed = speed;
                            arraySize = lon.length;
                            // t is the next index to draw as a plain route point; it moves by 2,
                            // so points 0, 2, 4 and so on get a setUpMap call.
                            int t = 0;
                            for (int i = 0; i < lon.length; i++) {
                                // Null only where no following row exists, normally the last
                                // index, and that selects the last-point branch below.
                                CurrentTime = time[i];


                                // A missing minutes value becomes "0.3", which is below every
                                // threshold in setUpMap, so the last point gets no traffic, stop
                                // or parking marker.
                                if (mins[i] == null && i < lon.length) {
                                    Time = "0.3";
                                } else {
                                    Time = mins[i];
                                }
                                // A minutes value above 2 gets a setUpMap call that adds a
                                // traffic, stop or parking marker, and the branches below may call
                                // it again for the same point; a value that is not a number throws
                                // and ends the loop.
                                if (Double.parseDouble(Time) > 2) {
                                    idtmp = id[i];
                                    speedPoint = speed[i] * 4;
                                    loc = new LatLng(lat[i], lon[i]);
                                    setUpMap(loc);
                                }

                                // The last point: flagShowPolyline is set before the call so that
                                // setUpMap also draws the route and its arrows.
                                if (CurrentTime == null) {
                                    idtmp = id[i];
                                    speedPoint = speed[i] * 4;
                                    loc = new LatLng(lat[i], lon[i]);
                                    flagShowPolyline = true;
                                    setUpMap(loc);

                                } else if (i == t) {
                                    idtmp = id[i];
                                    speedPoint = speed[i] * 4;

                                    loc = new LatLng(lat[i], lon[i]);


                                    j++;
                                    curentCarLocation++;
                                    setUpMap(loc);
                                    t += 2;
                                }
                            }




                        } else {
                            dbHelper.close();
                        }
                        c.close();
                        // закрываем подключение к бд
                        db.close();
                    } catch (Exception e) {
                        // Any failure while reading or drawing ends the work here, and points
                        // already placed stay on the map.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    //******************************************setUpMapIfNeeded()**********************************************************************************************

    //******************************************setUpMap()**********************************************************************************************

    private void setUpMap(LatLng loc1) {
        // Adds the map objects for one point from fields the caller sets first: a null CurrentTime
        // selects the last-point marker and circle, Time picks the stop category, speedPoint goes
        // into titles and flagShowPolyline adds the route.
        double TempTime;
        MarkerOptions markerMyLocation1;
        if (CurrentTime == null) {

            // In miles the speed is divided by 1.609 and not rounded, so 40 km/h shows as about
            // 24.86.
            if (Units.equals("0")) {
                markerMyLocation1 = new MarkerOptions().position(loc1).title("Last point,  speed = " + speedPoint + " km/h");
                markerMyLocation1.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocation));
                mMap.addMarker(markerMyLocation1);
            } else {
                markerMyLocation1 = new MarkerOptions().position(loc1).title("Last point,  speed = " + speedPoint / 1.609 + " miles/h");
                markerMyLocation1.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocation));
                mMap.addMarker(markerMyLocation1);
            }
            // A 50 metre blue ring around the last point.
            CircleOptions circleOptions1 = new CircleOptions()
                    .center(loc1)
                    .radius(50)
                    .strokeColor(Color.BLUE)
                    .strokeWidth(3);
            mMap.addCircle(circleOptions1);


        }

        // The camera moves to every point passed in, at zoom 16, so after the loop in
        // setUpMapIfNeeded it rests on the last point handled.
        mMap.setMyLocationEnabled(true);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc1, 16));


        MarkerOptions markerMyLocation;
        // The minutes value set by the caller, "0.3" when none was stored.
        TempTime = Double.parseDouble(Time);
        if (flagShowPolyline) {

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(coordList);
            polylineOptions.geodesic(true)
                    .width(2).color(Color.BLUE);
            mMap.addPolyline(polylineOptions);
            // Rotation is turned off, so the map stays north-up and the pre-drawn arrow images
            // keep matching their bearings.
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            // An arrow is drawn from every third point toward the next; at the last index
            // coordList.get(i + 1) throws, and the catch uses the point itself as both ends, so
            // with 7 points i takes 0, 3 and 6 and the catch runs at 6.
            for (int i = 0; i < coordList.size(); i += 3) {
                try {
                    LatLng src = coordList.get(i);
                    LatLng dest = coordList.get(i + 1);
                    // TempTime is the last point's value, so arrows appear only when it is below
                    // 2, which DrawArrowHead requires; TempMins[i] and the scaled speed go into
                    // the title.
                    DrawArrowHead(mMap, src, dest, TempTime, TempMins[i], TempSpeed[i] * 4);
                } catch (Exception e) {
                    LatLng src = coordList.get(i);
                    LatLng dest = coordList.get(i);
                    DrawArrowHead(mMap, src, dest, TempTime, TempMins[i], TempSpeed[i] * 4);
                }
            }
        }
        // Category by minutes value: above 2 and below 5 is slow traffic, 5 up to 30 is a stop and
        // 30 or more is parked, while 2 or less adds nothing; 12.5, for example, gives the stop
        // marker.
        if (Units.equals("0")) {
            if (TempTime > 2 && TempTime < 5) {
                markerMyLocation = new MarkerOptions().position(loc1).title("Bad trafick,  speed = " + speedPoint + " km/h" + ", time = " + CurrentTime);
                markerMyLocation.icon(BitmapDescriptorFactory.fromResource(R.drawable.downyelow));
                mMap.addMarker(markerMyLocation);
            }

            if (TempTime >= 5 && TempTime < 30) {
                markerMyLocation = new MarkerOptions().position(loc1).title("Car stops here,  speed = " + speedPoint + " km/h" + ", time = " + CurrentTime);
                markerMyLocation.icon(BitmapDescriptorFactory.fromResource(R.drawable.stopp));
                mMap.addMarker(markerMyLocation);
            }

            if (TempTime >= 30) {
                markerMyLocation = new MarkerOptions().position(loc1).title("Car parked here,  speed = " + speedPoint + " km/h" + ", time = " + CurrentTime);
                markerMyLocation.icon(BitmapDescriptorFactory.fromResource(R.drawable.park));
                mMap.addMarker(markerMyLocation);
            }
        } else {
            // Same thresholds in miles, with the speed divided by 1.609 and truncated to an int,
            // so 50 km/h shows as 31.
            if (TempTime > 2 && TempTime < 5) {
                markerMyLocation = new MarkerOptions().position(loc1).title("Bad trafick,  speed = " + (int) (speedPoint / 1.609) + " miles/h" + ", time = " + CurrentTime);
                markerMyLocation.icon(BitmapDescriptorFactory.fromResource(R.drawable.downyelow));
                mMap.addMarker(markerMyLocation);
            }

            if (TempTime >= 5 && TempTime < 30) {
                markerMyLocation = new MarkerOptions().position(loc1).title("Car stops here,  speed = " + (int) (speedPoint / 1.609) + " miles/h" + ", time = " + CurrentTime);
                markerMyLocation.icon(BitmapDescriptorFactory.fromResource(R.drawable.stopp));
                mMap.addMarker(markerMyLocation);
            }

            if (TempTime >= 30) {
                markerMyLocation = new MarkerOptions().position(loc1).title("Car parked here,  speed = " + (int) (speedPoint / 1.609) + " miles/h" + ", time = " + CurrentTime);
                markerMyLocation.icon(BitmapDescriptorFactory.fromResource(R.drawable.park));
                mMap.addMarker(markerMyLocation);
            }
        }

    }

    //******************************************setUpMap()**********************************************************************************************

    //******************************************ChangeMapType()**********************************************************************************************
    public void ChangeMapType(View v) {

        // Picks the map type from the id of the clicked view; any other id leaves the map
        // unchanged.
        switch (v.getId()) {
            case R.id.btnMapType:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.btnMapTypeNormal:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

        }
    }
    //******************************************ChangeMapType()**********************************************************************************************

    //******************************************DrawArrowHead()**********************************************************************************************

    private void DrawArrowHead(GoogleMap mMap, LatLng from, LatLng to, double Time, String mins, int speed) {

        // Bearing in degrees clockwise from north, from 0 up to but not including 360.
        double bearing = GetBearing(from, to);


        // Rounding to a multiple of 3 and reducing below 120 yields one of 40 names, dir_0 to
        // dir_117; 200.4 rounds to 201 and becomes dir_81.
        double adjBearing = Math.round(bearing / 3) * 3;

        while (adjBearing >= 120) {
            adjBearing -= 120;
        }

        // Lifts all StrictMode thread-policy checks on the calling thread, and the policy stays in
        // force for later work on that thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Looks the drawable up by name; when nothing is decoded, btm is null and no marker is
        // added.
        int identifier = getResources().getIdentifier("dir_" + String.valueOf((int) adjBearing), "drawable", getApplicationContext().getPackageName());
        Bitmap btm = BitmapFactory.decodeResource(getResources(), identifier);

        if (btm != null) {
            float anchorU = 0.5f;
            float anchorV = 0.5f;

            int offsetX = 0;
            int offsetY = 0;


            // The bearing picks one of eight 45 degree sectors, and each sector sets where the
            // image sits inside a canvas twice its size; a bearing of 300 falls in 292.5 to 337.5
            // and gives offset 24, 24.
            if (bearing >= 292.5 && bearing < 337.5) {
                offsetX = 24;
                offsetY = 24;
            } else if (bearing >= 247.5 && bearing < 292.5) {
                offsetX = 24;
                offsetY = 12;
            } else if (bearing >= 202.5 && bearing < 247.5) {
                offsetX = 24;
                offsetY = 0;
            } else if (bearing >= 157.5 && bearing < 202.5) {
                offsetX = 12;
                offsetY = 0;
            } else if (bearing >= 112.5 && bearing < 157.5) {
                offsetX = 0;
                offsetY = 0;
            } else if (bearing >= 67.5 && bearing < 112.5) {
                offsetX = 0;
                offsetY = 12;
            } else if (bearing >= 22.5 && bearing < 67.5) {
                offsetX = 0;
                offsetY = 24;
            } else {
                // Covers 337.5 up to 360 and anything below 22.5, including the zero bearing of an
                // arrow whose ends are the same point.
                offsetX = 12;
                offsetY = 24;
            }

            // The doubled bitmap is anchored at its centre, so the offset moves the drawn arrow
            // away from the marker position by an amount that depends on the sector.
            Bitmap bearingBmp = Bitmap.createBitmap(btm.getWidth() * 2, btm.getHeight() * 2, btm.getConfig());
            Canvas bearingCanvas = new Canvas(bearingBmp);

            Rect src = new Rect(0, 0, btm.getWidth(), btm.getHeight());
            Rect dest = new Rect(src);
            dest.offset(offsetX, offsetY);
            bearingCanvas.drawBitmap(btm, src, dest, null);
            // Arrows are added only when the passed minutes value is below 2, and the marker sits
            // at the end point the arrow faces.
            if (Time < 2) {
                if (Units.equals("0")) {
                    mMap.addMarker(new MarkerOptions()
                            .title(" speed = " + speed + " km/h" + ", time = " + mins)
                            .position(to)
                            .icon(BitmapDescriptorFactory.fromBitmap(bearingBmp))
                            .anchor(anchorU, anchorV));
                } else {
                    mMap.addMarker(new MarkerOptions()
                            .title(" speed = " + (int) (speed / 1.609) + " miles/h" + ", time = " + mins)
                            .position(to)
                            .icon(BitmapDescriptorFactory.fromBitmap(bearingBmp))
                            .anchor(anchorU, anchorV));
                }
            }
        }
    }

    //******************************************DrawArrowHead()**********************************************************************************************

    //******************************************GetBearing()**********************************************************************************************

    private double GetBearing(LatLng from, LatLng to) {

        // Initial great-circle bearing: the longitude difference is taken as from minus to and the
        // atan2 result is negated, and the two sign changes cancel; from (0, 0) to (0, 1), y is
        // about -0.0175 and x is 0, so atan2 gives -pi/2 and the result is 90, due east.
        double lat1 = Math.PI * from.latitude / 180;
        double lng1 = Math.PI * from.longitude / 180;
        double lat2 = Math.PI * to.latitude / 180;
        double lng2 = Math.PI * to.longitude / 180;

        double dLon = (lng1 - lng2);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double bearing = -Math.atan2(y, x);

        // Shifts negative angles into the range 0 to 2 pi before the conversion to degrees.
        if (bearing < 0) {
            bearing += 2 * Math.PI;
        }

        bearing = bearing * 180 / Math.PI;

        return bearing;
    }

    //******************************************GetBearing()**********************************************************************************************

    //******************************************CalculationByDistance()**********************************************************************************************
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // Removes every marker, circle and polyline drawn so far before setUpMapIfNeeded is
            // called.
            mMap.clear();
            setUpMapIfNeeded();
        }


    };

    // Great-circle distance in kilometres between two points (haversine formula).
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        // Mean earth radius in kilometres, so the result is in kilometres.
        int Radius = 6371;
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2)
                * Math.sin(dLon / 2);
        // Central angle in radians; multiplied by the radius it gives the distance.
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        // The distance field keeps the result rounded to three decimals, that is whole metres, so
        // 1.23456 km is stored as 1.235; the returned value is not rounded.
        distance = Math.rint(valueResult * 1000) / 1000;
        return Radius * c;
    }
    //******************************************CalculationByDistance()**********************************************************************************************


}
