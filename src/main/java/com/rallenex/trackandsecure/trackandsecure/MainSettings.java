/*
 * Settings screen with two spinners whose selected positions are stored as strings under the
 * preference keys "spinerClearStat" and "spinerUnits". MainActivity.GetStat reads the units key,
 * where "0" means kilometers. The buttons open the trusted-device and alarm-property screens. A
 * confirmation dialog leads to the whole database being cleared, after which the app returns to
 * the Start activity.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

public class MainSettings extends AppCompatActivity {
	final String LOG_TAG = "myLogs";

	Spinner spinnerType;
	Spinner spinnerUnits;
	/**
	 * The preference stores the index into this array, not its text.
	 */
	String[] dataType = { "Every week", "Every month", "Every 3 month",
			"Every 6 month" };
	/**
	 * Index 0 (Kilometers) is the value MainActivity checks for, and any other index is shown as
	 * miles.
	 */
	String[] dataUnits = { "Kilometers", "Miles" };
	sPreff sPreff = new sPreff();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_settings);
		getSupportActionBar().hide();

		spinnerType = (Spinner) findViewById(R.id.spinnerType);
		spinnerUnits = (Spinner) findViewById(R.id.spinnerUnits);

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				R.layout.item3, dataType);
		adapter2.setDropDownViewResource(R.layout.item3);
		spinnerType.setAdapter(adapter2);
		// This later call replaces item3 as the drop-down row layout, because only the last
		// setDropDownViewResource applies.
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Saves the position as a decimal string, for example "2" for "Every 3
						// month".
						sPreff.SavePreff(getApplicationContext(),
								"spinerClearStat", String.valueOf(position));
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// On first run the empty default makes Integer.valueOf throw, so the catch stores the
		// spinner's current position instead, which is 0 on a new adapter.
		try {
			spinnerType.setSelection(Integer.valueOf(sPreff.LoadPreff(
					getApplicationContext(), "spinerClearStat", "")));
		} catch (Exception e) {
			sPreff.SavePreff(getApplicationContext(), "spinerClearStat",
					String.valueOf(spinnerType.getSelectedItemPosition()));
		}

		// Units spinner
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
				R.layout.item3, dataUnits);
		adapter3.setDropDownViewResource(R.layout.item3);
		spinnerUnits.setAdapter(adapter3);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerUnits
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						sPreff.SavePreff(getApplicationContext(), "spinerUnits",
								String.valueOf(position));
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Same restore-or-initialise step for the units, so on a first run the units end up as
		// kilometers ("0").
		try {
			spinnerUnits.setSelection(Integer.valueOf(sPreff.LoadPreff(
					getApplicationContext(), "spinerUnits", "")));
		} catch (Exception e) {
			sPreff.SavePreff(getApplicationContext(), "spinerUnits",
					String.valueOf(spinnerUnits.getSelectedItemPosition()));
		}
	}

	public void click(View v) {

		switch (v.getId()) {
		case R.id.btnPermitedDevice:
			Intent intent = new Intent(this, list_trusted_ACC.class);
			startActivity(intent);
			break;

		case R.id.btnAlarmPropertys:
			Intent intent2 = new Intent(this, AlarmPropertys.class);
			startActivity(intent2);
			break;

		case R.id.btnClearAll:
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(getResources().getString(R.string.The_request_for_removal));
			adb.setMessage(getResources().getString(R.string.Remove_the_entire_history));
			adb.setIcon(android.R.drawable.ic_dialog_info);
			// Both buttons share one listener, and only the positive button triggers an action.
			adb.setNegativeButton("NO", myClickListener);
			adb.setPositiveButton("YES", myClickListener);
			adb.create().show();
			break;

		}
	}

	DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				delletDB();
				break;
			}
		}
	};

	/**
	 * Clears the database, waits two seconds on the thread that delivered the dialog click, then
	 * confirms with a toast and opens the Start activity.
	 */
	public void delletDB() {
		DB_CLEAR DB_CLEAR = new DB_CLEAR();
		DB_CLEAR.ClearDB(getApplicationContext());
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Toast.makeText(getApplicationContext(),
				"All data deleted", Toast.LENGTH_LONG).show();

		Intent intent2 = new Intent(this, Start.class);
		startActivity(intent2);
	}
}
