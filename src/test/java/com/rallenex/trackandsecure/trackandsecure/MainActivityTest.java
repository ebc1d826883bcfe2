package com.rallenex.trackandsecure.trackandsecure;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, "My account": tracking into the local database, this device's statistics, its screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    LocationManager lm;

    @Before
    public void gpsOn() {
        Context app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void tracksTheMovingFixesAndShowsTodaysStatistics() throws Exception {
        // a fresh install: Start stores the default units, then opens My account
        TestSupport.setAndroidId("F4E5A11");
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(Service_worck_with_server.class.getName(),
                TestSupport.startedService(start.getApplication()).getComponent().getClassName());
        start.findViewById(R.id.btnMyAcc).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertEquals("OFF", TestSupport.text(main, R.id.textViewEnableDisableStartGpsAndDB));
        main.findViewById(R.id.btnService).performClick();
        List<String> started = Arrays.asList(TestSupport.startedService(main.getApplication()).getComponent().getClassName(),
                TestSupport.startedService(main.getApplication()).getComponent().getClassName());
        assertTrue(started.contains(startGPSandDB.class.getName()));
        assertTrue(started.contains(ServiceCurrentLocation.class.getName()));

        Robolectric.buildService(startGPSandDB.class).create().startCommand(0, 1);
        TestSupport.fix(lm, 55.750, 37.61, 0.5f);   // standing: not stored
        TestSupport.fix(lm, 55.751, 37.61, 10f);
        TestSupport.fix(lm, 55.752, 37.61, 12f);
        TestSupport.fix(lm, 55.753, 37.61, 14f);
        assertEquals(56, startGPSandDB.CurrentSpeed);

        MainActivity reloaded = Robolectric.buildActivity(MainActivity.class).setup().get();
        // two steps of 0.001 degrees of latitude, 111 m each
        assertEquals("0.222 km", TestSupport.text(reloaded, R.id.textViewKm));
        assertEquals("48 km/h", TestSupport.text(reloaded, R.id.textViewSpeed));
        assertEquals("56 km/h", TestSupport.text(reloaded, R.id.txtMaxSpeed));

        // My route: no ad loads, so the day's route opens on the map
        reloaded.findViewById(R.id.btnMyRoute).performClick();
        MapsRouteActivity route = Robolectric.buildActivity(MapsRouteActivity.class,
                shadowOf(reloaded).getNextStartedActivity()).setup().get();
        GoogleMap map = TestSupport.map(route);
        assertEquals(3, map.polylines.get(0).points.size());
        assertEquals("Last point,  speed = 56 km/h", map.markers.get(0).options.title);
        // the arrow, drawn only where its dir_<bearing> image exists, carries the first point's speed and time
        Marker arrow = map.markers.get(1);
        assertTrue(arrow.options.title, arrow.options.title.startsWith(" speed = 40 km/h, time = "));

        // another day holds no points
        reloaded.findViewById(R.id.btndate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.0 km", TestSupport.text(reloaded, R.id.textViewKm));
        assertEquals("0 km/h", TestSupport.text(reloaded, R.id.txtMaxSpeed));

        new sPreff().SavePreff(main, "spinerUnits", "1");
        reloaded = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0 miles", TestSupport.text(reloaded, R.id.textViewKm));
        assertEquals("34 miles/h", TestSupport.text(reloaded, R.id.txtMaxSpeed));
    }

    @Test
    public void theTrackingServicesEndTheirListenersAndThreadsWithThem() throws Exception {
        int before = TestSupport.threads(startGPSandDB.class, ServiceCurrentLocation.class);
        ServiceController<startGPSandDB> tracking = Robolectric.buildService(startGPSandDB.class).create().startCommand(0, 1).startCommand(0, 2);
        ServiceController<ServiceCurrentLocation> location = Robolectric.buildService(ServiceCurrentLocation.class).create().startCommand(0, 1).startCommand(0, 2);
        Thread.sleep(500);
        // one counter and one movement reset, however often they are started
        assertEquals(before + 2, TestSupport.threads(startGPSandDB.class, ServiceCurrentLocation.class));
        tracking.destroy();
        location.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        TestSupport.waitFor(5, () -> TestSupport.threads(startGPSandDB.class, ServiceCurrentLocation.class) == before);
    }

    @Test
    public void opensItsScreensAndTheRouteOfTheChosenDay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.onCreateOptionsMenu(new RoboMenu(main)));
        int[] buttons = {R.id.btnGpsSettings, R.id.btnMyLocation, R.id.btnCurrentLocation, R.id.DbBtn,
                R.id.btnAlarmStatistics, R.id.btnMyRoute};
        Class<?>[] screens = {GpsSettings.class, MapsActivity.class, MapsActivity.class, DB.class,
                AlarmStatistic.class, MapsRouteActivity.class};
        Intent opened = null;
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), opened.getStringExtra("datePicker"));

        GpsSettings gps = Robolectric.buildActivity(GpsSettings.class).setup().get();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(gps).getNextStartedActivity().getAction());
        assertTrue(gps.isFinishing());
    }

    @Test
    public void withGpsOffTrackingSendsToTheLocationSettings() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("OFF", TestSupport.text(main, R.id.textViewGps));
        main.findViewById(R.id.btnService).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
    }
}
