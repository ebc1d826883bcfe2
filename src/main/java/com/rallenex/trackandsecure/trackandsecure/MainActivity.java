/*
 * Main screen of the tracking app. On creation it checks whether the security service and the
 * GPS/DB service are running and whether the GPS provider is enabled, and shows each state as a
 * green ON or red OFF label; it then loads distance and speed figures for today. Button clicks go
 * through clickStop, which opens other screens, arms or disarms the security service, or exports a
 * database file. Arming can run a countdown on a background thread that reports to the handler h,
 * which ends by starting the GPS services through EnableServiceGps. The fields myDay, myMonth and
 * myYear are shared by the date picker, GetStat and ShowRoute, and several paths finish and
 * restart the activity so that onCreate repaints every label.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class MainActivity extends ActionBarActivity {

	final String LOG_TAG = "myLogs";
	private LocationManager locationManager;
	Button startService;
	Button startAlarm;
	Button stopAlarm;

	TextView txtGpsAndDB;
	TextView txtkm;
	TextView txtSpeed;
	TextView txtStatusGPS;
	TextView txtMaxSpeed;
	TextView txtAlarm;
	Handler h;
	StringBuilder sbGPS = new StringBuilder();
	StringBuilder sbNet = new StringBuilder();
	private ProgressDialog pDialog;
	String date;

	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	int DIALOG_DATE = 1;
	/**
	 * myMonth is zero-based, as Calendar returns it, so every place that formats it adds one.
	 */
	int myYear;
	int myMonth;
	int myDay;
	/**
	 * Countdown value written by the arming thread and read by the handler when it builds each
	 * toast.
	 */
	static int tic;
	/**
	 * Message codes for h: STATUS_STARTING is sent once per countdown step, and STATUS_START is
	 * sent once when the countdown ends.
	 */
	final int STATUS_STARTING = 1;
	final int STATUS_START = 2;
	sPreff sPreff = new sPreff();

	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getSupportActionBar().hide();
		// Hide Actionbar in App
		startService = (Button) findViewById(R.id.btnService);
		startAlarm = (Button) findViewById(R.id.btnAlarm);
		stopAlarm = (Button) findViewById(R.id.btnStopAlarm);

		// Stop is hidden by default and only becomes visible below when the security service is
		// already running.
		stopAlarm.setVisibility(View.INVISIBLE);

		txtGpsAndDB = (TextView) findViewById(R.id.textViewEnableDisableStartGpsAndDB);
		txtkm = (TextView) findViewById(R.id.textViewKm);
		txtSpeed = (TextView) findViewById(R.id.textViewSpeed);
		txtStatusGPS = (TextView) findViewById(R.id.textViewGps);
		txtMaxSpeed = (TextView) findViewById(R.id.txtMaxSpeed);
		txtAlarm = (TextView) findViewById(R.id.txtAlarm);

		// Get date
		Calendar c = Calendar.getInstance();
		myDay = c.get(Calendar.DAY_OF_MONTH);
		myMonth = c.get(Calendar.MONTH);
		myYear = c.get(Calendar.YEAR);

		// STATUS
		if (isMyServiceRunning(Service_security.class) == true) {
			startAlarm.setVisibility(View.INVISIBLE);
			stopAlarm.setVisibility(View.VISIBLE);
			txtAlarm.setText("ON");
			txtAlarm.setTextColor(Color.GREEN);
		} else {
			txtAlarm.setText("OFF");
			txtAlarm.setTextColor(Color.RED);
		}

		if (isMyServiceRunning(startGPSandDB.class) == true) {
			startService.setClickable(false);
			startService.setText(R.string.MainActivServiceRuning);
			txtGpsAndDB.setText("ON");
			txtGpsAndDB.setTextColor(Color.GREEN);
		} else {
			txtGpsAndDB.setText("OFF");
			txtGpsAndDB.setTextColor(Color.RED);
		}

		if (GetGpsState()) {
			txtStatusGPS.setText("ON");
			txtStatusGPS.setTextColor(Color.GREEN);
		} else {
			txtStatusGPS.setText("OFF");
			txtStatusGPS.setTextColor(Color.RED);
		}

		// The date fields must already hold today's date, because GetStat formats them into the
		// query date.
		GetStat();

		// The handler is created here on the main thread, so the toasts and visibility changes
		// requested by the countdown thread run on the UI thread.
		h = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case STATUS_STARTING:
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.MainActivStarting)
									+ " " + String.valueOf(tic),
							Toast.LENGTH_SHORT).show();
					break;

				case STATUS_START:
					Toast.makeText(getApplicationContext(),
							R.string.MainActivAlarmEnable, Toast.LENGTH_LONG)
							.show();
					stopAlarm.setVisibility(View.VISIBLE);
					startAlarm.setVisibility(View.INVISIBLE);
					// When GPS is on, EnableServiceGps finishes and restarts this activity, so the
					// visibility changes above only last until the restart.
					EnableServiceGps();

					break;

				}
			};
		};
		
		// The ad is loaded once here, and its isLoaded state decides below how the route and
		// statistics buttons behave. Closing the ad triggers nothing.
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

	    mInterstitialAd.setAdListener(new AdListener() {
	      @Override
	      public void onAdClosed() {
	       
	      }
	    });
	    requestNewInterstitial();
	}

	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	        .build();

	    mInterstitialAd.loadAd(adRequest);
	  }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	public void clickStartServiceGpsAndDB(View v) {
		EnableServiceGps();
	}

	public void clickStop(View v) {
		switch (v.getId()) {
		case R.id.btnGpsSettings:
			Intent intent = new Intent(this, GpsSettings.class);
			startActivity(intent);
			break;

		case R.id.btnMyLocation:
			Intent intent3 = new Intent(this, MapsActivity.class);
			startActivity(intent3);
			break;

		case R.id.btnMyRoute:
			// If the ad is loaded and the server is connected, licence strings "full license" and
			// "1" open the route and any other licence shows the ad. If the ad is loaded but the
			// server is not connected, the tap does nothing. If the ad is not loaded, the route
			// opens directly.
			if (mInterstitialAd.isLoaded()) {
				if (Service_worck_with_server.ConnectToServer) {					
					if(Service_worck_with_server.HaveLicense.equals("full license") && Service_worck_with_server.ValidLicense.equals("1")){						
						ShowRoute();	
					}else{
						mInterstitialAd.show();
					}
				}				
			} else {
				ShowRoute();
			}
			break;

		case R.id.btnCurrentLocation:
			Intent intent5 = new Intent(this, MapsActivity.class);
			startActivity(intent5);
			break;

		case R.id.DbBtn:
			Intent intent4 = new Intent(this, DB.class);
			startActivity(intent4);
			break;

		case R.id.btndate:
			showDialog(DIALOG_DATE);
			break;
		case R.id.btnDump:
			exportDB();
			break;

		case R.id.btnAlarmStatistics:

			// Same gating as the route button, applied to the alarm statistics screen.
			if (mInterstitialAd.isLoaded()) {
				if (Service_worck_with_server.ConnectToServer) {					
					if(Service_worck_with_server.HaveLicense.equals("full license") && Service_worck_with_server.ValidLicense.equals("1")){						
						Intent intent8 = new Intent(this, AlarmStatistic.class);
						startActivity(intent8);	
					}else{
						mInterstitialAd.show();
					}
				}				
			} else {
				Intent intent8 = new Intent(this, AlarmStatistic.class);
				startActivity(intent8);
			}
			break;

		case R.id.btnAlarm:
			// Arming needs the GPS provider. Without it the user gets a toast and the location
			// settings screen.
			if (GetGpsState()) {
				// When the GPS/DB service is already running, the alarm is armed without a
				// countdown. The labels are updated, the activity restarts, and a thread clears
				// ServiceCurrentLocation.GPSCarMove before it starts the security service.
				if (isMyServiceRunning(startGPSandDB.class) == true) {
					startService.setClickable(false);
					startService.setText(R.string.MainActivServiceRuning);
					txtGpsAndDB.setText("ON");
					txtGpsAndDB.setTextColor(Color.GREEN);
					stopAlarm.setVisibility(View.VISIBLE);
					startAlarm.setVisibility(View.INVISIBLE);
					Toast.makeText(getApplicationContext(),
							R.string.MainActivAlarmEnable, Toast.LENGTH_LONG)
							.show();
					Intent reload = getIntent();
					finish();
					startActivity(reload);

					Thread t = new Thread(new Runnable() {
						public void run() {
							ServiceCurrentLocation.GPSCarMove = false;
							startService(new Intent(getApplicationContext(),
									Service_security.class));
						}
					});
					t.start();

				} else {
					// Otherwise a countdown runs. tic goes 5, 4, 3, 2, 1 with a toast for each and
					// two seconds between steps, about ten seconds in all. Then STATUS_START makes
					// the handler start the GPS services, and this thread starts the security
					// service.
					Thread t = new Thread(new Runnable() {
						public void run() {
							tic = 5;
							for (int i = 5; i > 0; i--) {
								tic = i;
								h.sendEmptyMessage(STATUS_STARTING);
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							h.sendEmptyMessage(STATUS_START);
							startService(new Intent(getApplicationContext(),
									Service_security.class));
						}
					});
					t.start();

				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.MainActivGpsisOff, Toast.LENGTH_LONG).show();
				final Intent intent7 = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent7);
			}
			break;

		case R.id.btnStopAlarm:
			stopAlarm.setVisibility(View.INVISIBLE);
			startAlarm.setVisibility(View.VISIBLE);
			// StopWatching is called on the service class before the service itself is stopped.
			Service_security.StopWatching();
			Intent intent6 = new Intent(this, Service_security.class);
			stopService(intent6);
			Toast.makeText(getApplicationContext(),
					R.string.MainActivAlarmDisable, Toast.LENGTH_LONG).show();
			// The activity restarts so that onCreate re-reads the service states and shows Start
			// again.
			Intent reload = getIntent();
			finish();
			startActivity(reload);
			break;

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_DATE) {
			DatePickerDialog tpd = new DatePickerDialog(this, myCallBack,
					myYear, myMonth, myDay);
		
			return tpd;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Stores the picked date, with the month zero-based as the picker delivers it, and refreshes
	 * the statistics for that day.
	 */
	DatePickerDialog.OnDateSetListener myCallBack = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myYear = year;
			myMonth = monthOfYear;
			myDay = dayOfMonth;

			GetStat();
		}
	};

	/**
	 * Static, so the toggle state outlives activity restarts within the same process. A value of
	 * true means the next clickStart enables mobile data.
	 */
	static boolean INTERNET = true;

	/**
	 * Alternates on each tap: the first tap enables mobile data and sets the flag to false, and
	 * the second tap disables it and sets the flag back to true.
	 */
	public void clickStart(View v) {
		if (INTERNET) {
			setMobileDataEnabled(this, true);
			INTERNET = false;
		} else if (!INTERNET) {
			setMobileDataEnabled(this, false);
			INTERNET = true;
		}

	}

	/**
	 * Formats the chosen date as day.month.year with a one-based month. For example, myDay 5 and
	 * myMonth 0 give "05.01." followed by the year. The result goes to the route screen as the
	 * "datePicker" extra.
	 */
	public void ShowRoute() {
		String Day = checkDigit(myDay);
		String Month = checkDigit(myMonth + 1);
		String Year = checkDigit(myYear);
		date = Day + "." + Month + "." + Year;

		Intent intent2 = new Intent(this, MapsRouteActivity.class);
		intent2.putExtra("datePicker", date);
		startActivity(intent2);
	}

	/**
	 * Reflection reads the ConnectivityManager's private mService field and invokes
	 * setMobileDataEnabled(boolean) on the object it holds. Every lookup or invocation exception
	 * is only printed, so on failure the call returns without any visible effect.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled) {
		final ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class conmanClass;
		try {
			conmanClass = Class.forName(conman.getClass().getName());

			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");

			iConnectivityManagerField.setAccessible(true);

			final Object iConnectivityManager = iConnectivityManagerField
					.get(conman);

			final Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());

			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

		} catch (ClassNotFoundException e) {

			e.printStackTrace();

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
	 * Returns true only when there is an active network. Without one it shows toasts and requests
	 * mobile data, but still returns false.
	 */
	private boolean isNetworkConnected() {
		boolean HasConnection = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			Toast.makeText(this, R.string.MainActivInternetIsOff,
					Toast.LENGTH_SHORT).show();
			setMobileDataEnabled(this, true);
			Toast.makeText(this, "Connecting", Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(this, R.string.MainActivInternetIsON,
					Toast.LENGTH_SHORT).show();
			HasConnection = true;
		}
		return HasConnection;
	}

	/**
	 * Pads to two digits: 7 gives "07", 12 stays "12", and a four-digit year is unchanged.
	 */
	public String checkDigit(int number) {
		return number <= 9 ? "0" + number : String.valueOf(number);
	}

	/**
	 * Copies the file at the fixed path under the data directory to a file named DUMP at the root
	 * of external storage. An IOException is printed and no toast is shown.
	 */
	private void exportDB() {
		Boolean sd_main = Environment.getExternalStorageDirectory().canWrite();
		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();
		FileChannel source = null;
		FileChannel destination = null;
		String currentDBPath = "/data/com.example.rallenex.carloc2/databases/myDB";
		String backupDBPath = "DUMP";// name file
		File currentDB = new File(data, currentDBPath);
		File backupDB = new File(sd, backupDBPath);
		try {
			source = new FileInputStream(currentDB).getChannel();
			destination = new FileOutputStream(backupDB).getChannel();
			// Copies source.size() bytes into the destination, starting at position 0.
			destination.transferFrom(source, 0, source.size());
			source.close();
			destination.close();
			Toast.makeText(this, "DB Exported!", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With GPS on, it shows a non-cancelable progress dialog and starts startGPSandDB and
	 * ServiceCurrentLocation from two separate threads. It then dismisses the dialog right away,
	 * without waiting for those threads, and restarts the activity.
	 */
	public void EnableServiceGps() {
		if (GetGpsState()) {
			txtGpsAndDB.setText("ON");
			txtGpsAndDB.setTextColor(Color.GREEN);
			pDialog = new ProgressDialog(this);

			pDialog.setMessage(getResources().getString(
					R.string.MainActivRunningServices));

			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

			Thread t = new Thread(new Runnable() {
				public void run() {
					startService(new Intent(getApplicationContext(),
							startGPSandDB.class));
				}
			});
			t.start();

			Thread t2 = new Thread(new Runnable() {
				public void run() {
					startService(new Intent(getApplicationContext(),
							ServiceCurrentLocation.class));
				}
			});
			t2.start();
			Toast.makeText(getApplicationContext(),
					R.string.MainActivStstsIsRuning, Toast.LENGTH_LONG).show();
			pDialog.dismiss();
			Intent reload = getIntent();
			finish();
			startActivity(reload);

		} else {
			Toast.makeText(getApplicationContext(), R.string.MainActivGpsisOff,
					Toast.LENGTH_LONG).show();
			final Intent intent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}
	}
	public void closeAPP() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Asks for every running service by passing Integer.MAX_VALUE as the limit, and matches on the
	 * fully qualified class name.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * GetStatistic computes the figures for the formatted date, and this method only chooses the
	 * units. A "spinerUnits" value of "0" is kilometers, index 0 in MainSettings. Any other value,
	 * including the empty default, means miles: each figure is divided by 1.609 and truncated, so
	 * 100 km shows as 62 miles.
	 */
	public void GetStat() {
		String Day = checkDigit(myDay);
		String Month = checkDigit((myMonth + 1));
		String Year = checkDigit(myYear);
		date = Day + "." + Month + "." + Year;
		GetStatistic GetStatistic = new GetStatistic();
		GetStatistic.GetStat(this, date);

		if (sPreff.LoadPreff(getApplicationContext(), "spinerUnits", "").equals(
				"0")) {
			txtMaxSpeed.setText(String.valueOf(GetStatistic.maxSpeed) + " km/h");
			txtSpeed.setText(String.valueOf(GetStatistic.routeSpeed) + " km/h");
			txtkm.setText(String.valueOf(GetStatistic.km) + " km");
		} else {
			txtMaxSpeed.setText(String
					.valueOf((int) (GetStatistic.maxSpeed / 1.609)) + " miles/h");
			txtSpeed.setText(String
					.valueOf((int) (GetStatistic.routeSpeed / 1.609))
					+ " miles/h");
			txtkm.setText(String.valueOf((int) (GetStatistic.km / 1.609))
					+ " miles");
		}
	}

	/**
	 * Only the GPS provider is checked, so network-based location alone counts as OFF.
	 */
	public boolean GetGpsState() {
		final LocationManager gpsProvider = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		final boolean statusOfGPS = gpsProvider
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return statusOfGPS;
	}
}
