/*
 * Shows and controls the alarm of the device whose ID comes from
 * Main_Other_Device.DeviceConnectID. Two background threads poll the server. One copies the alarm
 * log into a static string every five seconds, and the other reads the settings and maps element 3
 * to an on or off state. Both report through the Handler h, which alone updates the views and, on
 * each message, enables the buttons only while the other device's status is "Online". Button taps
 * send commands through AsyncTasks, onPause and onResume keep the checkbox state in preferences
 * and in the local mystat table, and clearing threadFlag and GetStatusAlarm in onDestroy or on
 * Back ends both loops.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

public class Tab_2 extends AppCompatActivity {
	/**
	 * Both polling threads reassign this on each pass, so commands and preference keys use
	 * whatever ID the last pass read.
	 */
	String ConnectedID;
	final String LOG_TAG = "myLogs";
    String[] paramsAll;
	sPreff sPreff=new sPreff();
	TextView StatusAlarm;
	TextView txtLog;
    Button EnableAlarm;
    Button DisableAlarm;
	DBHelper dbHelper;
    /**
     * Loop condition of the log thread; it is volatile so that a false written on the UI thread is
     * seen by that thread.
     */
    volatile boolean GetStatusAlarm;
	String[] params;
	/**
	 * Static; the log thread writes it and the Handler reads it when it gets STATUS_LOGALARM.
	 */
	static String AlarmLog;
	Handler h;
	send_to_server_status_alarm sendStatusOnOff;
	CheckBox chbCheckAlarmFromDevice;
	MyTask mt;
	MyTask2 mt2;
	/**
	 * Loop condition of the settings thread.
	 */
	volatile boolean threadFlag;
	/**
	 * Set in onResume and cleared in onPause, so settings are fetched only while the screen is in
	 * the foreground; the log thread does not check it.
	 */
	boolean flagTab2;
	/**
	 * Message codes the polling threads send to h; handleMessage ignores any other value apart
	 * from the online check.
	 */
	final int STATUS_LOGALARM =1;
	final int STATUS_ALARMSTATUS_ON =2;
	final int STATUS_ALARMSTATUS_OFF =3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_2);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		dbHelper = new DBHelper(this);
		// the threads below set it too, but onResume may come first
		ConnectedID = Main_Other_Device.DeviceConnectID;
		GetStatusAlarm=true;
		threadFlag=true;
		flagTab2=true;
		StatusAlarm = (TextView) findViewById(R.id.txtAlarmStatus);
		txtLog = (TextView) findViewById(R.id.txtAlarmLog);
		EnableAlarm = (Button) findViewById(R.id.btnOnAlarm);
		DisableAlarm = (Button) findViewById(R.id.btnoffAlarm);
        chbCheckAlarmFromDevice=(CheckBox)findViewById(R.id.chbCheckAlarmFromOtherDevice);
		chbCheckAlarmFromDevice.setOnCheckedChangeListener(new myCheckBoxChnageClicker());
        sendStatusOnOff = new send_to_server_status_alarm();
        GetStatusAlarm();
		getParams_2();
		// The status text still holds its layout value here; if that is neither "Enable" nor
		// "Disable", visibility is left as it is.
		CheckAlarmTextboxStatus();
		h = new Handler() {
			public void handleMessage(Message msg) {
				// обновляем TextView
				if (Main_Other_Device.statusOfflineOnline.equals("Online")){
					EnableAlarm.setEnabled(true);
					DisableAlarm.setEnabled(true);
				}
				else {
					EnableAlarm.setEnabled(false);
					DisableAlarm.setEnabled(false);
				}
				switch (msg.what) {
					case STATUS_LOGALARM:
						txtLog.setMovementMethod(new ScrollingMovementMethod());
						txtLog.setText(AlarmLog);
						break;
					case STATUS_ALARMSTATUS_ON:
						StatusAlarm.setText("Enable");
						StatusAlarm.setTextColor(Color.GREEN);
						// While the alarm is on, only the disable button is visible; clickTab2
						// reads this "Enable" or "Disable" text to decide whether to send a
						// command.
						EnableAlarm.setVisibility(View.INVISIBLE);
						DisableAlarm.setVisibility(View.VISIBLE);
						break;
					case STATUS_ALARMSTATUS_OFF:
						StatusAlarm.setText("Disable");
						StatusAlarm.setTextColor(Color.RED);
						EnableAlarm.setVisibility(View.VISIBLE);
						DisableAlarm.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
				}
			}
		};
		// The buttons stay disabled until the first message reaches h and finds the device online.
		EnableAlarm.setEnabled(false);
		DisableAlarm.setEnabled(false);
		// The checkbox listener does nothing, so this sequence only sets the box's look and
		// checked state; onResume then replaces the checked state with the saved one.
		chbCheckAlarmFromDevice.setTextColor(Color.DKGRAY);
		chbCheckAlarmFromDevice.setEnabled(false);
		chbCheckAlarmFromDevice.setChecked(true);
		chbCheckAlarmFromDevice.setEnabled(true);
		chbCheckAlarmFromDevice.setTextColor(Color.WHITE);

	}
	public void clickTab2(View v) {
		// по id определеяем кнопку, вызвавшую этот обработчик
		switch (v.getId()) {
			case R.id.btnShowCurrLoc:
				try {
					Intent intent = new Intent(this, MapsCurrentLocationOtherCar.class);
					// The map screen receives the lowercased ID under the key "itemclick".
					intent.putExtra("itemclick", ConnectedID.toLowerCase());
					startActivity(intent);
				}
				 catch (Exception e) {e.getStackTrace();}
				break;
			case R.id.btnoffAlarm:
				// A command is sent only when the shown state is the opposite one. The buttons are
				// swapped at once, and the next settings poll shows the state the server reports.
				if(StatusAlarm.getText().toString().equals("Enable")){
					EnableAlarm.setVisibility(View.VISIBLE);
					DisableAlarm.setVisibility(View.INVISIBLE);
					// Off sends code "3" and on sends "2", while the poll reads "1" and "3" as on
					// and "0" as off, and sends no message for "2".
					mt = new MyTask(ConnectedID.toLowerCase(),"3");
					mt.execute();
					Toast.makeText(this, "Please wait...", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btnOnAlarm:
				// Enabling also requires Service_worck_with_server.BlockedDevice to equal 1;
				// otherwise the tap is ignored without any message.
				if (Service_worck_with_server.BlockedDevice == 1) {
					if (StatusAlarm.getText().toString().equals("Disable")) {
						EnableAlarm.setVisibility(View.INVISIBLE);
						DisableAlarm.setVisibility(View.VISIBLE);
						mt = new MyTask(ConnectedID.toLowerCase(), "2");
						mt.execute();
						Toast.makeText(this, "Please wait...", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.btnOtherClearLog:
				try{
						// Sets static fields on Service_worck_with_server and also sends the clear
						// request directly through MyTask2.
						Service_worck_with_server.OtherDeviceID = ConnectedID.toLowerCase();
						Service_worck_with_server.ClearAlarmLogInOtherDevice = true;
						mt2 = new MyTask2();
						mt2.execute();
						// show text in Toast massage
						Toast toast = Toast.makeText(getApplicationContext(),
								"Please wait 10-15 sec", Toast.LENGTH_LONG);
						toast.show();}
					catch (Exception e) {e.getStackTrace();}
			break;
		}
	}

	public void GetStatusAlarm()
	{
		Thread get_status = new Thread(new Runnable() {
			public void run() {
                while (GetStatusAlarm) {
					try {
                        // The ID is re-read on each pass, so a change in Main_Other_Device is
                        // picked up within about five seconds.
                        ConnectedID = Main_Other_Device.DeviceConnectID.toLowerCase();
						GetAlarmLOG GetAlarmInfo = new GetAlarmLOG();
						params = GetAlarmInfo.GetAlarmInfo(ConnectedID);
						// Only element 0 of the result is used; any exception, including a null or
						// empty array, skips the update for that pass.
						AlarmLog = params[0];
						h.sendEmptyMessage(STATUS_LOGALARM);
                    } catch (Exception e) {
					}
                    try {
                        // An interrupt only prints the trace, and the loop keeps going while
                        // GetStatusAlarm is true.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
			}
		});
		get_status.start();
	}
	public void CheckAlarmTextboxStatus()
	{
		if(StatusAlarm.getText().toString().equals("Disable")){
			EnableAlarm.setVisibility(View.VISIBLE);
			DisableAlarm.setVisibility(View.INVISIBLE);
		}
		if(StatusAlarm.getText().toString().equals("Enable")){
			EnableAlarm.setVisibility(View.INVISIBLE);
			DisableAlarm.setVisibility(View.VISIBLE);
		}

	}
	public void getParams_2(){
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (threadFlag) {
					try {
						// When the device is not connected or the screen is paused, the loop only
						// sleeps one second and checks again.
						if ((Service_worck_with_server.ConnectToServer==true) && (flagTab2==true)) {
							try {
                                ConnectedID = Main_Other_Device.DeviceConnectID.toLowerCase();
								get_from_server_AllSettings get_from_server_AllSettings = new get_from_server_AllSettings();
								paramsAll = get_from_server_AllSettings.Get_All_Settings(ConnectedID);
								// Values other than "1", "3" and "0" send no message and leave the
								// display unchanged; for example, "3" shows "Enable" in green.
								if(paramsAll[3].equals("1")){
								h.sendEmptyMessage(STATUS_ALARMSTATUS_ON);}
								if(paramsAll[3].equals("3")){
								h.sendEmptyMessage(STATUS_ALARMSTATUS_ON);}
								if(paramsAll[3].equals("0")){
								h.sendEmptyMessage(STATUS_ALARMSTATUS_OFF);}
								// After a fetch the thread sleeps 2 s here plus 1 s below, so
								// settings are polled about every three seconds.
								try {Thread.sleep(2000);} catch (Exception e) {e.getStackTrace();}
							}catch (Exception e){
								e.getStackTrace();
							}
						}
					} catch (Exception e) {e.getStackTrace();}
					try {Thread.sleep(1000);} catch (Exception e) {e.getStackTrace();}
				}
			}
		});
		t.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		// Each loop stops after its current sleep, up to five seconds later, not at once.
		threadFlag=false;
		GetStatusAlarm=false;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
        try {
            // The key is the lowercased ID plus "ChbAlarm", so "abc" gives "abcChbAlarm". Any
            // value except "uncheck", including the default "", checks the box.
            if (sPreff.LoadPreff(getApplicationContext(), ConnectedID.toLowerCase() + "ChbAlarm", "").equals("uncheck")) {
                chbCheckAlarmFromDevice.setChecked(false);
            } else chbCheckAlarmFromDevice.setChecked(true);
        } catch (Exception e) {
                                // On any exception, the stored value becomes "uncheck" while the
                                // checkbox keeps its current state.
                                sPreff.SavePreff(getApplicationContext(), ConnectedID.toLowerCase() + "ChbAlarm", "uncheck");
                                                }
		CheckAlarmTextboxStatus();
		// Resumes the settings loop that onPause stopped.
		flagTab2=true;
		super.onResume();
	}
	@Override
	protected void onPause() {
		// A checked box saves "check" and writes "1" to carALARMCHECK; an unchecked box saves
		// "uncheck" and writes "2".
		if (chbCheckAlarmFromDevice.isChecked()) {
			sPreff.SavePreff(getApplicationContext(), ConnectedID.toLowerCase() + "ChbAlarm", "check");
			UpdateCarListAlarmSatatus("1");
		}
		if (!chbCheckAlarmFromDevice.isChecked()) {
			sPreff.SavePreff(getApplicationContext(), ConnectedID.toLowerCase() + "ChbAlarm", "uncheck");
			UpdateCarListAlarmSatatus("2");}
		flagTab2=false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears both loop flags before finishing, then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			threadFlag=false;
            GetStatusAlarm=false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void UpdateCarListAlarmSatatus(String status) {
		try {
			ContentValues cv = new ContentValues();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cv.put("carALARMCHECK", status);
			// This only updates an existing mystat row whose carID matches; if there is no such
			// row, nothing is written. Exceptions are swallowed, so onPause always continues.
			db.update("mystat", cv, "carID = ?", new String[]{ConnectedID.toLowerCase()});
			cv.clear();
			dbHelper.close();
		}
		catch (Exception e) {};
	}
	class myCheckBoxChnageClicker implements CheckBox.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		}
	}
	class MyTask2 extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// The flag is always true, so the request is always sent, with code "0".
			boolean flagsendclearAlarmAlarm = true;
			if (flagsendclearAlarmAlarm == true) {
				try {
					send_to_server_alarm_alarm sendalarm_alarm = new send_to_server_alarm_alarm();
					sendalarm_alarm.SendAlarmAlarm(ConnectedID.toLowerCase(), "0");
				} catch (Exception e) {
					;
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}
	/**
	 * Carries the ID and command code to the background thread. The result is not used, and the
	 * screen changes only when getParams_2 reads the new status.
	 */
	class MyTask extends AsyncTask<Void, Void, Void> {
		String Id;
		String num;
		public MyTask(String connectedID, String number) {
			Id=connectedID;
			num=number;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
				try {
					// Every command goes through the single send_to_server_status_alarm created in
					// onCreate.
					sendStatusOnOff.SendStatusAlarm(Id, num);
				} catch (Exception e) {
				}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}
	/**
	 * Opens the database "DBstat" at version 1 and creates the mystat table the first time;
	 * onUpgrade does nothing.
	 */
	class  DBHelper extends SQLiteOpenHelper  {

		public DBHelper(Context context) {
			// конструктор суперкласса
			super(context, "DBstat", null, 1);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table mystat ("
					+ "id integer primary key autoincrement,"
					+ "carNAME String,"
					+ "carLOCATION String,"
					+ "carALARM String,"
					+ "carALARMCHECK String,"
					+ "carID String"
					+ ");");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

    }
