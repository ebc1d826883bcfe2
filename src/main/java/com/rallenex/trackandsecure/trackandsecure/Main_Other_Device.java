/*
 * Opens a session with one remote device: it shows a blocking progress dialog, hosts two tabs, and
 * shows the device's online or offline state in a coloured label. The device ID comes from the
 * "itemclick" intent extra. It is lowercased and stored in static fields that the background code
 * reads. A worker thread sends an alarm request and an offline status, then polls the server
 * settings and posts integer codes to the Handler h, which changes the UI on the main thread. The
 * volatile threadFlag ties the polling to the lifecycle: onStop clears it and onRestart sets it
 * again.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

public class Main_Other_Device extends TabActivity {
    TextView txtConnectTo, txtStatusOnlineOffline;
    /**
     * Both IDs are static, so the worker thread and the rest of the app see the lowercased ID
     * taken from the intent in onCreate.
     */
    public static String DeviceConnectID;
    static String carIDinList;
    public static String DeviceLicense = "";
    public static String alarmNotifClick = ""; //  false - no alarm click ; true - alarm click
    public static int LicanseStat = 0;

    final String LOG_TAG = "myLogs";
    Handler h;
    /**
     * This is written on the main thread and read by the polling thread, so it is volatile to make
     * a cleared flag visible to the loop.
     */
    volatile boolean threadFlag;
    Thread statusThread;
    ProgressDialog pDialog;
    String[] params;
    public static String statusOfflineOnline;
    /**
     * These are the msg.what codes the worker posts to h. Each code selects one branch of
     * handleMessage.
     */
    final int STATUS_OFFLINEONLINE_ONLINE = 1;
    final int STATUS_OFFLINEONLINE_OFFLINE = 0;
    final int STATUS_OFFLINEONLINE_CHECK = 2;
    final int STATUS_DIALOG = 3;

    send_to_server_alarm_alarm AlarmAlarm = new send_to_server_alarm_alarm();

    // Указатель на рекламы google
    InterstitialAd mInterstitialAd;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main__other__device);

        // The static license state is reset on every create, so a new session does not inherit
        // values from an earlier one.
        DeviceLicense = "";
        threadFlag = true;
        LicanseStat = 0;

        // pDialog - спин ProgessDialog
        pDialog = new ProgressDialog(Main_Other_Device.this);
        pDialog.setMessage(getResources().getString(R.string.MainOtherDevConnecting));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        // Получаем данные из предыдущего activity
        carIDinList = getIntent().getStringExtra("itemclick");
        // The intent must carry the "itemclick" extra, otherwise toLowerCase throws here and the
        // activity never finishes creating.
        carIDinList = carIDinList.toLowerCase();
        DeviceConnectID = carIDinList;

        // Обработчик нажатия на кнопку в диалоге
        DialogInterface.OnClickListener buttonListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // кнопка ОК
                                Intent intent = new Intent(getApplicationContext(), GoPurchase.class);
                                startActivity(intent);
                                break;

                            default:
                                break;
                        }
                    }
                };

        // Объявление табов
        TabHost tabHost = getTabHost();
        TabHost.TabSpec tabSpec;

        // Вкладка Таб 1
        tabSpec = tabHost.newTabSpec("tag1");
        tabSpec.setIndicator(getResources().getString(R.string.MainOtherDevTab1));
        // Each tab runs as its own embedded activity inside the TabHost.
        tabSpec.setContent(new Intent(this, Tab_1.class));
        tabHost.addTab(tabSpec);

        // Вкладка Таб 2
        tabSpec = tabHost.newTabSpec("tag2");
        tabSpec.setIndicator(getResources().getString(R.string.MainOtherDevTab2));
        tabSpec.setContent(new Intent(this, Tab_2.class));
        tabHost.addTab(tabSpec);

        //Меняем цвет табам
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.parseColor("#ffffff"));
        }

        //Find link on item of Activity by ID
        txtConnectTo = (TextView) findViewById(R.id.textViewConnectTo);
        txtStatusOnlineOffline = (TextView) findViewById(R.id.textviewStatusOnlineOffline);
        txtConnectTo.setText(carIDinList);

        // Спим 1000 милисекунд перед запуском следующего потока
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // h is created in onCreate, so it is bound to the main looper and may touch views that the
        // worker thread cannot.
        h = new Handler() {

            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case STATUS_OFFLINEONLINE_ONLINE:
                        txtStatusOnlineOffline.setTextColor(Color.GREEN);
                        txtStatusOnlineOffline.setText("Online");
                        // The label text is copied into the static statusOfflineOnline, so other
                        // code can read the last shown state without the view.
                        statusOfflineOnline = String.valueOf(txtStatusOnlineOffline.getText()); // пишем текущий статус в Этот глобальный статус - Online
                        break;
                    case STATUS_OFFLINEONLINE_OFFLINE:
                        txtStatusOnlineOffline.setTextColor(Color.RED);
                        txtStatusOnlineOffline.setText("Offline");
                        statusOfflineOnline =  String.valueOf(txtStatusOnlineOffline.getText());  // пишем текущий статус в Этот глобальный статус - Offline
                        break;
                    case STATUS_OFFLINEONLINE_CHECK:
                        txtStatusOnlineOffline.setTextColor(Color.WHITE);
                        txtStatusOnlineOffline.setText("Checking status");
                        statusOfflineOnline =  String.valueOf(txtStatusOnlineOffline.getText());  // пишем текущий статус в Этот глобальный статус - Check status
                        break;
                    case STATUS_DIALOG:
                        Toast.makeText(Main_Other_Device.this, R.string.MainOtherDevNoConnect, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        // The worker sends messages through h, so h must be assigned before this call starts the
        // thread.
        GetOnlineOfflineStatus(); // Следующий пользовательский метод - который будет проверять статус на онлайн или офлайн
    }  // end method OnCreate

    public void GetOnlineOfflineStatus() {
        Thread statusOnlineOffline = new Thread(new Runnable() {
            public void run() {

                // This runs once per thread start, before any status check, with the same ID as
                // carIDinList.
                AlarmAlarm.SendAlarmAlarm(DeviceConnectID, "0");

                try {
                    h.sendEmptyMessage(STATUS_OFFLINEONLINE_CHECK);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                // Ставим статус как offline с другого устройства
                send_to_server_status_OflineOnline status1 = new send_to_server_status_OflineOnline();
                // status1 is kept for the loop, which sends the same offline status again after
                // every successful poll.
                status1.send_status(carIDinList, "0");

                // Задержка на работу потока
                try {
                    // The 10-second wait keeps the progress dialog up, so the first Online or
                    // Offline label appears about 10 s after the thread starts.
                    Thread.sleep(10000);
                } catch (Exception e) {
                    e.getStackTrace();
                }

                pDialog.dismiss(); // закрываем ProgressDialog

                // threadFlag is checked only here. After onStop the loop ends once the current
                // sleep is over, which can take up to 20 s.
                while (threadFlag) {
                    if(Service_worck_with_server.ConnectToServer) { // берем переменную с сервиса Service_worck_with_server
                        try {
                            get_from_server_AllSettings status = new get_from_server_AllSettings();
                            params = status.Get_All_Settings(carIDinList);
                            // A first settings field of "1" means online. Any other value,
                            // including an empty string, shows Offline.
                            if (params[0].equals("1")) {
                                h.sendEmptyMessage(STATUS_OFFLINEONLINE_ONLINE);
                            } else {
                                h.sendEmptyMessage(STATUS_OFFLINEONLINE_OFFLINE);
                            }

                            // Ставим статус как offline с другого устройства
                            status1.send_status(carIDinList, "0");

                            // Задержка на работу потока
                            try {
                                Thread.sleep(20000);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    } else {

                        // While the service reports no server connection, a toast appears about
                        // every 10 s: one message, then one sleep, each time round.
                        h.sendEmptyMessage(STATUS_DIALOG); // выскакивает предупреждение, что нет подключения
                        // Задержка
                        try {
                            Thread.sleep(10000);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                } // end while

            }  // end run
        });
        statusOnlineOffline.start(); // запускаем поточек
        // The reference is kept so onRestart can use isAlive to decide whether a new thread is
        // needed.
        statusThread = statusOnlineOffline;
    }

    // При свернутом приложении - закрываем поток.
    @Override
    protected void onStop() {
        // Clearing the flag stops polling while the activity is not visible. The thread finishes
        // on its own and is not interrupted.
        threadFlag =  false;
        super.onStop();
    }

    // Back from the background: the status polling goes on, in the old thread if it has not ended yet.
    @Override
    protected void onRestart() {
        super.onRestart();
        threadFlag = true;
        if (!statusThread.isAlive()) GetOnlineOfflineStatus();
    }
}
