package com.rallenex.trackandsecure.trackandsecure;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
/** MapsActivity, MainActivity's own-position map, on the maps stand-in. */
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
}
