package com.rallenex.trackandsecure.trackandsecure;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Settings screen for the alarm sensors. Checkbox states are stored as the strings "check" or
 * "uncheck", and seek bar positions are stored as numbers. The values derived from the bars are
 * computed in onProgressChanged and saved only in onBackPressed.
 */
public class AlarmPropertys extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    sPreff sPreff = new sPreff();
    SeekBar SeekMic,SeekG;
    CheckBox SetDef, ChbGps, ChbInternet, ChbMic, ChbG,SendSms;
    TextView txtSendSMS;
    EditText Phone,TimeOutSMS;
    String checkBoxDef,checkBoxGPS,checkBoxInternet,checkBoxMic,checkBoxG,checkSMS ;
    int MicValueResult;
    double GValueResult;
    String LOG_TAG = "myLogs";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_propertys);
        // Hide Title
        this.getSupportActionBar().hide();

        SeekMic = (SeekBar) findViewById(R.id.SeekMic);
        // The listeners are registered before progress is restored below, so the restored
        // positions go through onProgressChanged and fill MicValueResult and GValueResult.
        SeekMic.setOnSeekBarChangeListener(this);
        SeekG = (SeekBar) findViewById(R.id.SeekG);
        SeekG.setOnSeekBarChangeListener(this);

        SetDef = (CheckBox) findViewById(R.id.chbDefault);
        ChbGps = (CheckBox) findViewById(R.id.chbGPS);
        ChbInternet = (CheckBox) findViewById(R.id.chbInternet);
        ChbMic = (CheckBox) findViewById(R.id.chbMicrophone);
        ChbG = (CheckBox) findViewById(R.id.chbGSensor);
        SendSms = (CheckBox) findViewById(R.id.chbSendSMS);
        txtSendSMS=(TextView)findViewById(R.id.txtSendSMS);
        Phone =(EditText)findViewById(R.id.txtPhoneSendSMS);
        TimeOutSMS=(EditText)findViewById(R.id.txtTimeOutSMS);


        // If a stored progress is not a number (empty text, for example), Integer.valueOf throws,
        // and both bars fall back to 3 and 6 together.
        try{
            SeekMic.setProgress(Integer.valueOf(sPreff.LoadPreff(getApplicationContext(), "MicProgress", "")));
            SeekG.setProgress(Integer.valueOf(sPreff.LoadPreff(getApplicationContext(), "GProgress", "")));
        }catch (Exception e)
        {
            SeekMic.setProgress(3);
            SeekG.setProgress(6);
        }

        // Any stored value other than exactly "uncheck" counts as checked. An exception here, such
        // as equals on a null result, sends control to the catch.
        try {
            if (sPreff.LoadPreff(getApplicationContext(), "checkBoxSetDef", checkBoxDef).equals("uncheck")) {
                SetDef.setChecked(false);
            } else {
                SetDef.setChecked(true);
            }
            if (sPreff.LoadPreff(getApplicationContext(), "checkBoxGpsSensor", checkBoxGPS).equals("uncheck")) {
                ChbGps.setChecked(false);
            } else {
                ChbGps.setChecked(true);
            }
            if (sPreff.LoadPreff(getApplicationContext(), "checkBoxInternetSensor", checkBoxInternet).equals("uncheck")) {
                ChbInternet.setChecked(false);
            } else {
                ChbInternet.setChecked(true);
            }
            if (sPreff.LoadPreff(getApplicationContext(), "checkBoxMicSensor", checkBoxMic).equals("uncheck")) {
                ChbMic.setChecked(false);
            } else {
                ChbMic.setChecked(true);
            }
            if (sPreff.LoadPreff(getApplicationContext(), "checkBoxGSensor", checkBoxG).equals("uncheck")) {
                ChbG.setChecked(false);
            } else {
                ChbG.setChecked(true);
            }
            if (sPreff.LoadPreff(getApplicationContext(), "checkBoxSendSMS",checkSMS).equals("uncheck")) {
                SendSms.setChecked(false);
            } else {
                SendSms.setChecked(true);
            }

                Phone.setText(sPreff.LoadPreff(getApplicationContext(), "editTextPhone", ""));
                TimeOutSMS.setText(sPreff.LoadPreff(getApplicationContext(), "editTextTimeOutSMS", ""));

            // An empty timeout is shown as 60 and is stored that way on the next back press.
            if(TimeOutSMS.getText().toString().equals(""))
            {
                TimeOutSMS.setText("60");
            }

        } catch (Exception e) {

            // Writes the default selection: SMS off, default mode off, all four sensors on, empty
            // phone, and a timeout of 60.
            sPreff.SavePreff(getApplicationContext(), "checkBoxSendSMS", "uncheck");
            sPreff.SavePreff(getApplicationContext(), "checkBoxSetDef", "uncheck");
            sPreff.SavePreff(getApplicationContext(), "checkBoxGpsSensor", "check");
            sPreff.SavePreff(getApplicationContext(), "checkBoxInternetSensor", "check");
            sPreff.SavePreff(getApplicationContext(), "checkBoxMicSensor", "check");
            sPreff.SavePreff(getApplicationContext(), "checkBoxGSensor", "check");
            sPreff.SavePreff(getApplicationContext(), "editTextPhone","");
            Phone.setText("");
            sPreff.SavePreff(getApplicationContext(), "editTextTimeOutSMS","60");
            TimeOutSMS.setText("60");
        }
        // This must run after the progress restore above, so default mode overrides the saved
        // positions: 9 maps to 15000 and 6 maps to 0.5.
        if(SetDef.isChecked())
        {
            SeekMic.setProgress(9);
            SeekG.setProgress(6);
        }

    }
    public void Click(View v){
        switch (v.getId()){
            // The presets are applied on every click, whether the box becomes checked or
            // unchecked.
            case R.id.chbDefault:
                SeekMic.setProgress(9);
                SeekG.setProgress(6);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()){
            case R.id.SeekMic:
                // Higher progress gives a lower value. Most steps are 2000; 0→1 and 13→14 are
                // 1000. For example, 3 maps to 27000.
                switch (progress){
                    case 0:
                        MicValueResult=32000;
                        break;
                    case 1:
                        MicValueResult=31000;
                        break;
                    case 2:
                        MicValueResult=29000;
                        break;
                    case 3:
                        MicValueResult=27000;
                        break;
                    case 4:
                        MicValueResult=25000;
                        break;
                    case 5:
                        MicValueResult=23000;
                        break;
                    case 6:
                        MicValueResult=21000;
                        break;
                    case 7:
                        MicValueResult=19000;
                        break;
                    case 8:
                        MicValueResult=17000;
                        break;
                    case 9:
                        MicValueResult=15000;
                        break;
                    case 10:
                        MicValueResult=13000;
                        break;
                    case 11:
                        MicValueResult=11000;
                        break;
                    case 12:
                        MicValueResult=9000;
                        break;
                    case 13:
                        MicValueResult=7000;
                        break;
                    case 14:
                        MicValueResult=6000;
                        break;
                    case 15:
                        MicValueResult=4000;
                        break;
                }
                break;

            case R.id.SeekG:
                // The value drops by 0.1 per step, from 1.1 at 0 to 0.0 at 11. For example, 6 maps
                // to 0.5.
                switch (progress){
                    case 0:
                        GValueResult=1.1;
                        break;
                    case 1:
                        GValueResult=1.0;
                        break;
                    case 2:
                        GValueResult=0.9;
                        break;
                    case 3:
                        GValueResult=0.8;
                        break;
                    case 4:
                        GValueResult=0.7;
                        break;
                    case 5:
                        GValueResult=0.6;
                        break;
                    case 6:
                        GValueResult=0.5;
                        break;
                    case 7:
                        GValueResult=0.4;
                        break;
                    case 8:
                        GValueResult=0.3;
                        break;
                    case 9:
                        GValueResult=0.2;
                        break;
                    case 10:
                        GValueResult=0.1;
                        break;
                    case 11:
                        GValueResult=0.0;
                        break;

                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        if(SendSms.isChecked())
        {
            checkSMS="check";}
        else {
            checkSMS="uncheck";}
        sPreff.SavePreff(getApplicationContext(), "checkBoxSendSMS", checkSMS);

        if(SetDef.isChecked())
        {   checkBoxDef = "check";
        }
        else {
            checkBoxDef = "uncheck";
        }
        sPreff.SavePreff(getApplicationContext(), "checkBoxSetDef", checkBoxDef);

        if(ChbGps.isChecked())
            checkBoxGPS = "check";
        else checkBoxGPS = "uncheck";
        sPreff.SavePreff(getApplicationContext(), "checkBoxGpsSensor", checkBoxGPS);

        if(ChbInternet.isChecked())
            checkBoxInternet = "check";
        else checkBoxInternet = "uncheck";
        sPreff.SavePreff(getApplicationContext(), "checkBoxInternetSensor", checkBoxInternet);

        if(ChbMic.isChecked())
            checkBoxMic = "check";
        else checkBoxMic = "uncheck";
        sPreff.SavePreff(getApplicationContext(), "checkBoxMicSensor", checkBoxMic);

        if(ChbG.isChecked())
            checkBoxG = "check";
        else checkBoxG = "uncheck";
        sPreff.SavePreff(getApplicationContext(), "checkBoxGSensor", checkBoxG);

        // The bar positions are stored so the screen can restore them, and the derived values are
        // stored separately under MicValue and GValue.
        sPreff.SavePreff(getApplicationContext(), "MicProgress", String.valueOf(SeekMic.getProgress()));
        sPreff.SavePreff(getApplicationContext(), "GProgress", String.valueOf(SeekG.getProgress()));

        sPreff.SavePreff(getApplicationContext(), "MicValue", String.valueOf(MicValueResult));
        sPreff.SavePreff(getApplicationContext(), "GValue", String.valueOf(GValueResult));

        sPreff.SavePreff(getApplicationContext(), "editTextPhone", Phone.getText().toString());
        sPreff.SavePreff(getApplicationContext(), "editTextTimeOutSMS", TimeOutSMS.getText().toString());

        // With SMS enabled and an empty phone, the screen does not close: an error is shown and
        // the field turns red. All other cases close normally.
        if(SendSms.isChecked())
        {
            if ((Phone.getText().toString()).equals("")) {
                AlertDialog.Builder dlgAlert3 = new AlertDialog.Builder(this);
                dlgAlert3.setTitle("Error");
                dlgAlert3.setMessage(R.string.AlarmPropPhoneError);
                dlgAlert3.setPositiveButton("OK", null);
                dlgAlert3.setCancelable(true);
                dlgAlert3.create().show();
                Phone.setBackgroundColor(Color.RED);
            }
            else super.onBackPressed();
        }
        else super.onBackPressed();
    }
}
