package com.rallenex.trackandsecure.trackandsecure;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Security: AlarmPropertys' settings, Service_security's sensors and alarm, AlarmStatistic's log. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    static final String ID = "bnsecure01";
    Context app;
    ServiceController<Service_security> security;

    @Before
    public void device() throws Exception {
        TestSupport.ensureStarted();
        Start.MyCarIDCleared = ID;
        app = RuntimeEnvironment.getApplication();
        ShadowAudioRecord.setSource(loudness(0));
    }

    @After
    public void stopWatching() throws Exception {
        if (security != null) {
            Service_security.StopWatching();
            security.destroy();
        }
        // the next test starts the watching anew only once these threads have seen it stop
        TestSupport.waitFor(15, () -> TestSupport.threads(Service_security.class) == 0);
    }

    static ShadowAudioRecord.AudioRecordSource loudness(int amplitude) {
        return new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i++) buffer[i] = (short) amplitude;
                return size;
            }
        };
    }

    static int recordingDepth() {
        int deepest = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            int n = 0;
            for (StackTraceElement frame : stack) if (frame.getClassName().equals(Service_security.class.getName()) && frame.getMethodName().equals("Rec")) n++;
            deepest = Math.max(deepest, n);
        }
        return deepest;
    }

    String log() {
        return new sPreff().LoadPreff(app, "AlarmLog", "");
    }

    String protectMode() {
        return new get_from_server_AllSettings().Get_All_Settings(ID)[3];
    }

    @Test
    public void settingsAreKeptAndAnEmptyPhoneKeepsTheScreenOpen() {
        AlarmPropertys props = Robolectric.buildActivity(AlarmPropertys.class).setup().get();
        // fresh: all four sensors on
        for (int sensor : new int[]{R.id.chbGPS, R.id.chbInternet, R.id.chbMicrophone, R.id.chbGSensor}) {
            assertTrue(((CheckBox) props.findViewById(sensor)).isChecked());
        }
        ((CheckBox) props.findViewById(R.id.chbInternet)).setChecked(false);
        ((CheckBox) props.findViewById(R.id.chbSendSMS)).setChecked(true);
        ((SeekBar) props.findViewById(R.id.SeekMic)).setProgress(3);
        ((SeekBar) props.findViewById(R.id.SeekG)).setProgress(10);
        ((EditText) props.findViewById(R.id.txtPhoneSendSMS)).setText("");
        props.onBackPressed();
        assertFalse(props.isFinishing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Color.RED, ((ColorDrawable) props.findViewById(R.id.txtPhoneSendSMS).getBackground()).getColor());

        ((EditText) props.findViewById(R.id.txtPhoneSendSMS)).setText("5550100");
        props.onBackPressed();
        assertTrue(props.isFinishing());
        sPreff prefs = new sPreff();
        assertEquals("uncheck", prefs.LoadPreff(app, "checkBoxInternetSensor", ""));
        assertEquals("check", prefs.LoadPreff(app, "checkBoxGpsSensor", ""));
        assertEquals("27000", prefs.LoadPreff(app, "MicValue", ""));
        assertEquals("0.1", prefs.LoadPreff(app, "GValue", ""));
        assertEquals("60", prefs.LoadPreff(app, "editTextTimeOutSMS", ""));

        AlarmPropertys again = Robolectric.buildActivity(AlarmPropertys.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.chbInternet)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.chbSendSMS)).isChecked());
        assertEquals(3, ((SeekBar) again.findViewById(R.id.SeekMic)).getProgress());
        assertEquals("5550100", TestSupport.text(again, R.id.txtPhoneSendSMS));
        again.findViewById(R.id.chbDefault).performClick();
        assertEquals(9, ((SeekBar) again.findViewById(R.id.SeekMic)).getProgress());
        assertEquals(6, ((SeekBar) again.findViewById(R.id.SeekG)).getProgress());
    }

    @Test
    public void aMoveRaisesTheAlarmHereOnTheServerAndBySms() throws Exception {
        sPreff prefs = new sPreff();
        for (String sensor : new String[]{"checkBoxInternetSensor", "checkBoxMicSensor", "checkBoxGSensor"}) {
            prefs.SavePreff(app, sensor, "uncheck");
        }
        prefs.SavePreff(app, "checkBoxGpsSensor", "check");
        prefs.SavePreff(app, "checkBoxSendSMS", "check");
        prefs.SavePreff(app, "editTextPhone", "5550100");
        prefs.SavePreff(app, "editTextTimeOutSMS", "1");

        // Start security from MainActivity while tracking runs
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityManager.RunningServiceInfo tracking = new ActivityManager.RunningServiceInfo();
        tracking.service = new ComponentName(app, startGPSandDB.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(tracking));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnAlarm).performClick();
        Intent started = TestSupport.startedService(main.getApplication());
        assertEquals(Service_security.class.getName(), started.getComponent().getClassName());
        security = Robolectric.buildService(Service_security.class, started).create().startCommand(0, 1);
        TestSupport.waitFor(5, () -> "1".equals(protectMode()));

        // the car moves
        Robolectric.buildService(ServiceCurrentLocation.class).create().startCommand(0, 1);
        TestSupport.fix(lm, 55.75, 37.61, 5);
        TestSupport.waitFor(10, () -> log().contains("1.G-sensor:  2.GPS: Worry! 3.Mic:  4.Internet: \n"));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(22));
        assertEquals(log(), new GetAlarmLOG().GetAlarmInfo(ID)[0]);
        assertEquals(ID, new GetAlarmAlarm().GetAlarmAlarm(ID));
        TestSupport.waitFor(5, () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        AlarmStatistic stats = Robolectric.buildActivity(AlarmStatistic.class).setup().get();
        TestSupport.waitFor(5, () -> !TestSupport.text(stats, R.id.txtLog).isEmpty());
        assertEquals(log(), TestSupport.text(stats, R.id.txtLog));
        assertEquals("Disable", TestSupport.text(stats, R.id.txtInternet));
        stats.findViewById(R.id.btnClearLog).performClick();
        assertEquals("", log());
        assertTrue(Service_worck_with_server.ClearAlarmLogInServer);
        AlarmStatistic.ThreadRun = false;

        // Stop security: the server hears that it is off
        MainActivity reloaded = Robolectric.buildActivity(MainActivity.class).setup().get();
        reloaded.findViewById(R.id.btnStopAlarm).performClick();
        assertEquals(Service_security.class.getName(), shadowOf(reloaded.getApplication()).getNextStoppedService().getComponent().getClassName());
        long destroying = System.currentTimeMillis();
        security.destroy();
        assertTrue(System.currentTimeMillis() - destroying < 1000);
        security = null;
        TestSupport.waitFor(10, () -> "0".equals(protectMode()));
    }

    @Test
    public void onlyTheCheckedSensorsTripAndOnlyBeyondTheirThresholds() throws Exception {
        sPreff prefs = new sPreff();
        prefs.SavePreff(app, "checkBoxGpsSensor", "uncheck");
        prefs.SavePreff(app, "checkBoxInternetSensor", "uncheck");
        prefs.SavePreff(app, "checkBoxMicSensor", "check");
        prefs.SavePreff(app, "checkBoxGSensor", "check");
        prefs.SavePreff(app, "MicValue", "20000");
        prefs.SavePreff(app, "GValue", "0.5");
        prefs.SavePreff(app, "checkBoxSendSMS", "check");
        prefs.SavePreff(app, "editTextPhone", "");
        prefs.SavePreff(app, "editTextTimeOutSMS", "1");
        ShadowAudioRecord.setSource(loudness(19000));
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);

        security = Robolectric.buildService(Service_security.class).create().startCommand(0, 1);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        // the GPS and internet sensors would trip, but they are not checked
        ServiceCurrentLocation.GPSCarMove = true;
        Service_worck_with_server.ConnectToServer = false;
        Thread.sleep(3000);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0.1f, 10.1f}).build());
        Thread.sleep(7000);
        assertEquals("", log());

        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0.5f, 10.1f}).build());
        TestSupport.waitFor(10, () -> log().contains("1.G-sensor: Worry! 2.GPS:  3.Mic:  4.Internet: \n"));

        ShadowAudioRecord.setSource(loudness(21000));
        TestSupport.waitFor(10, () -> log().contains("3.Mic: Worry!"));
        Thread.sleep(4000);
        // each loud sound restarts the recording on the same level, not one call deeper
        assertEquals(1, recordingDepth());
        ShadowAudioRecord.setSource(loudness(0));

        prefs.SavePreff(app, "checkBoxInternetSensor", "check");
        // the setting is read every 2 s, the connection checked every 5 s and the log written every 2 s
        TestSupport.waitFor(15, () -> log().contains("4.Internet: Worry!"));
        assertFalse(log().contains("2.GPS: Worry!"));
        // the SMS goes nowhere without a phone number
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        Service_worck_with_server.ConnectToServer = true;
        ServiceCurrentLocation.GPSCarMove = false;
        Service_security.StopWatching();
        security.destroy();
        assertFalse(shadowOf(sm).hasListener(security.get()));
        security = null;
    }
}
