/*
 * Shows on a Google map the route stored in the local SQLite table "mytable", reading each row's
 * latitude, longitude, speed and time strings once into parallel arrays and into coordList.
 * setUpMapIfNeeded gets the map only while mMap is null, loads the rows, then calls setUpMap for
 * each point after the first and once more for the last. It passes each point's data through
 * shared fields (Time, CurrentTime, speedPoint, loc, flagShowPolyline) that setUpMap reads.
 * setUpMap places stop markers by the parsed Time, and for the last point draws the polyline,
 * direction arrows via DrawArrowHead and GetBearing, and the current-position marker. Speeds are
 * labelled in km/h when the stored units preference is "0" and in miles/h otherwise.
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

import java.util.ArrayList;

public class MapsOtherDevice extends FragmentActivity
{

    /**
     * Set once by setUpMapIfNeeded; while it stays null, loading and drawing are tried again on
     * every onResume.
     */
    private GoogleMap mMap;
    DBHelper3 dbHelper;
    /**
     * Cursor over every row of "mytable"; kept as a field but closed inside setUpMapIfNeeded after
     * reading.
     */
    Cursor c = null;
    final String LOG_TAG = "myLogs";
    int idtmp;
    double distance, distanceTemp;
    /**
     * Position of the point being drawn; the same value is passed to setUpMap, whose parameter
     * shadows this field.
     */
    LatLng loc;
    /**
     * Stored speed of the current point multiplied by four; marker titles show it as is for km/h
     * or divided by 1.609 for miles/h.
     */
    int speedPoint;
    /**
     * Row counters for the cursor loop; both start at 0, rise together and are never reset, so
     * they always name the same array slot.
     */
    int v, j = 0;
    /**
     * Every stored point in row order, index-aligned with TempMins and TempSpeed; used whole for
     * the polyline and in pairs for the arrows.
     */
    ArrayList<LatLng> coordList = new ArrayList<LatLng>();
    int countPoints;
    int curentCarLocation;
    /**
     * Set true only for the last point; while true, setUpMap draws the polyline and arrows.
     * Nothing sets it back to false.
     */
    boolean flagShowPolyline = false;
    /**
     * Time holds the current point's "mins" string, which setUpMap parses as the stop duration;
     * CurrentTime holds its "time" string for titles, and null makes setUpMap add the
     * current-position marker.
     */
    String CurrentTime, Time, dt;
    /**
     * TempMins (holding the "time" column values) and TempSpeed are the full per-row arrays, read
     * by coordList index in the arrow loop.
     */
    String[] TempMins;
    int[] TempSpeed;
    int arraySize;
    /**
     * "0" selects km/h; any other value, including the default "", selects miles/h.
     */
    String Units = ""; //Saves Speed units
    sPreff sPreff = new sPreff();

    private final double degreesPerRadian = 180.0 / Math.PI;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        dbHelper = new DBHelper3(this); //Connecting to the Changes-SQLite DB

        Units = sPreff.LoadPreff(getApplicationContext(), "spinerUnits", ""); //Getting from the Preff the Units in K/h or miles/h

        // Must come after the Units load, because the markers drawn here read Units.
        setUpMapIfNeeded();
    }

    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener()
    { //Redraws the map when the own location changes

        @Override
        public void onMyLocationChange(Location location) //When location changed
        {
            mMap.clear();
            setUpMapIfNeeded(); //Drawing map again

        }
    };
    @Override
    protected void onResume()
    {
        super.onResume();
        // Returns at once when mMap is already set, so this only retries after an earlier attempt
        // got no map.
        setUpMapIfNeeded();
    }
    private void setUpMapIfNeeded() //Gets the map once and draws the stored points on it
    {
        try
        {
            if (mMap == null) {
                mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
                // When the fragment gives no map, nothing is read or drawn until a later call.
                if (mMap != null) //showing the map
                {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();

                    // All-null arguments return every column of every row in the table's default
                    // order.
                    c = db.query("mytable", null, null, null, null, null, null); ///Opening of the changes-Database

                    try {
                        // An empty table skips loading and drawing entirely.
                        if (c.moveToFirst()) {
                            // определяем номера столбцов
                            int idColIndex = c.getColumnIndex("id");
                            int timeColIndex = c.getColumnIndex("time");
                            int dateColIndex = c.getColumnIndex("date");
                            int litColIndex = c.getColumnIndex("lit");
                            int lonColIndex = c.getColumnIndex("lon");
                            int minsColTime = c.getColumnIndex("mins");
                            int speedColumn = c.getColumnIndex("speed");

                            // Arrays sized to the row count, so index j covers each row exactly
                            // once.
                            double rlat[] = new double[c.getCount()];
                            double rlon[] = new double[c.getCount()];
                            int[] id = new int[c.getCount()];
                            String mins[] = new String[c.getCount()];
                            String times[] = new String[c.getCount()];
                            int speed[] = new int[c.getCount()];


                            do {

                                // The first row gets no mins or times, so index 0 of both arrays
                                // stays null.
                                if (j > 0) //Reading the times of all points after the first
                                {
                                    try {
                                        mins[v] = c.getString(minsColTime);
                                        times[v] = c.getString(timeColIndex);
                                    } catch (Exception e) {
                                        mins[v] = c.getString(minsColTime);
                                        times[v] = c.getString(timeColIndex);
                                    }
                                }


                                id[j] = c.getInt(idColIndex);
                                rlat[j] = c.getDouble(litColIndex);
                                rlon[j] = c.getDouble(lonColIndex);
                                speed[j] = c.getInt(speedColumn);

                                // Same coordinates as rlat/rlon, so index i in coordList matches
                                // the arrays.
                                coordList.add(new LatLng(c.getDouble(litColIndex), c.getDouble(lonColIndex)));

                                j++;
                                v++;
                                countPoints++;
                            } while (c.moveToNext());

                            dbHelper.close();
                            c.close();

                            db.close();

                            TempMins = times; //Time of the points
                            TempSpeed = speed;
                            arraySize = id.length;
                            // temp counts iterations, so temp > 0 exactly when i > 0; the first
                            // row is skipped here because its mins and times are null.
                            int temp = 0;
                            for (int i = 0; i < arraySize; i++)
                            {

                                if(temp > 0) { //If we are not in the first point gets all information about the point
                                    idtmp = id[i];
                                    Time = mins[i];
                                    CurrentTime = times[i];
                                    speedPoint = speed[i] * 4;
                                    loc = new LatLng(rlat[i], rlon[i]); //Creates object of the points
                                    if (i == rlon.length - 1) { //if last point
                                        flagShowPolyline = true; //Show arrows
                                    }

                                    setUpMap(loc); //Sets marker
                                }
                                temp++;
                                // The last index is drawn again with CurrentTime null so setUpMap
                                // adds the position marker and circle; with several rows the last
                                // point gets setUpMap twice, with a single row only this call
                                // runs.
                                if (i == arraySize - 1)
                                {

                                    idtmp = id[arraySize - 1];

                                    // With a single row mins[0] was never read and is null, so
                                    // Time becomes "0.3", which parses below 2: no stop marker,
                                    // arrows allowed. The i < rlon.length test always holds here.
                                    if (mins[i] == null && i < rlon.length) { //Sets last time to 0.3
                                        Time = "0.3";
                                    }
                                    else
                                    Time = mins[i];

                                    CurrentTime = null;

                                    speedPoint = speed[arraySize - 1] * 4;
                                    loc = new LatLng(rlat[arraySize - 1], rlon[arraySize - 1]);
                                    flagShowPolyline = true;

                                    setUpMap(loc);
                                }

                            }


                        } else {
                            dbHelper.close();
                        }

                        c.close();
                        db.close();

                    }
                    catch (Exception e)
                    {
                        // A failure prints the trace and skips the remaining points; mMap stays
                        // set, so later calls do not retry.
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * Draws one point from the shared fields; the camera moves on each call, so the view ends on
     * the last point drawn.
     */
    private void setUpMap(LatLng loc) {


        // Enable MyLocation Layer of Google Map
        mMap.setMyLocationEnabled(true);

        // Show the current location in Google Map
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16));

        // A null or non-numeric Time leaves TempTime at 0, which falls in no stop range and lets
        // arrows through; "12" gives 12.0.
        double TempTime = 0;
        try {
            TempTime = Double.parseDouble(Time);
        }
        catch (Exception e)
        {}


        if (flagShowPolyline) //show arrows
        {
            // Built from all of coordList, so the whole line is added again on each call with the
            // flag set.
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(coordList);
            polylineOptions.geodesic(true).width(2).color(Color.BLUE);
            mMap.addPolyline(polylineOptions);
            mMap.getUiSettings().setRotateGesturesEnabled(false);


            // Steps by two, so arrows go on every other segment: pairs (0,1), (2,3) and so on,
            // each arrow placed at the pair's second point but titled with row i's time and speed.
            // All arrows use the current point's TempTime.
            for (int i = 0; i < coordList.size(); i += 2) { //lopp to correct showing arrows and marker colors

                try
                {
                    LatLng latLng1 = coordList.get(i);
                    // With an odd number of points, the last i has no i+1; get throws and the
                    // catch passes the same point twice, which GetBearing turns into bearing 0.
                    LatLng latLng2 = coordList.get(i + 1);
                    DrawArrowHead(mMap, latLng1, latLng2, TempTime, TempMins[i], TempSpeed[i] * 4);
                }
                catch (Exception e)
                {
                    LatLng latLng1 = coordList.get(i);
                    LatLng latLng2 = coordList.get(i);
                    DrawArrowHead(mMap, latLng1, latLng2, TempTime, TempMins[i], TempSpeed[i] * 4);
                }

            }
        }

        // Three disjoint ranges on TempTime choose at most one marker; for example, 12 falls in
        // [5,30) and gets the stopp icon. On the final call CurrentTime is null, so these titles
        // read "time = null".
        if (Units.equals("0"))
        {

            // The lower bound of the first range is strict, so a Time of exactly 2 gets no marker.
            if (TempTime > 2 && TempTime < 5) { //if speed = 0 more 2 minutes (yelloy)
                MarkerOptions marker = new MarkerOptions().position(loc).title("Bad trafick, " + " speed = "+  speedPoint + " km/h, time = " + CurrentTime);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.downyelow));
                mMap.addMarker(marker);
            }
            if (TempTime >= 5 && TempTime < 30) { //if speed = 0 more 5 minutes (orrange)
                MarkerOptions marker = new MarkerOptions().position(loc).title("Car stops here, "  + " speed = " +  speedPoint + " km/h, time = " + CurrentTime);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.stopp));
                mMap.addMarker(marker);
            }
            if (TempTime >= 30) { //if speed = 0 more 30 minutes (red)
                MarkerOptions marker = new MarkerOptions().position(loc).title("Car parked here, " + " speed = " +  speedPoint + " km/h, time = " + CurrentTime);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.park));
                mMap.addMarker(marker);
            }
        }
        else
        {
            // Same ranges as above, with speedPoint / 1.609 truncated to int, e.g. 100 becomes 62.
            if (TempTime > 2 && TempTime < 5) {
                MarkerOptions marker = new MarkerOptions().position(loc).title("Bad trafick, " + " speed = "+ (int) (speedPoint / 1.609) + " miles/h, time = " + CurrentTime);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.downyelow));
                mMap.addMarker(marker);
            }
            if (TempTime >= 5 && TempTime < 30) {
                MarkerOptions marker = new MarkerOptions().position(loc).title("Car stops here, "  + " speed = " + (int) (speedPoint / 1.609) + " miles/h, time = " + CurrentTime);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.stopp));
                mMap.addMarker(marker);
            }
            if (TempTime >= 30) {
                MarkerOptions marker = new MarkerOptions().position(loc).title("Car parked here, " + " speed = " + (int) (speedPoint / 1.609) + " miles/h, time = " + CurrentTime);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.park));
                mMap.addMarker(marker);
            }
        }

        // Null on the final call for the last point, or when a row's time column was null.
        if (CurrentTime == null)
        {

            if (Units.equals("0"))
            {

                MarkerOptions marker = new MarkerOptions().position(loc).title("Car is here, "  + " speed = " + speedPoint + " km/h");
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocation));
                mMap.addMarker(marker);
            }
            else
            {
                // Here the division is not cast, so the title shows a fractional speed.
                MarkerOptions marker = new MarkerOptions().position(loc).title("Last point, "  + " speed = " + speedPoint / 1.609 + " miles/h");
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocation));
                mMap.addMarker(marker);
            }


            // Radius is in meters.
            CircleOptions circleOptions = new CircleOptions().center(loc).radius(50).strokeColor(Color.BLUE).strokeWidth(3);
            mMap.addCircle(circleOptions);
        }
    }

    public void ChangeMapType(View view) //Map menu Normal/Hybrid
    {
        // Views with other ids leave the map type unchanged.
        switch (view.getId()) {

            case R.id.btnMapType:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;

            case R.id.btnMapTypeNormal:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
        }
    }

    /**
     * Builds an arrow icon from the drawable named "dir_" plus the reduced bearing and adds it at
     * `to`, but only when Time < 2; otherwise the bitmap is built and nothing is added.
     */
    private void DrawArrowHead(GoogleMap mMap, LatLng from, LatLng to, double Time, String mins, int speed) {
        // get the bearing to the target
        double bearing = GetBearing(from, to);

        // bearing rounded to 3 degrees and reduced below 120, used to pick the arrow drawable
        double adjBearing = Math.round(bearing / 3) * 3;

        // Example: bearing 200.4 gives 66.8, rounded to 67, times 3 is 201, minus 120 is 81, so
        // "dir_81"; bearing 359 rounds to 360 and reduces to 0.
        while (adjBearing >= 120) {
            adjBearing -= 120;
        }

        // Lifts all StrictMode thread checks for the current thread, set again on every call.
        StrictMode.ThreadPolicy policy =new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // get the arrow drawable that matches the bearing
        int resID = getResources().getIdentifier("dir_" + String.valueOf((int) adjBearing), "drawable", getApplicationContext().getPackageName());
        // getIdentifier returns 0 when no such drawable exists; decodeResource then yields null
        // and the null check below skips the arrow.
        Bitmap Larrow = BitmapFactory.decodeResource(getResources(), resID);

        // choose an anchor for the arrow image on the map, it should be close
        // to the arrow head if possible
        float anchorX = 0.5f;
        // Both anchors stay 0.5, so the centre of the doubled bitmap sits on the point and
        // diffX/diffY alone shift the arrow.
        float anchorY = 0.5f;

        if (Larrow != null) {

            int diffX = 0;
            int diffY = 0;

            // Octants of the unrounded bearing, each 45 degrees wide around a multiple of 45; the
            // final else covers 337.5 up to 360 and below 22.5. Bearing 100, for example, gives
            // offset (0,12).
            if (bearing >= 292.5 && bearing < 337.5) {
                diffX = 24;
                diffY = 24;
            } else if (bearing >= 247.5 && bearing < 292.5) {
                diffX = 24;
                diffY = 12;
            } else if (bearing >= 202.5 && bearing < 247.5) {
                diffX = 24;
                diffY = 0;
            } else if (bearing >= 157.5 && bearing < 202.5) {
                diffX = 12;
                diffY = 0;
            } else if (bearing >= 112.5 && bearing < 157.5) {
                diffX = 0;
                diffY = 0;
            } else if (bearing >= 67.5 && bearing < 112.5) {
                diffX = 0;
                diffY = 12;
            } else if (bearing >= 22.5 && bearing < 67.5) {
                diffX = 0;
                diffY = 24;
            } else {
                diffX = 12;
                diffY = 24;
            }

            // Canvas twice the arrow's width and height; the arrow is copied into it at (diffX,
            // diffY).
            Bitmap newBitmap = Bitmap.createBitmap(Larrow.getWidth() * 2,
                    Larrow.getHeight() * 2, Larrow.getConfig());
            Canvas newBitmapCanvas = new Canvas(newBitmap);

            Rect srcRect = new Rect(0, 0, Larrow.getWidth(),
                    Larrow.getHeight());
            Rect dstRect = new Rect(srcRect);
            dstRect.offset(diffX, diffY);

            newBitmapCanvas.drawBitmap(Larrow, srcRect, dstRect, null);

            // speed arrives already multiplied by four; mins is shown as given.
            if (Time < 2) { //Adding the arrow marker only if the stop time is short
            if (Units.equals("0"))
            {
                mMap.addMarker(new MarkerOptions().title(" speed = " + speed + " km/h, time = " + mins).position(to).icon(
                        BitmapDescriptorFactory.fromBitmap(newBitmap)).anchor

                        (anchorX, anchorY));

            }
            else

                            {
                                mMap.addMarker(new MarkerOptions().title(" speed = " + (int) (speed / 1.609) + " miles/h, time = " + mins).position(to).icon(
                        BitmapDescriptorFactory.fromBitmap(newBitmap)).anchor

                        (anchorX, anchorY));
            }
            }
        }

    }

    /**
     * Returns the initial great-circle bearing in degrees, clockwise from north, in [0,360).
     * Subtracting the longitudes in reverse and negating atan2 gives the usual formula: from (0,0)
     * to (0,1), a = sin(-1°) < 0 and b = 0, so atan2 gives -90° and negation gives 90° (east).
     * Identical points give a = b = 0 and so 0.
     */
    private double GetBearing(LatLng from, LatLng to) {
        // convert to radians
        double lat1 = from.latitude * Math.PI / 180;
        double long1 = from.longitude * Math.PI / 180;
        double lat2 = to.latitude * Math.PI / 180;
        double long2 = to.longitude * Math.PI / 180;

        // compute the direction

        double a = Math.sin(long1 - long2) * Math.cos(lat2);
        double b = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(long1 - long2);

        double bearing = -Math.atan2(a, b);

        // After negation the angle lies in [-π, π); adding 2π moves negatives into [0, 2π).
        if (bearing < 0)
            bearing += 2 * Math.PI;

        // convert the bearing to degrees

        return bearing * degreesPerRadian;
    }
}
