/*
 * Shows the live movement, speed and alarm status of a connected device, and route statistics for
 * a date the user picks. A background loop in getParams_2 fetches that device's settings into
 * params and posts STATUS_MOVE and STATUS_ALLARM to uiHandler, which updates the text views on the
 * main thread. The date button opens a DatePickerDialog whose callback stores the date and calls
 * GetStat. GetStat sends the date to the server and, on a worker thread, polls this device's own
 * settings until index 8 reports a result or the progress dialog closes; on success it fills a
 * local database, computes stat and posts SET_KM_SPEED. The lifecycle callbacks set flagTab1 and
 * threadFlag, which pause and end the polling loop.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class Tab_1 extends AppCompatActivity {
	TextView StatusMove;
	TextView CurrSpeed;
	TextView Allarm;
	TextView Kilometrs;
	TextView MidleSpeed;
	TextView textMaxSpeed;
    Handler statusPollHandler;
	/**
	 * Settings of the connected device from the latest poll, written by the background thread and
	 * read by uiHandler: index 1 is movement, 3 alarm, 5 current speed in km/h. It stays null
	 * until the first fetch, and the handler's catch blocks absorb that.
	 */
	String[] params;
    /**
     * Holds "dd.MM.yyyy" after getDate; GetStat rebuilds it and appends " ," plus this device's
     * lowercased ID before sending it.
     */
    String date;
    Handler uiHandler;
	boolean flagTab1;
    /**
     * Volatile because the polling thread reads it while the main thread clears it in onDestroy or
     * on the back key.
     */
    volatile boolean threadFlag;
    String ConnectedID;
    String MyDeviceID;
    /**
     * Last value of index 8 of this device's settings, read by the GetStat worker: "1" ends the
     * wait with data, "2" means no data, "3" a connection problem.
     */
    String flag ="0";
    boolean flagThreadT = true;
    /**
     * Message codes for uiHandler; DIALOG_DATE is a separate id passed to showDialog.
     */
    final int STATUS_MOVE = 1;
    final int STATUS_ALLARM = 2;
    final int DISMIS_DIALOG = 3;
    final int ERROR_DIALOG = 4;
    final int SET_KM_SPEED = 5;
    final int DIALOG_CALCK = 6;
    final int DIALOG_CANCEL = 7;
    int DIALOG_DATE = 1;
    GetStatisticOtherDevice getStatistic;
    Button btnRoute;
    /**
     * Statistics from GetStatOtherDevice: index 0 is average speed, 1 maximum speed, 2 distance,
     * all in km units as displayed.
     */
    String []stat = new String[3];
    Button btnDate;
    ProgressDialog pDialogGetData;
    ProgressDialog pDialogGetInfo;
    AlertDialog.Builder dlgAlert3;
    /**
     * One-shot guard so onDateSet acts once per dialog showing; clickBtn resets it to 0.
     */
    int check =0;
    public static String DeviceLicense ="";
    /**
     * Cleared when the user cancels the progress dialog, so the worker skips the database and
     * statistics step.
     */
    boolean flagDialog = true;

    sPreff sPreff = new sPreff();
    get_from_server_AllSettings getStatus = new get_from_server_AllSettings();

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_1);
        getSupportActionBar().hide();
        
        threadFlag = true;
        flagTab1 = true;

        MyDeviceID = Start.MyCarIDCleared;
        getStatistic = new GetStatisticOtherDevice();
        btnDate = (Button) findViewById(R.id.btnDateDevice);
        btnRoute = (Button)findViewById(R.id.btnOtherDeviceRoute);
        btnDate.setEnabled(false);
        btnRoute.setEnabled(false);

        StatusMove=(TextView)findViewById(R.id.textViewStatusMove);
        CurrSpeed =(TextView)findViewById(R.id.textViewCurrSpeed);
        Allarm = (TextView)findViewById(R.id.textViewAllarm);
        Kilometrs = (TextView)findViewById(R.id.textViewKillometrs);
        MidleSpeed = (TextView)findViewById(R.id.textViewMidleSpeed);
        textMaxSpeed = (TextView)findViewById(R.id.textMaxSpeed);
        pDialogGetData = new ProgressDialog(Tab_1.this);
        dlgAlert3 = new AlertDialog.Builder(this);
        pDialogGetInfo = new ProgressDialog(Tab_1.this);

        getDate();
        getParams_2();
