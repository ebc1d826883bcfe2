/*
 * Runs a background watch on the car while the alarm is armed. Separate polling threads check
 * accelerometer readings, microphone amplitude, a GPS movement flag and server connectivity, and
 * each sets its shared static alarm string to "Worry!" when its check trips. A collector thread
 * polls those four strings every 2 s, combines any raised ones into one message, shows a
 * notification, appends the message to a stored log and reports it, then hands it to the SMS
 * thread through AlarmMessage and smsAlar. A settings thread started in onCreate reloads
 * thresholds and per-sensor enable flags every 2 s, so changes apply while the service runs.
 * onStartCommand resets the flags and starts the other threads, StopWatching clears their loop
 * flags, and onDestroy asks the status thread to report "0" before it stops.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Service_security extends Service implements SensorEventListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * SendEnable and SendDisable are one-shot requests read by the status thread, which clears
     * each one after sending "1" or "0"; AlarmEnable records which of the two was sent last.
     */
    boolean SendEnable, SendDisable, AlarmEnable;
    static final String LOG_STAT = "Logs";
    private static Context context;
    NotificationManager nm;
    /**
     * Each of the four alarm strings is "" while quiet and "Worry!" once its watcher trips;
     * GetSensorsStatus resets all four to "" after reporting. They are static and shared between
     * threads.
     */
    public static String GSensorAllarm = "";
    public static String AudioAlarm = "";
    public static String GPSAlarm = "";
    public static String InternetAlarm = "";

    private static String AlarmMessage;
    /**
     * Loop flags: each watcher thread rereads its flag after a pass and ends when it is false.
     * onStartCommand sets them all true and StopWatching sets them false.
     */
    public static boolean ThreadRecorder = true, Gsensor = true, GPS = true, GetSensors = true, InternetCon = true,
            sPrefChecking = true, ThreadSendSMS = true;
    /**
     * Amplitude threshold for 16-bit samples; it falls back to 15000 when the stored value cannot
     * be parsed.
     */
    private static int MicValue;
    /**
     * Allowed deviation of the accelerometer sum from its baseline; it falls back to 0.2 when the
     * stored value cannot be parsed.
     */
    private static double GValue;
    private static boolean smsAlar;
    private static sPreff sPreff = new sPreff();
    /**
     * Per-sensor enable flags from preferences. A disabled watcher keeps looping but only sleeps
     * on each pass, and a disabled SMS flag leaves a pending message waiting.
     */
    private static boolean flagInternet, flagMic, flagG, flagGps, flagSMS;
    Sensor accelerometr;
    SensorManager sm;
    MediaPlayer mediaPlayer;
    AudioManager am;
    Notification myNotication;
    int myBufferSize = 8192;
    public static AudioRecord audioRecord;
    protected static int minSize;
    /**
     * newGsensorData is rewritten on every accelerometer event; oldGsensorData is the baseline in
     * ChechGsensor and only moves when an alarm fires.
     */
    static double newGsensorData, oldGsensorData;
    String myID;
    /**
     * Keeps the status thread looping; StopWatching leaves it alone, and only the helper thread
     * started in onDestroy clears it.
     */
    boolean StatusAlarm = true;
    final String LOG_TAG = "myLogs";

    Thread Audio;

    send_to_server_alarm send_alarm = new send_to_server_alarm();
    send_to_server_status_alarm SendStatusAlarm = new send_to_server_status_alarm();
    send_to_server_alarm_alarm sendAlarmAlarm = new send_to_server_alarm_alarm();



    @Override
    public void onCreate() {
        super.onCreate();

        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        context = getApplicationContext();
        // The settings thread starts here rather than in onStartCommand, so there is one per
        // service instance however often the service is started.
        CheckSensorsPref();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        myID = Start.MyCarIDCleared;
        SendEnable = true;
        SendDisable = false;
        // Clearing the alarm strings discards anything raised before this start, so a fresh start
        // does not report stale alarms.
        GSensorAllarm = "";
        AudioAlarm = "";
        GPSAlarm = "";
        InternetAlarm = "";
        // Clearing smsAlar drops any SMS still pending from an earlier run.
        this.smsAlar = false;
        ThreadRecorder = true;
        Gsensor = true;
        GPS = true;
        GetSensors = true;
        InternetCon = true;
        sPrefChecking = true;
        ThreadSendSMS = true;

            // While audioRecord is still null, getRecordingState throws a NullPointerException, so
            // the catch creates the recorder on the first start.
            try {
                audioRecord.getRecordingState();
            } catch (Exception e) {
                initalizeRecorder();
            }

        // The status thread starts first with SendEnable set, so "1" goes out on its first pass.
        // gSensor registers the listener before ChechGsensor's thread reads newGsensorData after
        // its 2 s wait. Every call here starts a fresh set of threads.
        SendStatusAlarm();
        GetSensorsStatus();
        gSensor();
        ChechGsensor();
        CheckGPS();
        releaseMP();
        GetAudio();
        GetInternetConnection();
        StartSMSThread();



        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here, so a null redelivery does not matter.
        return START_STICKY;
    }

    // Ends the watching threads and the recording; called before the service is stopped.
    public static void StopWatching() {
        audioRecord.stop();
        // No thread is interrupted: each ends only when its current sleep or blocking call returns
        // and it rereads its flag, which for the SMS thread can take up to its configured timeout.
        ThreadRecorder = false;
        ThreadSendSMS = false;
        sPrefChecking = false;
        InternetCon = false;
        GetSensors = false;
        Gsensor = false;
        GPS = false;
        AudioAlarm = "";
    }

    public IBinder onBind(Intent intent){
        return null;
    }

    public static void ChechGsensor(){

        Thread thred = new Thread(new Runnable() {

            @Override
            public void run() {


                try {
                    // The 2 s wait gives onSensorChanged time to deliver a first reading before
                    // the baseline is taken.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The baseline is taken only when it is still zero. Because the field is static, a
                // baseline left from an earlier start is kept.
                if (oldGsensorData == 0) {
                    oldGsensorData = newGsensorData;
                }

                boolean check = true;

                while (check) {

                    if (flagG) {
                        // Five 1-second sleeps give 5 s between comparisons.
                        for (int counter=1; counter<=5; counter++) {
                            try {
                                TimeUnit.SECONDS.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Example: with baseline 9.8 and GValue 0.2, a sum of 9.6 to 10.0 stays
                        // quiet, while 10.1 raises the alarm and becomes the new baseline. Since
                        // the baseline moves only on an alarm, slow drift builds up until it
                        // exceeds GValue.
                        if (newGsensorData >= (oldGsensorData - GValue)
                                && newGsensorData <= (oldGsensorData + GValue)) {
                        } else {
                            GSensorAllarm = "Worry!";
                            oldGsensorData = newGsensorData;
                        }


                    } else {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    check = Gsensor;
                }
            }
        });
        thred.start();
    }

    public static void CheckGPS(){


        Thread thred = new Thread(new Runnable() {

            @Override
            public void run() {

                boolean check = true;

                while (check) {

                    // The GPS flag is polled once a second while enabled, and every 5 s while
                    // disabled.
                    if (flagGps) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The movement flag is cleared right after the alarm is raised, so each
                        // movement report raises the alarm once.
                        if (ServiceCurrentLocation.GPSCarMove) {
                            GPSAlarm = "Worry!";
                            ServiceCurrentLocation.GPSCarMove = false;
                        }
                    } else {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    check = GPS;

                }


            }
        });
        thred.start();
    }

    public void GetAudio(){

        // The recorder thread is kept in the Audio field. Rec returns after each detected sound,
        // and this loop calls it again until ThreadRecorder is false.
        Audio = new Thread(new Runnable() {
            @Override
            public void run() {
                while (ThreadRecorder) Rec();
            }
        });
        Audio.start();



    }

    public static void GetInternetConnection(){

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                // Unlike the do-while watchers, this loop tests InternetCon before its first pass,
                // so it never runs if the flag is already false.
                while (InternetCon) {

                    if (flagInternet) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // While the server stays unreachable, the alarm is raised again on every 5
                        // s pass, so the collector reports it once per pass.
                        if (!Service_worck_with_server.ConnectToServer) {
                            InternetAlarm = "Worry!";
                        }
                    } else {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
       });
        th.start();
    }

    public static void Rec() {

        boolean check = true;

        // The buffer holds minSize samples, the size initalizeRecorder set on the static field.
        short[] buffer = new short[minSize];

        // When startRecording throws, for example on a null recorder, a new recorder is created.
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            initalizeRecorder();
        }
        audioRecord.getRecordingState();


            while (ThreadRecorder & check) {
                if (flagMic) {
                    // The read blocks until up to minSize samples arrive, which paces this loop
                    // instead of a sleep.
                    audioRecord.read(buffer, 0, minSize);

                    for (short s : buffer) {
                        double amplitude = Math.abs(s);
                        // Example: with MicValue 15000, a sample of -16000 has amplitude 16000 and
                        // raises the alarm, while 14000 clears it.
                        if (amplitude > MicValue & ThreadRecorder) {
                            AudioAlarm = "Worry!";
                            amplitude = Math.abs(s);


                            // After a trigger the recorder is stopped and the thread pauses 3 s.
                            // The collector polls every 2 s, so it sees the raised alarm at least
                            // once during this pause.
                            audioRecord.stop();
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            check = false;
                            // Recording restarts when GetAudio's loop calls Rec() again on this
                            // same thread.
                            break;

                        } else {
                            // Every quiet sample clears AudioAlarm, so outside the pause after a
                            // trigger the mic alarm never stays raised.
                            AudioAlarm = "";
                        }
                    }
                } else {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }


    }

    public void GetSensorsStatus() {

        final Thread GetStatus = new Thread(new Runnable() {
            @Override
            public void run() {

                    do{
                    try {
                        // Alarm strings are polled every 2 s; the do-while makes at least one pass
                        // even if GetSensors is already false.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (GSensorAllarm != "" | AudioAlarm != "" | GPSAlarm != "" | InternetAlarm != "" ){

                        // Example with only the G-sensor raised: "1.G-sensor: Worry! 2.GPS:
                        // 3.Mic:  4.Internet: " followed by a newline.
                        String AlarmSensors = "1.G-sensor: "+GSensorAllarm+" 2.GPS: "+ GPSAlarm + " 3.Mic: "+
                                AudioAlarm+ " 4.Internet: "+ InternetAlarm+"\n";
                        senfNotAlarm(AlarmSensors);
                        WriteLog(AlarmSensors);
                        // AlarmMessage and smsAlar hand the message to the SMS thread; a newer
                        // alarm overwrites AlarmMessage before it is sent.
                        AlarmMessage = AlarmSensors;
                        smsAlar = true;
                        // Resetting after the report makes each raise be reported once, while the
                        // watchers may raise again at once.
                        GSensorAllarm = "";
                        AudioAlarm ="";
                        GPSAlarm = "";
                        InternetAlarm = "";
                        sendAlarmAlarm.SendAlarmAlarm(myID, myID);
                    }




                    }while(GetSensors);


            }
        });
        GetStatus.start();


    }

    public void WriteLog(String Sensors){


        try {
            String sPreffString = "";
            // Each entry is appended to the whole stored log, and that whole log, not only the new
            // entry, is saved and passed to send_alarm.
            sPreffString = sPreff.LoadPreff(getApplicationContext(), "AlarmLog", "");
            // Entries start with the pattern "yyyy/MM/dd * HH:mm:ss * " followed by a space and
            // the sensor text.
            String DateStamp = new SimpleDateFormat("yyyy/MM/dd * HH:mm:ss * ").format(Calendar.getInstance().getTime());
            sPreffString = sPreffString + DateStamp + " " + Sensors + "\n";
            sPreff.SavePreff(getApplicationContext(), "AlarmLog", sPreffString);
            send_alarm.send_alarm(Start.MyCarIDCleared,sPreffString);
        } catch (Exception e) {
            // If loading, saving or sending throws, the stored log is replaced by this one entry
            // and that entry is sent.
            String sPreffString = "";
            String DateStamp = new SimpleDateFormat("yyyy/MM/dd * HH:mm:ss * ").format(Calendar.getInstance().getTime());
            sPreffString = sPreffString + DateStamp + " " + Sensors + "\n";
            sPreff.SavePreff(getApplicationContext(), "AlarmLog", sPreffString);
            send_alarm.send_alarm(Start.MyCarIDCleared,sPreffString);
        }




    }

    public static void initalizeRecorder() {
        // Mono 16-bit PCM at 8000 Hz from the microphone, with the recorder buffer set to exactly
        // the minimum size the platform reports.
        minSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO,
                android.media.AudioFormat.ENCODING_PCM_16BIT, minSize);
    }

    public void sendNotifOld(String ds) {

        // Notification built with the legacy constructor and setLatestEventInfo; tapping it opens
        // AlarmStatistic.
        Notification notif = new Notification(R.drawable.allrm, "Alarm",
                System.currentTimeMillis());
        Intent intent = new Intent(this, AlarmStatistic.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notif.setLatestEventInfo(this, "Alarm", ds, pIntent);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        notif.defaults |= Notification.DEFAULT_LIGHTS;
        notif.flags |= Notification.FLAG_SHOW_LIGHTS;

        // Id 22 is shared by all three notification methods, so each one replaces whatever the
        // others last posted.
        nm.notify(22, notif);

    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void sendNotif(String ds) {

        Intent intent = new Intent(this, AlarmStatistic.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setAutoCancel(false);
        builder.setTicker("Alarm");
        builder.setContentTitle("Alarm");
        builder.setContentText(ds);
        builder.setSmallIcon(R.drawable.allrm);
        builder.setContentIntent(pIntent);
        // An ongoing notification cannot be swiped away by the user.
        builder.setOngoing(true);

        builder.build();
        myNotication = builder.getNotification();

        nm.notify(22, myNotication);

    }

    void senfNotAlarm(String ds){

        // Ongoing and auto-cancel together mean the user cannot swipe it away but tapping it
        // dismisses it.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.allrm)
                        .setContentTitle("Alarm")
                        .setContentText(ds)
                        .setAutoCancel(true)
                        .setOngoing(true);

        mBuilder.setAutoCancel(true);

        Intent intent = new Intent(this, AlarmStatistic.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Reusing id 22 replaces the previous alarm notification, so only the latest alarm text is
        // shown.
        mNotificationManager.notify(22, mBuilder.build());

    }

    public void CheckSensorsPref(){

        Thread sPrefChecked = new Thread(new Runnable() {
            @Override
            public void run() {

                do {

                    try {
                        // If either parse throws, both thresholds fall back together to 15000 and
                        // 0.2, even when only one value was bad.
                        MicValue = Integer.valueOf(sPreff.LoadPreff(getApplicationContext(), "MicValue", ""));
                        GValue = Double.valueOf(sPreff.LoadPreff(getApplicationContext(), "GValue", ""));
                    } catch (Exception e) {
                        MicValue = 15000;
                        GValue = 0.2;
                    }

                    try {
                        String SetDef = sPreff.LoadPreff(getApplicationContext(), "checkBoxSetDef", "");
                        if (SetDef.equals("uncheck")){
                            SetDef = "";
                        }else{
                            SetDef = "";
                        }

                        // Any stored value other than "uncheck", including an empty one, enables
                        // the sensor, so sensors are on unless explicitly turned off.
                        String checkBoxGps = sPreff.LoadPreff(getApplicationContext(), "checkBoxGpsSensor", "");
                        if (checkBoxGps.equals("uncheck")){
                            flagGps = false;
                        }else{
                            flagGps = true;
                        }

                        String checkBoxInternet = sPreff.LoadPreff(getApplicationContext(), "checkBoxInternetSensor", "");
                        if (checkBoxInternet.equals("uncheck")){
                            flagInternet = false;
                        }else{
                            flagInternet = true;
                        }

                        String checkBoxMic = sPreff.LoadPreff(getApplicationContext(), "checkBoxMicSensor", "");
                        if (checkBoxMic.equals("uncheck")){
                            flagMic = false;
                        }else{
                            flagMic = true;
                        }

                        String checkBoxG = sPreff.LoadPreff(getApplicationContext(), "checkBoxGSensor", "");
                        if (checkBoxG.equals("uncheck")){
                            flagG = false;
                        }else{
                            flagG = true;
                        }

                        String checkBoxSMS = sPreff.LoadPreff(getApplicationContext(), "checkBoxSendSMS", "");
                        if (checkBoxSMS.equals("uncheck")){
                            flagSMS = false;
                        }else{

                            flagSMS = true;
                        }

                    } catch (Exception e2) {
                        // When reading the flags throws, these defaults are saved so that later
                        // passes find stored values.
                        sPreff.SavePreff(getApplicationContext(), "checkBoxSetDef", "uncheck");
                        sPreff.SavePreff(getApplicationContext(), "checkBoxGpsSensor", "check");
                        sPreff.SavePreff(getApplicationContext(), "checkBoxInternetSensor", "check");
                        sPreff.SavePreff(getApplicationContext(), "checkBoxMicSensor", "check");
                        sPreff.SavePreff(getApplicationContext(), "checkBoxGSensor", "check");

                    }
                    try {
                        // Settings are reloaded every 2 s, so a changed threshold or switch takes
                        // effect within about 2 s.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }while(sPrefChecking);

            }
        });
        sPrefChecked.start();

    }

    public void SendStatusAlarm() {

        final Thread SndStatus = new Thread(new Runnable() {
            @Override
            public void run() {

                // The status thread checks the one-shot requests every second and keeps going
                // until StatusAlarm is cleared.
                do {
                    if (SendEnable) {
                        SendStatusAlarm.SendStatusAlarm(myID, "1");
                        AlarmEnable = true;
                        SendEnable = false;
                    }
                    if (SendDisable) {
                        SendStatusAlarm.SendStatusAlarm(myID, "0");
                        AlarmEnable = false;
                        SendDisable = false;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (StatusAlarm);

            }
        });
        SndStatus.start();


    }

    public static void StartSMSThread(){

        Thread SMSSend = new Thread(new Runnable() {
            @Override
            public void run() {
                do{

                    // The phone number and timeout are reread on every pass, so edits apply
                    // without restarting the service.
                    String phone = sPreff.LoadPreff(context,"editTextPhone","");
                    String timeOut = sPreff.LoadPreff(context,"editTextTimeOutSMS","");
                    // Both a pending alarm and the SMS switch are required. While SMS is off,
                    // smsAlar stays set, so the latest message goes out once SMS is turned back
                    // on.
                    if (smsAlar & flagSMS){
                        try{

                            SmsManager smsManager = SmsManager.getDefault();
                            // The text is the alarm message followed by the last known latitude
                            // and longitude; any exception from sending is swallowed.
                            smsManager.sendTextMessage(phone, null, AlarmMessage+"\n"+"Location coordinates: "+
                                    startGPSandDB.CurrentLat+","+startGPSandDB.CurrentLon, null, null);

                        }catch (Exception e ){
                        }
                        // The message is cleared whether or not the send succeeded.
                        AlarmMessage = "";
                        smsAlar = false;
                        // An empty timeout means 60 s. Example: "30" pauses 30000 ms after each
                        // SMS, and only the latest alarm from that window is sent next.
                        if (timeOut.equalsIgnoreCase("")) {
                            timeOut = "60";
                        }
                        try {
                            Thread.sleep(Integer.valueOf(timeOut)*1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }while(ThreadSendSMS);

            }
        });
        SMSSend.start();

    }

    public void onCompletion(MediaPlayer mp) {

    }

    public void onPrepared(MediaPlayer mp) {

        // Playback starts as soon as the player finishes preparing.
        mp.start();

    }

    private void releaseMP() {


        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                // Nulling the field makes a second call a no-op.
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void gSensor() {

        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometr = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_NORMAL delivers readings roughly every 200 ms to onSensorChanged.
        sm.registerListener(this, accelerometr, SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // each axis rounded to one decimal place
        double X = Math.round(event.values[0] * 10);
        double Y = Math.round(event.values[1] * 10);
        double Z = Math.round(event.values[2] * 10);

        X = X/10;
        Y = Y/10;
        Z = Z/10;

        // Example: axes 0.04, 0.12 and 9.81 round to 0.0, 0.1 and 9.8, giving a sum of 9.9. Being
        // a single sum, different orientations can give the same value.
        newGsensorData = X+Y+Z;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }



    @Override
    public void onDestroy() {
        // sm stays null when onStartCommand never ran, hence the check.
        if (sm != null) sm.unregisterListener(this);
        // Asks the status thread, which polls every 1 s, to send "0". The 4 s wait gives it time
        // to do so; the waits run off the main thread.
        SendDisable = true;
        new Thread(new Runnable() {
            @Override
            public void run() {

        try {
            Thread.sleep(4000);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }

        // Only once "0" has been sent does the status loop stop.
        if (!AlarmEnable){

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }

            StatusAlarm = false;
        }
            }
        }).start();
        // The service finishes destroying without waiting for the helper thread, which goes on
        // running in the process.
        super.onDestroy();
    }

}
