package com.rallenex.trackandsecure.trackandsecure;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps this device in step with the server while the app runs: it registers the device, reads
 * its account (BlockedDevice 1 = allowed) and licence, reports it online with its position, does
 * what the server holds for it (clear its alarm log, turn security on or off, copy a day's route
 * to the device that asked), watches the alarms of the cars in the car list and passes on the
 * Clear... flags that the screens set.
 */
public class Service_worck_with_server extends Service {
    public static boolean ConnectToServer;
    public static String HaveLicense = "";
    public static String ValidLicense = "";
    public static int BlockedDevice;
    public static String ConnectToId = "";
    public static String OtherDeviceID = "";
    public static boolean ClearAlarmStatus, ClearAlarmLogInServer, ClearAlarmLogInOtherDevice;

    volatile boolean running;
    boolean licenseSaved;
    sPreff sPreff = new sPreff();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            new Thread(new Runnable() {
                public void run() {
                    // The Clear... flags are passed on every second, the rest every 5 s
                    for (int tick = 0; running; tick++) {
                        SendClearFlags(Start.MyCarIDCleared);
                        if (tick % 5 == 0) {
                            try {
                                Sync(Start.MyCarIDCleared);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    void SendClearFlags(String myId) {
        if (ClearAlarmLogInServer) {
            ClearAlarmLogInServer = false;
            new Send_to_Server_ClearAlarmLog().send_status(myId, "");
        }
        if (ClearAlarmLogInOtherDevice) {
            ClearAlarmLogInOtherDevice = false;
            new send_to_server_ClearAlarmLogALL().send_clearAll(OtherDeviceID, "1");
        }
        if (ClearAlarmStatus) {
            ClearAlarmStatus = false;
            new send_to_server_alarm_alarm().SendAlarmAlarm(myId, "0");
        }
    }

    void Sync(String myId) throws Exception {
        String[] user = new get_from_server_all_users().Get_User();
        if (user == null) {
            // the server answered but does not know this device yet
            new send_to_server_all_users().SendMyInfo(myId);
            ConnectToServer = true;
            return;
        }
        ConnectToServer = user[1] != null;
        if (!ConnectToServer) return;
        BlockedDevice = Integer.parseInt(user[5]);
        HaveLicense = new GetLicenseFromDevice().GetDeviceLicense(myId);
        String[] myLicense = new get_from_server_find_my_license().GelMyLicense(myId);
        ValidLicense = myLicense[0] == null ? "0" : new check_license_valid(myLicense[0]).GetDeviceLicense();
        if (!licenseSaved) {
            new save_license().SaveLicense(Start.MyGmail, user[6], getApplicationContext());
            licenseSaved = true;
        }
        new send_to_server_status_OflineOnline().send_status(myId, "1");
        new send_to_server_Params().send_params(myId);
        ActOnSettings(myId, new get_from_server_AllSettings().Get_All_Settings(myId));
        WatchAlarms();
        CheckTrustRequests(myId);
        String other = Main_Other_Device.DeviceConnectID;
        if (other != null && new Check_Permition_To_Manage_License().CheckPermision(other, myId)) {
            String[] status = new get_OtherDevice_license_status().Get_User(other);
            Main_Other_Device.DeviceLicense = status == null ? "" : status[2];
        }
    }

    void ActOnSettings(String myId, String[] settings) {
        // clear_db: a watching device asked to clear this device's alarm log
        if ("1".equals(settings[2])) {
            sPreff.SavePreff(getApplicationContext(), "AlarmLog", "");
            new Send_to_Server_ClearAlarmLog().send_status(myId, "");
            new send_to_server_ClearAlarmLogALL().send_clearAll(myId, "0");
        }
        // protect_mode: "2" and "3" ask to turn security on and off
        if ("2".equals(settings[3])) {
            startService(new Intent(this, Service_security.class));
        }
        if ("3".equals(settings[3])) {
            stopService(new Intent(this, Service_security.class));
            // nothing to stop unless security ran here; else the rest of the sync would be skipped
            if (Service_security.audioRecord != null) Service_security.StopWatching();
        }
        // show_for_date: "dd.MM.yyyy ,<id>" asks for that day's route
        if (settings[4] != null && settings[4].contains(",")) {
            String date = settings[4].substring(0, settings[4].indexOf(',')).trim();
            String watcher = settings[4].substring(settings[4].indexOf(',') + 1).trim();
            new send_to_server_Date().SendToServerDate("", myId);
            SendRoute(date, watcher);
        }
    }

    // Sends each point of the day as "date;time;lat;lon;speed;mins", then flags the end of the copy
    void SendRoute(String date, String watcher) {
        DBHelper dbHelper = new DBHelper(this);
        Cursor c = dbHelper.getReadableDatabase().query("mytable", new String[]{"date", "time", "lit", "lon", "speed", "mins"},
                "date == ?", new String[]{date}, null, null, "id");
        int count = c.getCount();
        while (c.moveToNext()) {
            new Send_to_server_PointsSends().SendPointsSends(watcher, c.getString(0) + ";" + c.getString(1) + ";"
                    + c.getDouble(2) + ";" + c.getDouble(3) + ";" + c.getDouble(4) + ";" + c.getString(5));
        }
        c.close();
        dbHelper.close();
        new send_to_server_FlagEndCopyRoute().SendToServerFlag(count > 0 ? "1" : "2", watcher);
    }

    // The cars of Cars_Statistics' list whose alarm Tab_2's check box watches (carALARMCHECK "1")
    void WatchAlarms() {
        File list = getDatabasePath("DBstat");
        if (!list.exists()) return;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(list.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.query("mystat", new String[]{"carID"}, "carALARMCHECK = ?", new String[]{"1"}, null, null, null);
        while (c.moveToNext()) {
            String alarm = new GetAlarmAlarm().GetAlarmAlarm(c.getString(0));
            if (!alarm.equals("") && !alarm.equals("0")) {
                Intent intent = new Intent(this, Main_Other_Device.class).putExtra("itemclick", c.getString(0));
                Notify(c.getString(0).hashCode(), "Alarm", c.getString(0), intent);
            }
        }
        c.close();
        db.close();
    }

    // A device that asks to watch this one (status "0") is offered in list_trusted_ACC
    void CheckTrustRequests(String myId) throws Exception {
        if (sPreff.LoadPreff(getApplicationContext(), "checkBoxTrustConnectToDevice", "").equals("uncheck")) return;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("TableName", myId + "_TRUST_ACC"));
        JSONObject json = new JSONParser().makeHttpRequest("https://tracker.example/GET_TREUST_STATUS.php", "POST", params);
        if (json.getInt("success") != 1) return;
        JSONArray products = json.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("status").equals("0")) {
                ConnectToId = products.getJSONObject(i).getString("request_connect_acc");
                Notify(1123, getResources().getString(R.string.ListtrustedNewConnTitle), ConnectToId,
                        new Intent(this, list_trusted_ACC.class));
            }
        }
    }

    void Notify(int id, String title, String text, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.allrm)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