//-- Handler ---------------------------------------------------------------------------------------------------------
		uiHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case STATUS_MOVE:

                    try {
                        if(params[1].equals("1")){
                            StatusMove.setText("On the way");
                        }else  StatusMove.setText("Stop") ;

                        // Units preference "0" keeps km/h; any other value converts to mph by
                        // dividing by 1.609 and truncating, so "100" becomes 62.
                        if(sPreff.LoadPreff(getApplicationContext(),"spinerUnits", "").equals("0")) {
                            CurrSpeed.setText(params[5]) ;

                        }else {

                            int miles = (int)(Integer.valueOf(params[5])/1.609);
                            CurrSpeed.setText(String.valueOf(miles)) ;
                        }
                    }catch (Exception ex){ex.getStackTrace();}
					break;
					//--------
				case STATUS_ALLARM:
                    try {
                        // Alarm values "1" and "3" both show as on; anything else shows off.
                        if(params[3].equals("1")||params[3].equals("3")) {
                            Allarm.setText("On") ;
                        }else  Allarm.setText("Off") ;

                    }catch (Exception ex){ex.getStackTrace();}
					break;
				case DISMIS_DIALOG:
                    // The shared builder dlgAlert3 is reused by every alert, so each case sets
                    // title, message and button again before create().
                    dlgAlert3.setTitle(R.string.Tab1NodataTitle);
                    dlgAlert3.setMessage(R.string.Tab1NodataMess);
                    dlgAlert3.setPositiveButton("OK", null);
                    dlgAlert3.setCancelable(true);
                    dlgAlert3.create().show();
					break;
                    //--------
                case ERROR_DIALOG:
                    dlgAlert3.setTitle(R.string.Tab1ErrorTitle);
                    dlgAlert3.setMessage(R.string.Tab1ErrorMess);
                    dlgAlert3.setPositiveButton("OK", null);
                    dlgAlert3.setCancelable(true);
                    dlgAlert3.create().show();
                    break;
                    //-------
				case SET_KM_SPEED:

                    if(sPreff.LoadPreff(getApplicationContext(),"spinerUnits", "").equals("0")) {
                        Kilometrs.setText(stat[2]+" km") ;
                        MidleSpeed.setText(stat[0]+" km/h") ;
                        textMaxSpeed.setText(stat[1]+" km/h");
                        // Dismisses the counting dialog that DIALOG_CALCK showed, once the fields
                        // hold the new values.
                        if(Kilometrs.getText().toString().contains("km")) {
                            pDialogGetInfo.dismiss();
                        }
                    }else {
                        // Distance and speeds are parsed as decimals and truncated after
                        // conversion, so "16.09" km gives 10 miles.
                        int Kilometr =(int)(Double.parseDouble(stat[2])/1.609);
                        int MidleSpd =(int)(Double.parseDouble(stat[0])/1.609);
                        int MaxSpeed =(int)(Double.parseDouble(stat[1])/1.609);

                        Kilometrs.setText(String.valueOf(Kilometr)+" miles") ;
                        MidleSpeed.setText(String.valueOf(MidleSpd)+" miles/h") ;
                        textMaxSpeed.setText(String.valueOf(MaxSpeed)+" miles/h");
                        if(Kilometrs.getText().toString().contains("miles")) {
                            pDialogGetInfo.dismiss();
                        }
                    }
					break;
                    //-------
                case DIALOG_CALCK:
                    pDialogGetInfo.setMessage(getResources().getString(R.string.Tab1Counting));
                    pDialogGetInfo.setIndeterminate(false);
                    pDialogGetInfo.setCancelable(false);
                    pDialogGetInfo.show();
                    break;
                    //-------
                case DIALOG_CANCEL:
                    dlgAlert3.setTitle("Cancel");
                    dlgAlert3.setMessage(R.string.Tab1CancelData);
                    dlgAlert3.setPositiveButton("OK", null);
                    dlgAlert3.setCancelable(true);
                    dlgAlert3.create().show();
                    break;
				default:
					break;
				}

			};
		};
        // The buttons are enabled only after uiHandler exists, because the worker started from the
        // date button posts to it.
        btnDate.setEnabled(true);
        btnRoute.setEnabled(true);
	}
    //---------- ItemClick----------------------------------
    public void clickBtn(View v){
        switch (v.getId()) {
            case R.id.btnShowCarLocation:
                try {

                    Intent intent = new Intent(Tab_1.this,MapsCurrentLocationOtherCar.class);
                    // ConnectedID is set only by the polling loop, so it is null if this runs
                    // before the first fetch.
                    intent.putExtra("itemclick",ConnectedID);
                    startActivity(intent);
                }catch (Exception e){e.getStackTrace();}
                break;
            case R.id.btnOtherDeviceRoute:

                try {
                    Intent intent = new Intent(Tab_1.this,MapsOtherDevice.class);
                    startActivity(intent);
                }catch (Exception e){e.getStackTrace();}

                break;
            case R.id.btnDateDevice://просто показуємо діалогове вікно для вибору дати;

					// The date picker opens only when BlockedDevice is 1, the remote status
					// contains "Online" and the server connection flag is set; the last two
					// failures show an alert, while any other BlockedDevice value does nothing.
					if(Service_worck_with_server.BlockedDevice ==1){

						if (Main_Other_Device.statusOfflineOnline.contains("Online")) {
							flagDialog = true;
							if (Service_worck_with_server.ConnectToServer) {
								// Resetting check lets the next onDateSet call run GetStat.
								check = 0;
								showDialog(DIALOG_DATE);
							} else {
								dlgAlert3.setTitle(R.string.Tab1ErrorTitle);
								dlgAlert3.setMessage(R.string.CarStatisticErrorIternetToast);
								dlgAlert3.setPositiveButton("OK", null);
								dlgAlert3.setCancelable(true);
								dlgAlert3.create().show();
							}
						} else {
							dlgAlert3.setTitle(R.string.Tab1ErrorTitle);
							dlgAlert3.setMessage(R.string.Tab1IsOffline);
							dlgAlert3.setPositiveButton("OK", null);
							dlgAlert3.setCancelable(true);
							dlgAlert3.create().show();
						}
					}

                break;
        }
    }


    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_DATE){
        // The picker starts at myYear, myMonth and myDay, which getDate sets to today and
        // onDateSet later replaces with the chosen date.
        DatePickerDialog tpd = new DatePickerDialog(this, myCallBack, myYear, myMonth, myDay);
        return tpd; }
        return super.onCreateDialog(id);
    }
    int myYear;
    int myMonth;
    int myDay;
    DatePickerDialog.OnDateSetListener myCallBack = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            // Later calls are ignored until clickBtn resets check, so one pick starts only one
            // GetStat.
            if(check ==0) {
                myYear = year;
                myMonth = monthOfYear;
                myDay = dayOfMonth;
                GetStat();
                check = 1;
                flag ="0";
            }
        }
    };
        //---- Select Date---------------------------------------------
    public void GetStat(){
        flagThreadT = true;
        pDialogGetData.setMessage(getResources().getString(R.string.Tab1Wait));
        pDialogGetData.setIndeterminate(false);
        pDialogGetData.setCancelable(true);
        pDialogGetData.show();

        // Created on the main thread; its first tick comes after 5 s, then every 100 ms while the
        // dialog shows. Index 9 of this device's settings becomes the status line, and if the
        // fetch throws, the previous text stays.
        statusPollHandler = new Handler() {
            String mesage = "Connecting";
            public void handleMessage(android.os.Message msg) {
                // refreshes the progress message with the server status every 100 ms while it shows
                pDialogGetData.setIndeterminate(false);
                if (pDialogGetData.isShowing()) {
                    try {
                        mesage = getStatus.Get_All_Settings(MyDeviceID.toLowerCase())[9];
                    }catch (Exception er){
						er.getStackTrace();
					}
                    pDialogGetData.setMessage(getResources().getString(R.string.Tab1Wait) + "\n" + mesage);
                    statusPollHandler.sendEmptyMessageDelayed(0, 100);

                } else {
                    // Not rescheduling here ends the refresh cycle once the dialog is gone.
                    pDialogGetData.dismiss();
                }
            }
        };
        statusPollHandler.sendEmptyMessageDelayed(0, 5000);
        String Day = checkDigit(myDay);
        // Calendar months are zero-based, hence the +1; day 7 with month index 0 gives "07" and
        // "01".
        String Month = checkDigit(myMonth+1);
        String Year = checkDigit(myYear);

        date = Day+"."+Month+"."+Year;
        date = date+" ," + MyDeviceID.toLowerCase();
        if(flagThreadT) {
            Thread t = new Thread(new Runnable() {
                send_to_server_FlagEndCopyRoute sendFlag = new send_to_server_FlagEndCopyRoute();

                public void run() {
                    get_from_Server_Route_and_write_DB GetDatAndWriteDB = new get_from_Server_Route_and_write_DB();
                    send_to_server_Date send_date = new send_to_server_Date();
                    // The date request goes out tagged with the connected device's ID, while the
                    // own ID travels inside date.
                    send_date.SendToServerDate(date, Main_Other_Device.DeviceConnectID);//главное

                    //отмечаем для получения дата
                    sendFlag.SendToServerFlag("0", MyDeviceID.toLowerCase());
                    try {
                        // An initial 4 s pause, then each round waits 10 s before reading the
                        // flag, so a result is seen about 14 s after sending at the earliest.
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The loop exits when flag contains "1", when index 8 contains "2" or "3", or
                    // when the dialog is no longer showing.
                    while (!flag.contains("1")) {//уже загрузились с сервера
                        if (pDialogGetData.isShowing()) {
                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            String[] ar = getStatus.Get_All_Settings(MyDeviceID.toLowerCase());//it's my ID
                            flag = ar[8];
                            // contains matches the digit anywhere in the value, not only as the
                            // whole string.
                            if (ar[8].contains("2")) {//2 ошибка нет инфо
                                pDialogGetData.dismiss();
                                uiHandler.sendEmptyMessage(DISMIS_DIALOG);// показываем что ошибка таблица пустая
                                break;
                            } else if (ar[8].contains("3")) {// проблема с интернетом
                                pDialogGetData.dismiss();
                                uiHandler.sendEmptyMessage(ERROR_DIALOG);
                                break;
                            }
                        } else {
                            // the user cancelled the progress dialog
                            sendFlag.SendToServerFlag("0", ConnectedID);
                            flagDialog = false;
                            flag = "1";
                            uiHandler.sendEmptyMessage(DIALOG_CANCEL);
                            break;
                        }

                    } //конец вайла.
                    //отмечаем для вставки данных в свою базу
                    sendFlag.SendToServerFlag("0", MyDeviceID.toLowerCase());
                    pDialogGetData.dismiss();

                    // The "2" and "3" exits leave flag without "1", and cancel clears flagDialog,
                    // so only a real "1" reaches this block.
                    if (flagDialog && flag.contains("1")) {
                        try {
                            uiHandler.sendEmptyMessage(DIALOG_CALCK);
                            // The local database is created and filled before GetStatOtherDevice
                            // runs, and stat is assigned before SET_KM_SPEED is posted so the
                            // handler reads the new values.
                            GetDatAndWriteDB.CreateLocalDB((ContextWrapper) getApplicationContext());
                            GetDatAndWriteDB.WriteDB(MyDeviceID.toLowerCase(), getApplicationContext());

                            //calculate Statistic
                            stat = getStatistic.GetStatOtherDevice(getApplicationContext());
                            uiHandler.sendEmptyMessage(SET_KM_SPEED);
                        } catch (Exception e) {
							e.printStackTrace();
                            pDialogGetInfo.dismiss();
                        }
                    }
                    flagThreadT = false;
                    Thread.currentThread().interrupt();
                }
            });
            t.start();
        }
    }
		//-- All params-----------------------------------------------------------------------------------------------
		public void getParams_2(){
			Thread t = new Thread(new Runnable() {
					public void run(){

					// Runs until the screen closes. Fetching happens only while connected and while
					// this screen is resumed (flagTab1). That gives about one fetch per 5 s (4 s +
					// 1 s); otherwise the loop just idles 1 s.
					while (threadFlag) {
	                            try {
	                                // Uses the connected device's ID fresh each round from
	                                // Main_Other_Device, so a change of device is picked up on the
	                                // next fetch.
	                                if(Service_worck_with_server.ConnectToServer) {
	                                    if(flagTab1) {
	                                        ConnectedID = Main_Other_Device.DeviceConnectID;

	                                        get_from_server_AllSettings get_from_server_AllSettings = new get_from_server_AllSettings();
	                                        // params is replaced by a whole new array each round;
	                                        // the two messages that follow make the handler read
	                                        // the latest one.
	                                        params = get_from_server_AllSettings.Get_All_Settings(ConnectedID);

	                                        uiHandler.sendEmptyMessage(STATUS_MOVE);
	                                        uiHandler.sendEmptyMessage(STATUS_ALLARM);

	                                        try {// 4 sek
	                                            Thread.sleep(4000);
	                                        }catch (Exception e){e.getStackTrace();}
	                                    }
	                                }
	                            }catch (Exception e){ e.getStackTrace();}
	                             try {
	                                Thread.sleep(1000);
	                             }catch (Exception e){e.getStackTrace();}
                         }
						}});
			t.start();
			}

    //---Get date------------------------------------------------------------------------------------------------------
    public void getDate() {
        // Seeds the picker with today's date; Calendar.MONTH is zero-based, so the formatted month
        // adds 1.
        Calendar c = Calendar.getInstance();
        myDay = c.get(Calendar.DATE);
        myMonth = c.get(Calendar.MONTH);
        myYear = c.get(Calendar.YEAR);

        String Day = checkDigit(myDay);
        String Month = checkDigit(myMonth+1);
        String Year = checkDigit(myYear);

        date = Day+"."+Month+"."+Year;
    }
 //- FLAG ----------------------------------------
        @Override
     protected void onResume() {
       // Lets the polling loop fetch again after a pause.
       flagTab1 = true;
         super.onResume();
     }
     @Override
     protected void onDestroy() {
         // Ends the status loop in getParams_2 however the screen closes.
         threadFlag = false;
         super.onDestroy();
     }
     @Override
     protected void onPause() {
         // Stops fetching while the screen is not in front; the thread keeps idling at 1 s steps.
         flagTab1 = false;  
         super.onPause();
     }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key ends the polling loop before finish(), and the event still goes to the
            // superclass.
            threadFlag = false;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //------дабавляем ноль если однозначное число-----------------------------------------------------------
    public String checkDigit(int number) {
        // Pads numbers up to 9 with a leading zero, so 7 becomes "07", while 12 and four-digit
        // years stay unchanged.
        return number <= 9 ? "0" + number : String.valueOf(number);

    }
}
