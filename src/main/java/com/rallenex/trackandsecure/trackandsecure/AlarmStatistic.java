package com.rallenex.trackandsecure.trackandsecure;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * Status screen. It refreshes the state of each sensor, the service and the alarm log every 3
 * seconds.
 */
public class AlarmStatistic extends AppCompatActivity {
    sPreff sPreff = new sPreff();
    static final int STATUS_CHECK = 1;
    static Handler hAlarmCheck;
    TextView txtInternetSensor,txtMicrophoneSensor,txtGSensor,txtGPS,AlarmStatus,txtLog;
    static boolean ThreadRun;
    boolean flagGps,flagInternet,flagMic,flagG;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_statistic);
        // Hide Title
        this.getSupportActionBar().hide();


        txtInternetSensor=(TextView)findViewById(R.id.txtInternet);
        txtMicrophoneSensor=(TextView)findViewById(R.id.txtMicrophone);
        txtGSensor=(TextView)findViewById(R.id.txtGsensor);
        txtGPS=(TextView)findViewById(R.id.txtGPS);
        AlarmStatus=(TextView)findViewById(R.id.txtStatusAlarm);
        txtLog=(TextView)findViewById(R.id.txtLog);

        // This is reset on every create, because onBackPressed clears it to stop the polling
        // thread.
        ThreadRun = true;
        // The handler is created in onCreate, so handleMessage runs on the UI thread, and the
        // worker thread can update the views through it.
        hAlarmCheck = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Settings and the log are reloaded on each tick, so changes made in
                // AlarmPropertys show up within about 3 seconds.
                CheckSensors();
                readLog();
                switch (msg.what) {
                    case STATUS_CHECK:
                        // A disabled sensor is shown in yellow. An enabled sensor is shown in red
                        // with its alarm text when that text is set.
                        if(flagInternet) {
                            if (Service_security.InternetAlarm == "") {
                                txtInternetSensor.setText("Ok");
                                txtInternetSensor.setTextColor(Color.GREEN);
                            } else {
                                txtInternetSensor.setText(Service_security.InternetAlarm);
                                txtInternetSensor.setTextColor(Color.RED);
                            }
                        }
                        else {
                            txtInternetSensor.setText("Disable");
                            txtInternetSensor.setTextColor(Color.YELLOW);
                        }
                        if(flagMic) {
                            if (Service_security.AudioAlarm == "") {
                                txtMicrophoneSensor.setText("Ok");
                                txtMicrophoneSensor.setTextColor(Color.GREEN);
                            } else {
                                txtMicrophoneSensor.setText(Service_security.AudioAlarm);
                                txtMicrophoneSensor.setTextColor(Color.RED);
                            }
                        }
                        else {
                            txtMicrophoneSensor.setText("Disable");
                            txtMicrophoneSensor.setTextColor(Color.YELLOW);
                        }
                        if(flagG) {
                            if (Service_security.GSensorAllarm == "") {
                                txtGSensor.setText("Ok");
                                txtGSensor.setTextColor(Color.GREEN);
                            } else {
                                txtGSensor.setText(Service_security.GSensorAllarm);
                                txtGSensor.setTextColor(Color.RED);
                            }
                        }
                        else {
                            txtGSensor.setText("Disable");
                            txtGSensor.setTextColor(Color.YELLOW);
                        }
                        if(flagGps) {
                            if (Service_security.GPSAlarm == "") {
                                txtGPS.setText("Ok");
                                txtGPS.setTextColor(Color.GREEN);
                            } else {
                                txtGPS.setText(Service_security.GPSAlarm);
                                txtGPS.setTextColor(Color.RED);
                            }
                        }
                        else {
                            txtGPS.setText("Disable");
                            txtGPS.setTextColor(Color.YELLOW);
                        }
                        // The alarm is reported ON whenever Service_security appears among the
                        // running services.
                        if(isMyServiceRunning(Service_security.class))
                        {
                            AlarmStatus.setText("ON");
                            AlarmStatus.setTextColor(Color.GREEN);
                        }
                        else {
                            AlarmStatus.setText("OFF");
                            AlarmStatus.setTextColor(Color.RED);
                        }

                        break;
                }
            }
        };

        // запускаем поток
        updateStatusSensors();

    }
    public void click(View v){
        switch (v.getId()){
            case R.id.btnSettingAlarm:
                Intent intent = new Intent(this, AlarmPropertys.class);
                startActivity(intent);
                break;
            case R.id.btnClearLog:
                // Only the stored log is emptied here. The next tick shows it empty.
                sPreff.SavePreff(getApplicationContext(), "AlarmLog", "");
                Service_worck_with_server.ClearAlarmLogInServer=true;
                break;
        }
    }
    /**
     * The sleep comes before the send, so the first refresh arrives about 3 seconds after start.
     * The loop ends after the current sleep once ThreadRun is false.
     */
    public static void updateStatusSensors() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (ThreadRun) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    hAlarmCheck.sendEmptyMessage(STATUS_CHECK);
                }
            }
        });
        t.start();
    }
    public void CheckSensors(){
        // Any value other than exactly "uncheck" enables a sensor.
        try{
            if(sPreff.LoadPreff(getApplicationContext(), "checkBoxSetDef","").equals("uncheck")){
            }

            if(sPreff.LoadPreff(getApplicationContext(), "checkBoxGpsSensor","").equals("uncheck")){
                flagGps=false;
            }else flagGps=true;

            if(sPreff.LoadPreff(getApplicationContext(), "checkBoxInternetSensor","").equals("uncheck")){
                flagInternet=false;
            }else flagInternet=true;

            if(sPreff.LoadPreff(getApplicationContext(), "checkBoxMicSensor","").equals("uncheck")){
                flagMic=false;
            }else flagMic=true;

            if(sPreff.LoadPreff(getApplicationContext(), "checkBoxGSensor","").equals("uncheck")){
                flagG=false;
            }else flagG=true;
        }catch (Exception e){
            // When loading fails, the default selection is stored: default mode off and all four
            // sensors on.
            sPreff.SavePreff(getApplicationContext(), "checkBoxSetDef","uncheck");
            sPreff.SavePreff(getApplicationContext(), "checkBoxGpsSensor", "check");
            sPreff.SavePreff(getApplicationContext(), "checkBoxInternetSensor", "check");
            sPreff.SavePreff(getApplicationContext(), "checkBoxMicSensor", "check");
            sPreff.SavePreff(getApplicationContext(), "checkBoxGSensor", "check");
        }
    }

    /**
     * If loading the log fails, "Log:" is shown instead.
     */
    public void readLog(){
        try {
            txtLog.setMovementMethod(new ScrollingMovementMethod());
            txtLog.setText(sPreff.LoadPreff(getApplicationContext(), "AlarmLog", ""));
        }catch (Exception e){
            txtLog.setMovementMethod(new ScrollingMovementMethod());
            txtLog.setText("Log:");
        }
    }
    @Override
    public void onBackPressed() {
        // Stops the polling loop before the activity closes.
        ThreadRun=false;
        super.onBackPressed();
    }
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Matching is done on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
