package com.rallenex.trackandsecure.trackandsecure;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Service_worck_with_server against the replacement server, started as Start starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServerServiceTest {
    ServiceController<Service_worck_with_server> service;
    Start start;
    String me;

    @Before
    public void startIt() throws Exception {
        TestSupport.ensureStarted();
        TestSupport.setAndroidId("5ERV01");
        Service_worck_with_server.ConnectToServer = false;
        start = Robolectric.buildActivity(Start.class).setup().get();
        me = Start.MyCarIDCleared;
        service = Robolectric.buildService(Service_worck_with_server.class).create().startCommand(0, 1);
        TestSupport.waitFor(30, () -> "0".equals(Service_worck_with_server.ValidLicense));
    }

    @After
    public void stopIt() {
        service.destroy();
    }

    @Test
    public void registersTheDeviceAndPassesTheClearFlagsToTheServer() throws Exception {
        assertTrue(Service_worck_with_server.ConnectToServer);
        assertEquals(me, new get_from_server_all_users().Get_User()[1]);
        assertEquals(1, Service_worck_with_server.BlockedDevice);
        assertEquals("1", new get_from_server_AllSettings().Get_All_Settings(me)[0]);

        new send_to_server_alarm().send_alarm(me, "2026/12/24 * G-sensor: Worry!");
        Service_worck_with_server.ClearAlarmLogInServer = true;
        TestSupport.waitFor(5, () -> "".equals(new GetAlarmLOG().GetAlarmInfo(me)[0]));

        Service_worck_with_server.OtherDeviceID = "bnother01";
        Service_worck_with_server.ClearAlarmLogInOtherDevice = true;
        TestSupport.waitFor(5, () -> "1".equals(new get_from_server_AllSettings().Get_All_Settings("bnother01")[2]));

        new send_to_server_alarm_alarm().SendAlarmAlarm(me, me);
        Service_worck_with_server.ClearAlarmStatus = true;
        TestSupport.waitFor(5, () -> "0".equals(new GetAlarmAlarm().GetAlarmAlarm(me)));
    }

    @Test
    public void theRefusedLicenceLeavesTheDeviceUnlicensed() throws Exception {
        assertEquals("none", Service_worck_with_server.HaveLicense);
        assertEquals("0", Service_worck_with_server.ValidLicense);
        TestSupport.waitFor(10, () -> "0".equals(PreferenceManager.getDefaultSharedPreferences(start).getString("haveLicense", "")));
        assertEquals("0", new check_license_valid(me).GetDeviceLicense());
    }

    @Test
    public void aWatchingDeviceClearsThisDevicesAlarmLog() throws Exception {
        new sPreff().SavePreff(start, "AlarmLog", "2026/12/24 * Mic: Worry!");
        new send_to_server_alarm().send_alarm(me, "2026/12/24 * Mic: Worry!");
        new send_to_server_ClearAlarmLogALL().send_clearAll(me, "1");
        TestSupport.waitFor(10, () -> "0".equals(new get_from_server_AllSettings().Get_All_Settings(me)[2]));
        assertEquals("", new GetAlarmLOG().GetAlarmInfo(me)[0]);
        assertEquals("", new sPreff().LoadPreff(start, "AlarmLog", "x"));
    }

    static boolean requested(String url) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSON Parser")) if (item.msg.startsWith("Request to " + url)) return true;
        return false;
    }

    @Test
    public void requestsGoOverHttpsAndAFailedRouteFetchKeepsTheStoredRoute() throws Exception {
        get_from_Server_Route_and_write_DB route = new get_from_Server_Route_and_write_DB();
        route.CreateLocalDB((ContextWrapper) start.getApplicationContext());
        // with no setting, the app's own hosts, which are not reachable here
        String server = System.clearProperty("trackandsecure.server");
        try {
            ShadowLog.clear();
            route.WriteDB("bncar01", start);
            new Send_to_server_PointsSends().SendPointsSends("bnwatcher", "05.03.2026;12:00;55.75;37.61;10;0.10");
            assertTrue(requested("https://tracker.example/GET_DATA.php"));
            assertTrue(requested("https://tracker.example/SEND_POINTS_SENDS.php"));
        } finally {
            System.setProperty("trackandsecure.server", server);
        }
        Cursor c = new DBHelper3(start).getReadableDatabase().rawQuery("select count(*) from mytable", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void aSecondPermissionCheckWaitsForItsOwnAnswer() throws Exception {
        TestSupport.waitFor(10, () -> Service_worck_with_server.ConnectToServer);
        Check_Permition_To_Manage_License check = new Check_Permition_To_Manage_License();
        TestSupport.trust("create_request_addACC", "bncar09", "bnwatch09");
        assertTrue(check.CheckPermision("BNCAR09", "bnwatch09"));
        TestSupport.trust("DELLET_TREUST_REQUEST1", "bncar09", "bnwatch09");
        assertFalse(check.CheckPermision("BNCAR09", "bnwatch09"));
    }
}
