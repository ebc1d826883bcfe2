/*
 * Serves as the app's home screen. On creation it holds a partial wake lock, builds a device ID
 * from ANDROID_ID, fills in default preferences and a local database, posts an ongoing
 * notification, and starts Service_worck_with_server if it is not already running. The click
 * handler sends each button to another screen and checks the static ConnectToServer, BlockedDevice
 * and license fields of Service_worck_with_server before opening some of them. Closing goes
 * through closeAPP, which signals the security service, stops the background services and kills
 * the process.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rallenex.trackandsecure.trackandsecure.util.Save_Load_Preff_License;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Start extends ActionBarActivity {
    /**
     * Set in onCreate from the label text lowercased, so it holds the whole "device id : bn…"
     * string, not just the ID.
     */
    public static String MyCarID;
    /**
     * "bn" followed by the lowercased ANDROID_ID, for example "bn" plus "9774d56d682e549c" gives
     * "bn9774d56d682e549c". It is public static so code outside this activity can read it.
     */
    public static String MyCarIDCleared;
    public static Context myContext;
    /**
     * Gets the same value as MyCarIDCleared in onCreate.
     */
    public static String MyGmail;
    //LOG////////////
    final String LOG_TAG = "myLogs";
    /**
     * Helper that LoadPreff and SavePref go through for every preference key used in this
     * activity.
     */
    sPreff sPreff = new sPreff();
    Save_Load_Preff_License sp = new Save_Load_Preff_License();
    //AdMob///////
    InterstitialAd mInterstitialAd;
    //Preff
    int showImgAlert = 0;
    private ProgressDialog pDialog;
    //DEBUG////////
    final String TAG = "States";
    /**
     * Acquired in DisableSleep and released only in closeAPP, so the CPU stays awake for as long
     * as the app runs.
     */
    private PowerManager.WakeLock mWakeLock = null;
    //DIALOGS/////////////////
    final int DIALOG_ITEMS = 1;
    /**
     * Items of the "Video help" list. Their positions 0 to 3 are the indexes that myClickListener
     * receives.
     */
    String[] data = {"Review", "Get statistics from device", "Get statistics from remote device", "Add remote device"};
    DialogInterface.OnClickListener myClickListener;
    TextView txtDeviceID;

    /**
     * The listener is built here because it needs the activity instance for getApplicationContext
     * and startActivity.
     */
    public Start() {
        myClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i;
                i = new Intent(getApplicationContext(), VideoHelp.class);
                // Passes the chosen position as a string. For example, tapping "Add remote device"
                // sends "3" to VideoHelp.
                i.putExtra("itemclick", String.valueOf(which));
                startActivity(i);

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        //Disable sleep Mode
        DisableSleep();

        txtDeviceID = (TextView) findViewById(R.id.txtDeviceID);
        // ANDROID_ID is read once for this field and again for the label. Both give the same
        // value.
        MyCarIDCleared = "bn" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toLowerCase();
        txtDeviceID.setText("Device ID : " + "bn" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toLowerCase());
        MyGmail = MyCarIDCleared;
        myContext = getApplicationContext();

        // Runs before the alert check at the end of onCreate, because it loads showImgAlert from
        // preferences.
        GetSettinUnits();
        CreatePurchasePreff();
        sendNotif();

        //Start Worck with server service
        if (!isMyServiceRunning(Service_worck_with_server.class)) {
            // startService is called on a new thread. The service itself still runs on the main
            // thread.
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    startService(new Intent(getApplicationContext(), Service_worck_with_server.class));
                }
            });
            t.start();
        }

        getSupportActionBar().hide();
        //Check local DB
        CreateLocalDB();
        isNetworkConnected();


        // Read back from the label set above, so it includes the "Device ID : " prefix as well as
        // the ID.
        MyCarID = String.valueOf(txtDeviceID.getText()).toLowerCase();

        //Set never skeep for Wifi
        setNeverSleepPolicy();

        // ADD AdMob
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });
        // Loads the interstitial now so that isLoaded can be true when the close button is pressed
        // later.
        requestNewInterstitial();

        if (showImgAlert == 0) {
            alertImg();
        }

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void DisableSleep() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen and keyboard may switch off.
        this.mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NewerSleep");
        this.mWakeLock.acquire();

    }

    public void click(View v) {
        switch (v.getId()) {
            //go my Profile
            case R.id.btnMyAcc:
                Intent i0 = new Intent(this, MainActivity.class);
                startActivity(i0);
                break;
            //go Car Statistic
            case R.id.btnCarSttatistic:
                // Statistics open only when the server connection flag is set and BlockedDevice
                // equals 1. Every other combination shows the same no-connection dialog.
                if (Service_worck_with_server.ConnectToServer) {
                    if (Service_worck_with_server.BlockedDevice == 1) {
                        Intent i44 = new Intent(this, Cars_Statistics.class);
                        startActivity(i44);
                    } else {
                        AlertDialog.Builder dlgAlert3 = new AlertDialog.Builder(this);
                        dlgAlert3.setTitle(R.string.CarStatisticErrorCon2Title);
                        dlgAlert3.setMessage(R.string.CarStatisticErrorIternetToast);
                        dlgAlert3.setPositiveButton("OK", null);
                        dlgAlert3.setCancelable(true);
                        dlgAlert3.create().show();
                    }

                } else {
                    AlertDialog.Builder dlgAlert3 = new AlertDialog.Builder(this);
                    dlgAlert3.setTitle(R.string.CarStatisticErrorCon2Title);
                    dlgAlert3.setMessage(R.string.CarStatisticErrorIternetToast);
                    dlgAlert3.setPositiveButton("OK", null);
                    dlgAlert3.setCancelable(true);
                    dlgAlert3.create().show();
                }

                break;

            //go Settings
            case R.id.btnSettings:
                Intent i1 = new Intent(this, MainSettings.class);
                startActivity(i1);

                break;

            case R.id.btnCloseAPP:
                // If an ad is loaded, the app is connected and there is no valid full license, the
                // ad is shown and the app stays open. In every other case, notifications are
                // cleared and closeAPP runs.
                if (mInterstitialAd.isLoaded()) {
                    if (Service_worck_with_server.ConnectToServer) {

                        // Both checks must pass: HaveLicense must equal "full license" and
                        // ValidLicense must equal "1".
                        if (Service_worck_with_server.HaveLicense.equals("full license") && Service_worck_with_server.ValidLicense.equals("1")) {
                            String ns = Context.NOTIFICATION_SERVICE;
                            NotificationManager nMgr = (NotificationManager) getSystemService(ns);
                            nMgr.cancelAll();
                            //GO close APP
                            closeAPP();

                        } else {
                            // Showing the ad does not close the app, and onAdClosed does nothing,
                            // so the user must press close again.
                            mInterstitialAd.show();
                        }

                    } else {

                        String ns = Context.NOTIFICATION_SERVICE;
                        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
                        nMgr.cancelAll();

                        //GO close APP
                        closeAPP();
                    }

                } else {
                    String ns = Context.NOTIFICATION_SERVICE;
                    NotificationManager nMgr = (NotificationManager) getSystemService(ns);
                    nMgr.cancelAll();

                    //GO close APP
                    closeAPP();
                }
                break;


            //go purchase
            case R.id.purchase2:
                if (Service_worck_with_server.ConnectToServer) {
                    Intent i22 = new Intent(this, GoPurchase.class);
                    startActivity(i22);

                } else {
                    AlertDialog.Builder dlgAlert4 = new AlertDialog.Builder(this);
                    dlgAlert4.setTitle(R.string.CarStatisticErrorCon2Title);
                    dlgAlert4.setMessage(R.string.CarStatisticErrorIternetToast);
                    dlgAlert4.setPositiveButton("OK", null);
                    dlgAlert4.setCancelable(true);
                    dlgAlert4.create().show();
                }

                break;

            //small button - just back with home screen
            case R.id.btnHide:
                //GO back to HOME
                Intent i = new Intent();
                // ACTION_MAIN with CATEGORY_HOME opens the launcher and leaves this activity
                // running in the background.
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                break;

            //get Info
            case R.id.btnInfo:
                if (Service_worck_with_server.ConnectToServer) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle("Video help");
                    // A tap on an item goes to myClickListener, which opens VideoHelp with that
                    // item's index.
                    adb.setItems(data, myClickListener);
                    adb.show();
                } else {
                    AlertDialog.Builder dlgAlert3 = new AlertDialog.Builder(this);
                    dlgAlert3.setTitle(R.string.CarStatisticErrorCon2Title);
                    dlgAlert3.setMessage(R.string.CarStatisticErrorIternetToast);
                    dlgAlert3.setPositiveButton("OK", null);
                    dlgAlert3.setCancelable(true);
                    dlgAlert3.create().show();
                }
                break;

        }
    }

    /**
     * Empty on purpose, without calling super, so Back neither finishes this screen nor goes back.
     * The user leaves through btnHide or btnCloseAPP.
     */
    @Override
    public void onBackPressed() {
    }

    public void GetSettinUnits() {
        try {
            // If the stored value is not a number, for example an empty string, Integer.valueOf
            // throws. The catch block then writes the defaults and showImgAlert stays 0.
            showImgAlert = Integer.valueOf(sp.LoadPreff("img_alert", "", this));
            String spinPref;
            spinPref = sp.LoadPreff("spinerUnits", "", this);
            // The units setting defaults to "0" when it is empty.
            if (spinPref.equals("")) {
                sp.SavePref("spinerUnits", "0", this);
            }
        } catch (Exception d) {
            //Create new
            sp.SavePref("spinerUnits", "0", this);
            // Resetting to "0" means the image alert shows on this launch and keeps showing until
            // it is cancelled.
            sp.SavePref("img_alert", "0", this);
        }
    }

    public void CreatePurchasePreff() {
        try {
            String spinPref;
            spinPref = sp.LoadPreff("myLicense", "", this);
            String spinPref2;
            spinPref2 = sp.LoadPreff("haveLicense", "", this);
            String spinPref3;
            spinPref3 = sp.LoadPreff("usedLicense", "", this);

            // Only myLicense is checked. When it is empty, all three license keys are set to the
            // placeholder "---".
            if (spinPref.equals("")) {
                sp.SavePref("myLicense", "---", this);
                sp.SavePref("haveLicense", "---", this);
                sp.SavePref("usedLicense", "---", this);

            }
        } catch (Exception d) {
            //Create new
            sp.SavePref("myLicense", "---", this);
            sp.SavePref("haveLicense", "---", this);
            sp.SavePref("usedLicense", "---", this);
        }
    }

    public void closeAPP() {
        //closeAPP
        this.mWakeLock.release();

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
        nMgr.cancelAll();
        //Let the security service clear the alarm status before stopping it
        if (isMyServiceRunning(Service_security.class)) {
            // Raises the static flag, then blocks the calling thread for 3 seconds so the running
            // security service can act on it before it is stopped below.
            Service_worck_with_server.ClearAlarmStatus = true;
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        // Each of the four services is stopped by name. stopService has no effect on a service
        // that is not running.
        Intent intent2 = new Intent(this, startGPSandDB.class);
        stopService(intent2);

        Intent intent3 = new Intent(this, Service_security.class);
        stopService(intent3);

        Intent intent = new Intent(this, Service_worck_with_server.class);
        stopService(intent);

        Intent intent4 = new Intent(this, ServiceCurrentLocation.class);
        stopService(intent4);

        // Ends the whole process, so no activity lifecycle callbacks or cleanup run after this
        // line.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    private void setMobileDataEnabled(Context context, boolean enabled) {
        ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //Switch mobile data through the hidden connectivity service method
        try {
            // Reads the private mService field of ConnectivityManager, then calls its
            // setMobileDataEnabled method through reflection. Any reflection failure is only
            // printed.
            Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(conman);
            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only checks that an active network exists, not that the internet can be reached. It shows a
     * long toast when there is none.
     */
    private boolean isNetworkConnected() {
        boolean reult = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            Toast.makeText(this, R.string.MainActivInternetIsOff, Toast.LENGTH_LONG).show();
            reult = false;
        } else {
            reult = true;
        }
        return reult;
    }

    public void CreateLocalDB() {
        try {
            // Checks whether the database file exists before opening the helper, because opening
            // it would create the file.
            final boolean exist = doesDatabaseExist(this, "myDB");
            if (!exist) {
                DBHelper dbHelper;
                // The first row is filled with zeros and "0.00" minutes, so "mytable" is not empty
                // after the first launch.
                String time = "0";
                String date = "0";
                double lit = 0;
                double lon = 0;
                String mins = "0.00";
                double speed = 0;

                dbHelper = new DBHelper(this);
                ContentValues cv = new ContentValues();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                cv.put("time", time);
                cv.put("date", date);
                cv.put("lit", lit);
                cv.put("lon", lon);
                cv.put("mins", mins);
                cv.put("speed", speed);
                db.insert("mytable", null, cv);
                dbHelper.close();
            }
        } catch (Exception c) {
        }
    }

    private static boolean doesDatabaseExist(ContextWrapper context, String dbName) {
        // getDatabasePath only builds the path. The existence test is on the file itself.
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    /**
     * Writes the system Wi-Fi sleep policy to "never" so Wi-Fi stays on while the screen is off.
     * Writing Settings.System needs the write-settings permission.
     */
    public void setNeverSleepPolicy() {
        final ContentResolver cr = this.getApplicationContext().getContentResolver();
        int set = Settings.System.WIFI_SLEEP_POLICY_NEVER;
        Settings.System.putInt(cr, Settings.System.WIFI_SLEEP_POLICY, set);
    }

    /**
     * Compares fully qualified class names against every running service the system reports.
     * Integer.MAX_VALUE removes the count limit.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //Show the ongoing "Running" notification
    public void sendNotif() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.onlinne)
                        .setContentTitle("Running")
                        .setOngoing(true)
                        .setContentText("");
        mBuilder.setAutoCancel(false);

        // Reuses the intent that launched this activity, marked as MAIN and LAUNCHER, so tapping
        // the notification brings the app to the front.
        Intent resultIntent = this.getIntent();
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setAction(Intent.ACTION_MAIN);

        // With request code 0 and FLAG_UPDATE_CURRENT, a repeated call updates the same
        // PendingIntent instead of adding another one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed ID 3203 means each new onCreate replaces the notification rather than adding a
        // second one.
        mNotificationManager.notify(3203, mBuilder.build());
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    //alert asking to enable permissions in app settings
    void alertImg() {
        //Config AlertIMG
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.screen);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setMessage("Please enable PERMISSIONS manually. In app settings!")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            public void onCancel(DialogInterface dialog) {
                                // Storing "1" makes GetSettinUnits set showImgAlert to 1 on the
                                // next launch, so this alert is not shown again.
                                sp.SavePref("img_alert", "1", getApplicationContext());
                                // open this app's details settings screen

                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package:" URI with this app's package name opens this app's
                                // own details page in system settings.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                i.setData(uri);
                                startActivity(i);
                            }
                        })
                        .setView(image);
        builder.create().show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle callback logs under the "States" tag with a "MainActivity:" prefix, even
        // though this class is Start.
        Log.d(TAG, "MainActivity: onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "MainActivity: onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "MainActivity: onResume()");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "MainActivity: onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "MainActivity: onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "MainActivity: onDestroy()");
    }
}
