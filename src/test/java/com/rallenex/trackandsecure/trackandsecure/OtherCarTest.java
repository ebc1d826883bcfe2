package com.rallenex.trackandsecure.trackandsecure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching other cars: Cars_Statistics, Main_Other_Device with Tab_1 and Tab_2, MapAllCars and the other-car maps.
 * This device is "bnwatcher"; the two cars report through the app's own senders, and the watched car's
 * service part (ActOnSettings) is run by hand for its id, as its own device runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherCarTest {
    static final String CAR = "bncar01", OTHER = "bncar02";
    Context app = RuntimeEnvironment.getApplication();
    Service_worck_with_server car;
    List<Activity> opened = new ArrayList<>();
    Main_Other_Device screen;

    @Before
    public void twoCarsReport() throws Exception {
        TestSupport.ensureStarted();
        Service_worck_with_server.ConnectToServer = true;
        Service_worck_with_server.BlockedDevice = 1;
        new sPreff().SavePreff(app, "spinerUnits", "0");
        Start.MyCarIDCleared = "bnwatcher";
        car = Robolectric.buildService(Service_worck_with_server.class).create().get();
        report(OTHER, 48.85, 2.35, 0, 0);
        report(CAR, 55.75, 37.61, 1, 50);
    }

    @After
    public void stopThePolling() {
        for (Activity a : opened) a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (screen != null) screen.threadFlag = false;
        startGPSandDB.CurrentLat = 0;
        startGPSandDB.CurrentLon = 0;
    }

    static void report(String id, double lat, double lon, int moving, int speed) {
        startGPSandDB.CurrentLat = lat;
        startGPSandDB.CurrentLon = lon;
        startGPSandDB.car_is_move = moving;
        startGPSandDB.CurrentSpeed = speed;
        new send_to_server_Params().send_params(id);
    }

    static String[] settings(String id) {
        return new get_from_server_AllSettings().Get_All_Settings(id);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(a);
        return a;
    }

    static boolean hasMarker(GoogleMap map, String title, double lat) {
        for (Marker m : new ArrayList<>(map.markers))
            if (m.options.title.equals(title) && m.options.position.latitude == lat) return true;
        return false;
    }

    /** Main_Other_Device for the car, once its status thread shows it online: the car answers the "0" it sends. */
    Main_Other_Device watchOnline() throws Exception {
        screen = Robolectric.buildActivity(Main_Other_Device.class, new Intent().putExtra("itemclick", "BNCAR01")).setup().get();
        assertEquals(CAR, TestSupport.text(screen, R.id.textViewConnectTo));
        TestSupport.waitFor(10, () -> "0".equals(settings(CAR)[0]));
        new send_to_server_status_OflineOnline().send_status(CAR, "1");
        TestSupport.waitFor(15, () -> "Online".equals(TestSupport.text(screen, R.id.textviewStatusOnlineOffline)));
        return screen;
    }

    /** A tab's activity, started here as the tab host starts it (Robolectric runs no child activities of a TabActivity). */
    <T extends Activity> T tab(Class<T> type) {
        return open(type, new Intent(screen, type));
    }

    /** Picks the day in Tab_1; the car answers the request as its service does. */
    void askForDay(Tab_1 tab, int year, int month, int day) throws Exception {
        tab.findViewById(R.id.btnDateDevice).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(10, () -> settings(CAR)[4].contains(","));
        Thread.sleep(1000);
        car.ActOnSettings(CAR, settings(CAR));
    }

    @Test
    public void carStatisticsListsTheCarsAndMapsThemAll() throws Exception {
        Cars_Statistics empty = Robolectric.buildActivity(Cars_Statistics.class).setup().get();
        empty.findViewById(R.id.btnAllCars).performClick();
        TestSupport.waitFor(5, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(empty.getString(R.string.The_device_list_is_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        SQLiteDatabase db = empty.dbHelper.getWritableDatabase();
        for (String[] c : new String[][]{{"Blue car", CAR}, {"Red car", OTHER}}) {
            ContentValues cv = new ContentValues();
            cv.put("carNAME", c[0]);
            cv.put("carID", c[1]);
            cv.put("carALARMCHECK", "");
            db.insert("mystat", null, cv);
        }
        db.close();
        // the car trusts this device
        TestSupport.trust("create_request_addACC", CAR, "bnwatcher");

        Cars_Statistics cars = Robolectric.buildActivity(Cars_Statistics.class).setup().get();
        ListView list = (ListView) cars.findViewById(R.id.listViewCars_Statistic);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = TestSupport.startedActivity(cars);
        assertEquals(Main_Other_Device.class.getName(), next.getComponent().getClassName());
        assertEquals(CAR, next.getStringExtra("itemclick"));

        cars.findViewById(R.id.btnAllCars).performClick();
        MapAllCars all = open(MapAllCars.class, TestSupport.startedActivity(cars));
        TestSupport.waitFor(10, () -> hasMarker(TestSupport.map(all), "Blue car", 55.75) && hasMarker(TestSupport.map(all), "Red car", 48.85));
    }

    @Test
    public void watchesTheCarsDayAlarmAndPlace() throws Exception {
        // the car's own route of 5 March, as its tracking stored it
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        double[][] points = {{55.751, 10}, {55.752, 14}};
        for (double[] p : points) {
            ContentValues cv = new ContentValues();
            cv.put("date", "05.03.2026");
            cv.put("time", "12:00");
            cv.put("lit", p[0]);
            cv.put("lon", 37.61);
            cv.put("speed", p[1]);
            cv.put("mins", "0.10");
            db.insert("mytable", null, cv);
        }
        db.close();

        watchOnline();
        Tab_1 tab = tab(Tab_1.class);
        TestSupport.waitFor(10, () -> "On the way".equals(TestSupport.text(tab, R.id.textViewStatusMove)));
        assertEquals("50", TestSupport.text(tab, R.id.textViewCurrSpeed));
        assertEquals("Off", TestSupport.text(tab, R.id.textViewAllarm));

        askForDay(tab, 2026, 2, 5);
        TestSupport.waitFor(25, () -> "0.111 km".equals(TestSupport.text(tab, R.id.textViewKillometrs)));
        assertEquals("48 km/h", TestSupport.text(tab, R.id.textViewMidleSpeed));
        assertEquals("56 km/h", TestSupport.text(tab, R.id.textMaxSpeed));
        // the progress text stops refreshing once its dialog has closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(tab.statusPollHandler.hasMessages(0));

        tab.findViewById(R.id.btnOtherDeviceRoute).performClick();
        MapsOtherDevice route = open(MapsOtherDevice.class, shadowOf(tab).getNextStartedActivity());
        assertEquals(2, TestSupport.map(route).polylines.get(0).points.size());
        // an arrow, drawn only where its dir_<bearing> image exists, with the first point's speed
        assertTrue(TestSupport.map(route).markers.get(0).options.title.startsWith(" speed = 40 km/h"));
        tab.findViewById(R.id.btnShowCarLocation).performClick();
        Intent where = shadowOf(tab).getNextStartedActivity();
        assertEquals(CAR, where.getStringExtra("itemclick"));
        MapsCurrentLocationOtherCar place = open(MapsCurrentLocationOtherCar.class, where);
        TestSupport.waitFor(10, () -> hasMarker(TestSupport.map(place), app.getString(R.string.MapCurrLocOtherdevLastPoint), 55.75));

        // Tab_2: the car's alarm log, security on and off, clearing the log
        new send_to_server_alarm().send_alarm(CAR, "2026/03/05 * G-sensor: Worry!");
        Tab_2 tab2 = tab(Tab_2.class);
        TestSupport.waitFor(10, () -> TestSupport.text(tab2, R.id.txtAlarmLog).contains("G-sensor: Worry!"));
        TestSupport.waitFor(10, () -> "Disable".equals(TestSupport.text(tab2, R.id.txtAlarmStatus)));

        tab2.findViewById(R.id.btnOnAlarm).performClick();
        TestSupport.waitFor(10, () -> "2".equals(settings(CAR)[3]));
        car.ActOnSettings(CAR, settings(CAR));
        assertEquals(Service_security.class.getName(), shadowOf(car.getApplication()).getNextStartedService().getComponent().getClassName());
        new send_to_server_status_alarm().SendStatusAlarm(CAR, "1");   // as the car's Service_security reports
        TestSupport.waitFor(10, () -> "Enable".equals(TestSupport.text(tab2, R.id.txtAlarmStatus)));

        tab2.findViewById(R.id.btnoffAlarm).performClick();
        TestSupport.waitFor(10, () -> "3".equals(settings(CAR)[3]));
        car.ActOnSettings(CAR, settings(CAR));
        assertEquals(Service_security.class.getName(), shadowOf(car.getApplication()).getNextStoppedService().getComponent().getClassName());
        new send_to_server_status_alarm().SendStatusAlarm(CAR, "0");
        TestSupport.waitFor(10, () -> "Disable".equals(TestSupport.text(tab2, R.id.txtAlarmStatus)));

        tab2.findViewById(R.id.btnOtherClearLog).performClick();
        car.SendClearFlags("bnwatcher");   // this device's service passes the request on
        car.ActOnSettings(CAR, settings(CAR));
        TestSupport.waitFor(10, () -> TestSupport.text(tab2, R.id.txtAlarmLog).isEmpty());
    }

    @Test
    public void aBlockedDeviceAsksNothingAndAnEmptyDayShowsNoData() throws Exception {
        watchOnline();
        Tab_1 tab = tab(Tab_1.class);
        Service_worck_with_server.BlockedDevice = 0;
        ShadowDialog.reset();
        tab.findViewById(R.id.btnDateDevice).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        Tab_2 tab2 = tab(Tab_2.class);
        TestSupport.waitFor(10, () -> "Disable".equals(TestSupport.text(tab2, R.id.txtAlarmStatus)));
        tab2.findViewById(R.id.btnOnAlarm).performClick();
        Thread.sleep(1000);
        assertEquals("0", settings(CAR)[3]);

        Service_worck_with_server.BlockedDevice = 1;
        askForDay(tab, 2020, 0, 1);
        TestSupport.waitFor(25, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && tab.getString(R.string.Tab1NodataTitle).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void screensStopPollingHoweverTheyCloseAndTheStatusComesBack() throws Exception {
        ActivityController<Main_Other_Device> main = Robolectric.buildActivity(Main_Other_Device.class, new Intent().putExtra("itemclick", "BNCAR01")).setup();
        screen = main.get();
        List<ActivityController<?>> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(Tab_2.class, new Intent(screen, Tab_2.class)).setup());
        screens.add(Robolectric.buildActivity(Tab_1.class, new Intent(screen, Tab_1.class)).setup());
        screens.add(Robolectric.buildActivity(MapsCurrentLocationOtherCar.class, new Intent().putExtra("itemclick", CAR)).setup());
        screens.add(Robolectric.buildActivity(MapAllCars.class, new Intent().putExtra("carsclick", new String[]{"Blue car;/;0;/;0;/;" + CAR})).setup());
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        main.pause().stop();
        TestSupport.waitFor(40, () -> TestSupport.threads(Tab_1.class, Tab_2.class, MapAllCars.class,
                MapsCurrentLocationOtherCar.class, Main_Other_Device.class) == 0);

        // back on the screen, the status is asked for again
        new send_to_server_status_OflineOnline().send_status(CAR, "1");
        main.restart();
        TestSupport.waitFor(5, () -> "0".equals(settings(CAR)[0]));
    }
}
