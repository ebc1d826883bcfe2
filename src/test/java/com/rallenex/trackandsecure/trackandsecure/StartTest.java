package com.rallenex.trackandsecure.trackandsecure;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Start start;

    @Before
    public void open() {
        TestSupport.setAndroidId("5TART01");
        Service_worck_with_server.ConnectToServer = true;
        Service_worck_with_server.BlockedDevice = 1;
        start = Robolectric.buildActivity(Start.class).setup().get();
    }

    Intent click(int id) {
        start.findViewById(id).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void showsTheDeviceAndOpensEachScreen() {
        assertEquals("Device ID : bn5tart01", TestSupport.text(start, R.id.txtDeviceID));
        assertTrue(start.getDatabasePath("myDB").exists());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(start);
        assertEquals("0", prefs.getString("spinerUnits", ""));
        assertEquals("---", prefs.getString("myLicense", ""));
        assertEquals(Service_worck_with_server.class.getName(),
                shadowOf(start.getApplication()).getNextStartedService().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), target(click(R.id.btnMyAcc)));
        assertEquals(Cars_Statistics.class.getName(), target(click(R.id.btnCarSttatistic)));
        assertEquals(MainSettings.class.getName(), target(click(R.id.btnSettings)));
        assertEquals(GoPurchase.class.getName(), target(click(R.id.purchase2)));
        assertTrue(click(R.id.btnHide).hasCategory(Intent.CATEGORY_HOME));

        assertNull(click(R.id.btnInfo));
        ShadowAlertDialog info = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, info.getItems().length);
        info.clickOnItem(3);
        Intent help = shadowOf(start).getNextStartedActivity();
        assertEquals(VideoHelp.class.getName(), target(help));
        assertEquals("3", help.getStringExtra("itemclick"));
        VideoHelp screen = Robolectric.buildActivity(VideoHelp.class, help).setup().get();
        assertTrue(shadowOf(screen).getContentView().toString(), ((android.widget.TextView) shadowOf(screen).getContentView()).getText().toString().startsWith("Add remote device"));
    }

    @Test
    public void carStatisticsPurchaseAndInfoNeedTheServerAndAnAllowedDevice() {
        Service_worck_with_server.BlockedDevice = 0;
        assertNull(click(R.id.btnCarSttatistic));
        assertEquals(start.getString(R.string.CarStatisticErrorIternetToast),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Service_worck_with_server.ConnectToServer = false;
        Service_worck_with_server.BlockedDevice = 1;
        for (int id : new int[]{R.id.btnCarSttatistic, R.id.purchase2, R.id.btnInfo}) {
            ShadowAlertDialog.reset();
            assertNull(click(id));
            assertEquals(start.getString(R.string.CarStatisticErrorCon2Title),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }

    @Test
    public void closeStopsTheServicesAndClearsTheAlarmStatus() {
        Service_worck_with_server.ClearAlarmStatus = false;
        ActivityManager.RunningServiceInfo security = new ActivityManager.RunningServiceInfo();
        security.service = new ComponentName(start, Service_security.class);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        running.add(security);
        shadowOf((ActivityManager) start.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);

        click(R.id.btnCloseAPP);

        assertTrue(Service_worck_with_server.ClearAlarmStatus);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, ((NotificationManager) start.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length);
        ShadowApplication app = shadowOf(start.getApplication());
        List<String> stopped = new ArrayList<>();
        for (Intent i; (i = app.getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertEquals(List.of(startGPSandDB.class.getName(), Service_security.class.getName(),
                Service_worck_with_server.class.getName(), ServiceCurrentLocation.class.getName()), stopped);
        Service_worck_with_server.ClearAlarmStatus = false;
    }
}
