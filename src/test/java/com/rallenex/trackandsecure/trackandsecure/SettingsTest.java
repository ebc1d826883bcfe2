package com.rallenex.trackandsecure.trackandsecure;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainSettings, the trusted accounts of list_trusted_ACC with the request that Cars_Statistics sends, and DB. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static int rows(android.content.Context context, String date) {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        Cursor c = db.rawQuery("select count(*) from mytable where date = ?", new String[]{date});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    static boolean hasLog(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("myLogs")) if (item.msg.equals(msg)) return true;
        return false;
    }

    @Test
    public void settingsKeepTheUnitsOpenTheirScreensAndClearAll() {
        MainSettings settings = Robolectric.buildActivity(MainSettings.class).setup().get();
        ((Spinner) settings.findViewById(R.id.spinnerUnits)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", new sPreff().LoadPreff(settings, "spinerUnits", ""));
        MainSettings again = Robolectric.buildActivity(MainSettings.class).setup().get();
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerUnits)).getSelectedItemPosition());

        again.findViewById(R.id.btnAlarmPropertys).performClick();
        assertEquals(AlarmPropertys.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.btnPermitedDevice).performClick();
        assertEquals(list_trusted_ACC.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        ContentValues cv = new ContentValues();
        cv.put("date", "01.02.2026");
        SQLiteDatabase db = new DBHelper(again).getWritableDatabase();
        db.insert("mytable", null, cv);
        db.close();
        again.findViewById(R.id.btnClearAll).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, rows(again, "01.02.2026"));
        // and holds the four default rows
        assertEquals(4, rows(again, "0"));
        assertEquals("All data deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Start.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    static String trustStatus(String device, String watcher) throws Exception {
        java.util.List<org.apache.http.NameValuePair> params = new java.util.ArrayList<>();
        params.add(new org.apache.http.message.BasicNameValuePair("TableName", device + "_TRUST_ACC"));
        org.json.JSONObject json = new JSONParser().makeHttpRequest("http://tracker.example/GET_TREUST_STATUS.php", "POST", params);
        if (json.getInt("success") != 1) return null;
        for (int i = 0; i < json.getJSONArray("products").length(); i++) {
            org.json.JSONObject row = json.getJSONArray("products").getJSONObject(i);
            if (row.getString("request_connect_acc").equals(watcher)) return row.getString("status");
        }
        return null;
    }

    @Test
    public void aWatchersRequestIsAcceptedHereListedAndDeleted() throws Exception {
        TestSupport.ensureStarted();
        Service_worck_with_server.ConnectToServer = true;
        // the watching device asks for this car
        Start.MyCarIDCleared = "bnwatcher";
        Cars_Statistics watcher = Robolectric.buildActivity(Cars_Statistics.class).setup().get();
        ((EditText) watcher.findViewById(R.id.editTextCarID)).setText("BN CAR01");
        ((EditText) watcher.findViewById(R.id.editTextCarName)).setText("Blue car");
        watcher.findViewById(R.id.btnAddCar).performClick();
        TestSupport.waitFor(10, () -> "0".equals(trustStatus("bncar01", "bnwatcher")));

        // the car's service finds the request and its owner accepts it
        Start.MyCarIDCleared = "bncar01";
        Service_worck_with_server car = Robolectric.buildService(Service_worck_with_server.class).create().get();
        car.CheckTrustRequests("bncar01");
        assertEquals("bnwatcher", Service_worck_with_server.ConnectToId);
        list_trusted_ACC trusted = Robolectric.buildActivity(list_trusted_ACC.class).setup().get();
        AlertDialog offer = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).equals(trusted.getString(R.string.ListtrustedNewConnTitle))) offer = (AlertDialog) d;
        assertTrue(shadowOf(offer).getMessage().toString().endsWith("\nbnwatcher"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) trusted.findViewById(R.id.listViewCars_Trusted);
        TestSupport.waitFor(10, () -> list.getAdapter() != null && list.getAdapter().getItem(0).equals("bnwatcher"));
        assertEquals("1", trustStatus("bncar01", "bnwatcher"));

        // the watcher sees the trust and keeps the car
        TestSupport.waitFor(10, watcher::isFinishing);
        Start.MyCarIDCleared = "bnwatcher";
        Cars_Statistics cars = Robolectric.buildActivity(Cars_Statistics.class).setup().get();
        ListView carList = (ListView) cars.findViewById(R.id.listViewCars_Statistic);
        assertEquals("Blue car", carList.getAdapter().getItem(0));

        // the car's owner deletes the last entry: it leaves the server, and the watcher is refused
        trusted.ItemName = "bnwatcher";
        trusted.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        assertTrue(trusted.isFinishing());
        TestSupport.waitFor(10, () -> trustStatus("bncar01", "bnwatcher") == null);
        ShadowAlertDialog.reset();
        carList.performItemClick(null, 0, 0);
        TestSupport.waitFor(10, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(cars.getString(R.string.CarStatisticAccesDenTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aFailedTrustCheckLeavesTheNextOneItsFullWait() throws Exception {
        TestSupport.ensureStarted();
        Service_worck_with_server.ConnectToServer = true;
        Start.MyCarIDCleared = "bnwatcher3";
        Cars_Statistics watcher = Robolectric.buildActivity(Cars_Statistics.class).setup().get();
        ((EditText) watcher.findViewById(R.id.editTextCarID)).setText("bncar03");
        ((EditText) watcher.findViewById(R.id.editTextCarName)).setText("Green car");
        String server = System.setProperty("trackandsecure.server", "http://127.0.0.1:1");   // no server answers
        try {
            watcher.findViewById(R.id.btnAddCar).performClick();
            TestSupport.waitFor(10, () -> ShadowAlertDialog.getLatestAlertDialog() != null && watcher.getString(R.string.CarStatisticTimeOutTitle)
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        } finally {
            System.setProperty("trackandsecure.server", server);
        }
        watcher.findViewById(R.id.btnAddCar).performClick();
        TestSupport.waitFor(5, () -> "0".equals(trustStatus("bncar03", "bnwatcher3")));
        // the car's owner accepts after the first poll
        TestSupport.trust("UPDATE_STATUS", "bncar03", "bnwatcher3");
        TestSupport.waitFor(15, watcher::isFinishing);
    }

    @Test
    public void aCarNeedsAnIdANameAndTheServer() {
        Service_worck_with_server.ConnectToServer = true;
        Cars_Statistics cars = Robolectric.buildActivity(Cars_Statistics.class).setup().get();
        EditText id = (EditText) cars.findViewById(R.id.editTextCarID);
        EditText name = (EditText) cars.findViewById(R.id.editTextCarName);
        name.setText("Blue car");
        cars.findViewById(R.id.btnAddCar).performClick();
        assertEquals(cars.getString(R.string.CarStatisticErrorCarIDToast), ShadowToast.getTextOfLatestToast());
        id.setText("bncar02");
        name.setText("");
        ShadowToast.reset();
        cars.findViewById(R.id.btnAddCar).performClick();
        assertEquals(cars.getString(R.string.CarStatisticErrorCarIDToast), ShadowToast.getTextOfLatestToast());
        name.setText("Blue car");
        Service_worck_with_server.ConnectToServer = false;
        cars.findViewById(R.id.btnAddCar).performClick();
        assertEquals(cars.getString(R.string.CarStatisticErrorIternetToast), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void theDatabaseScreenAddsReadsAndClears() {
        DB screen = Robolectric.buildActivity(DB.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextLit)).setText("55.5");
        ((EditText) screen.findViewById(R.id.editTextLong)).setText("37.5");
        ((EditText) screen.findViewById(R.id.editTextDate)).setText("02.02.2026");
        screen.btnAdd.performClick();
        assertEquals(5000, rows(screen, "02.02.2026"));
        ShadowLog.clear();
        screen.btnRead.performClick();
        assertTrue(ShadowLog.getLogsForTag("myLogs").get(0).msg.contains("date = 02.02.2026, lit = 55.5, lon = 37.5"));
        ShadowLog.clear();
        screen.btnClear.performClick();
        // Clear empties the table, reads it back and adds the fields' rows once more
        assertTrue(hasLog("deleted rows count = 5000"));
        assertTrue(hasLog("0 rows"));
    }
}
