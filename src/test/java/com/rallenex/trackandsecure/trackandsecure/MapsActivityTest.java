package com.rallenex.trackandsecure.trackandsecure;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** MapsActivity, MainActivity's own-position map, and MapsRouteActivity's day on the maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Test
    public void followsThePositionWithOneMarkerUntilTheMapIsTapped() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        GoogleMap map = TestSupport.map(maps);
        LocationManager lm = (LocationManager) maps.getSystemService(Context.LOCATION_SERVICE);

        TestSupport.fix(lm, 55.75, 37.61, 0);
        TestSupport.fix(lm, 55.76, 37.62, 0);
        assertEquals(1, map.markers.size());
        assertEquals("You are here", map.markers.get(0).options.title);
        assertEquals(55.76, map.camera.target.latitude, 1e-9);
        assertEquals(18f, map.camera.zoom, 0);

        map.mapClickListener.onMapClick(null);
        TestSupport.fix(lm, 55.77, 37.63, 0);
        assertEquals(55.77, map.markers.get(0).options.position.latitude, 1e-9);
        assertEquals(55.76, map.camera.target.latitude, 1e-9);
    }

    @Test
    public void everyArrowOfTheRouteShowsTheSpeedInKmPerHour() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        new sPreff().SavePreff(app, "spinerUnits", "0");
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        int[] speeds = {10, 12, 14, 20};
        for (int i = 0; i < speeds.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put("date", "07.03.2026");
            cv.put("time", "12:0" + i);
            cv.put("lit", 55.75 + i * 0.001);
            cv.put("lon", 37.61);
            cv.put("speed", speeds[i]);
            cv.put("mins", "0.10");
            db.insert("mytable", null, cv);
        }
        db.close();
        MapsRouteActivity route = Robolectric.buildActivity(MapsRouteActivity.class, new Intent().putExtra("datePicker", "07.03.2026")).setup().get();
        // the fourth point has no next one; its arrow, like the first, is scaled as stored speeds are
        Marker last = null;
        for (Marker m : TestSupport.map(route).markers)
            if (m.options.title.startsWith(" speed = ") && m.options.position.latitude == 55.753) last = m;
        assertEquals(" speed = 80 km/h, time = null", last.options.title);
    }
}
