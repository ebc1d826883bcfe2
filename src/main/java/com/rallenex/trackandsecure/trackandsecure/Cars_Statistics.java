/*
 * Lists the user's cars from a local SQLite table, adds a car only after the remote server
 * confirms this device is trusted for that car ID, and opens either one car's screen or a map of
 * all cars. Adding starts in ClickSave: MyTask posts a pending request while a worker thread polls
 * getTrust, and the outcome returns through Handler h as STATUS_* codes that show dialogs or
 * re-run ClickSave once ACCisTrust is set. Tapping a row runs connectToACC on a thread, which
 * checks that car's trust table before opening Main_Other_Device. WriteListView fills coorList
 * with names and CarIDArray with the matching IDs, by position in id order. Deletes and inserts
 * restart the activity so both are rebuilt.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cars_Statistics extends ActionBarActivity {
    final String LOG_TAG = "myLogs";

    /**
     * Item id of the context-menu Delete entry, matched again in onContextItemSelected.
     */
    final int MENU_DELETE = 1;
    /**
     * Name of the row last tapped or long-pressed; deleteItem removes rows by this name.
     */
    String ItemName = "";
    sPreff sPreff = new sPreff();
    DBHelper dbHelper;
    InterstitialAd mInterstitialAd;
    /**
     * Codes sent to h from worker threads; each picks one dialog or action in handleMessage.
     */
    final int STATUS_FIX = 1;
    final int STATUS_CLICK_ADD = 2;
    final int STATUS_ACC_CANCEL= 3;
    final int STATUS_ERROR_CONNECT = 4;
    final int STATUS_ERROR_CONNECT_DEVICE = 5;
    final int STATUS_ERROR_DEVICE_LIST_EMPTY= 6;
    /**
     * This device's ID, copied from Start in onCreate; sent as request_connect_acc and compared
     * with the IDs in server rows.
     */
    String MyDeviceID;
    /**
     * Car ID as typed, with spaces removed and lowercased in ClickSave; the server table name is
     * built as CarID + "_TRUST_ACC".
     */
    String CarID;
    String CarName;
    EditText editTExtCarID;
    EditText editTExtCarName;
    private ListView list;
    Button btnAddCar;
    AlertDialog.Builder dlgAlert3;
    ProgressDialog pDialog;
    Handler h;
    MyTask mt;
    /**
     * Set true only by getTrust when the server lists this device with status 1; nothing here sets
     * it back, so it stays true until the activity restarts.
     */
    boolean ACCisTrust =false;
    /**
     * Set by getTrust when a request throws, so the polling loop in ClickSave stops early.
     */
    boolean errorConnect =false;
    /**
     * Car names shown by the list adapter, in the same order as CarIDArray.
     */
    ArrayList<String> coorList = new ArrayList<String>();
    /**
     * Car IDs indexed by list position, so a row's position gives its car ID.
     */
    String [] CarIDArray;
    SharedPreferences sPref;
    /**
     * Car ID of the tapped row, read by connectToACC on its worker thread.
     */
    String carIDinList;
    /**
     * Rows for the all-cars map built by Show_ALL_cars; starts empty so an empty table gives the
     * empty-list dialog.
     */
    String[] info = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars__statistics);
        getSupportActionBar().hide();
        // Must be set before any server call, since every request and comparison uses this ID.
        this.MyDeviceID=Start.MyCarIDCleared;
        editTExtCarID = (EditText) findViewById(R.id.editTextCarID);
        editTExtCarName = (EditText) findViewById(R.id.editTextCarName);
        list = (ListView) findViewById(R.id.listViewCars_Statistic);
        btnAddCar = (Button) findViewById(R.id.btnAddCar);
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(list);
        dbHelper = new DBHelper(this);
        // Fills the list and CarIDArray before the click listener can index CarIDArray.
        WriteListView();
        // обработчик Delete element list
        DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
            // Only the positive button deletes and restarts; this listener belongs to the
            // access-denied dialog, so confirming there removes the car the user tapped.
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteItem(ItemName);
                        // Restarting with the same intent rebuilds the list and CarIDArray from
                        // the table.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                        break;
                }
            }
        };
        // обработчик сообщений
        h = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STATUS_FIX:
                        // текст сообщения
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(Cars_Statistics.this);
                        dlgAlert.setTitle(R.string.CarStatisticTimeOutTitle);
                        dlgAlert.setMessage(R.string.CarStatisticTimeOutMess);
                        dlgAlert.setPositiveButton("OK", null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                        break;
                    // Sent only once ACCisTrust is true; ClickSave then re-reads the fields and
                    // takes its insert branch.
                    case STATUS_CLICK_ADD:
                        ClickSave(btnAddCar);
                        break;
                    // Sent by connectToACC when the tapped car's table has no approved row for
                    // this device.
                    case STATUS_ACC_CANCEL:
                        AlertDialog.Builder dlgAlert2 = new AlertDialog.Builder(Cars_Statistics.this);
                        dlgAlert2.setTitle(R.string.CarStatisticAccesDenTitle);
                        dlgAlert2.setMessage(R.string.CarStatisticAccesDenMess);
                        dlgAlert2.setPositiveButton("OK", myClickListener);
                        dlgAlert2.setNegativeButton("Cancel", myClickListener);
                        dlgAlert2.setCancelable(false);
                        dlgAlert2.create().show();
                        break;
                    // Sent by getTrust when a request or parse throws something other than a
                    // JSONException.
                    case STATUS_ERROR_CONNECT:
                        // текст сообщения
                        AlertDialog.Builder dlgAlert3 = new AlertDialog.Builder(Cars_Statistics.this);
                        dlgAlert3.setTitle(R.string.CarStatisticConErrorTitle);
                        dlgAlert3.setMessage(R.string.CarStatisticConErrorMess);
                        dlgAlert3.setPositiveButton("OK", null);
                        dlgAlert3.setCancelable(true);
                        dlgAlert3.create().show();
                        break;
                    // Sent by connectToACC when the trust check for a tapped car throws.
                    case STATUS_ERROR_CONNECT_DEVICE:
                        // текст сообщения
                        AlertDialog.Builder dlgAlert31 = new AlertDialog.Builder(Cars_Statistics.this);
                        dlgAlert31.setTitle(R.string.CarStatisticErrorCon2Title);
                        dlgAlert31.setMessage(R.string.CarStatisticErrorCon2Mess);
                        dlgAlert31.setPositiveButton("OK", null);
                        dlgAlert31.setCancelable(true);
                        dlgAlert31.create().show();
                        break;
            // Sent by Show_ALL_cars when info has no entries.
            case STATUS_ERROR_DEVICE_LIST_EMPTY:
                // текст сообщения
                AlertDialog.Builder dlgAlert32 = new AlertDialog.Builder(Cars_Statistics.this);
                dlgAlert32.setTitle(R.string.Show_map_error);
                dlgAlert32.setMessage(R.string.The_device_list_is_empty);
                dlgAlert32.setPositiveButton("OK", null);
                dlgAlert32.setCancelable(true);
                dlgAlert32.create().show();
                break;
                }
            };
        };
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes CarIDArray, which WriteListView fills in the same id order as
                // the adapter rows.
                carIDinList = CarIDArray[position];
                ItemName = (String) parent.getItemAtPosition(position);
                // Network requests run off the UI thread; results come back through h or
                // runOnUiThread.
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        connectToACC();
                    }
                });
                t.start();
            }
        });
        // The loaded ad is read later by clickBtn; closing it runs the empty onAdClosed, so it
        // opens nothing.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });
        requestNewInterstitial();
    }
    /**
     * Builds a default request and starts loading the ad; called once from onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * When no ad is loaded the map opens at once. When one is loaded, it needs a server connection
     * and BlockedDevice == 1: a full, valid license opens the map, otherwise the ad is shown;
     * without those two conditions nothing happens.
     */
    public void clickBtn(View v) {
        if (mInterstitialAd.isLoaded()) {
            if (Service_worck_with_server.ConnectToServer && Service_worck_with_server.BlockedDevice==1) {
                if (Service_worck_with_server.HaveLicense.equals("full license") && Service_worck_with_server.ValidLicense.equals("1")) {
                    Show_ALL_cars();
                } else {
                    mInterstitialAd.show();
                }
            }
        } else {
            Show_ALL_cars();
        }
    }
    /**
     * Runs on a new thread: reads every row of mystat, builds info and opens MapAllCars with it,
     * or sends the empty-list message.
     */
    public void Show_ALL_cars(){
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean flagAllCars= true;
                new get_from_server_AllSettings();
                if (flagAllCars) {
                    /**
                     * Get information about all of the cars
                     */
                    try {
                        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
                        Cursor c = db2.query("mystat", null, null, null, null, null, null);
                        if (c.moveToFirst()) {
                            @SuppressWarnings("unused")
                            int idColIndex = c.getColumnIndex("id");
                            int CarNameColIndex = c.getColumnIndex("carNAME");
                            int CarIdColIndex = c.getColumnIndex("carID");
                            int CarAlarmCheckColIndex = c.getColumnIndex("carALARMCHECK");
                            /**
                             * Write in the array information about the cars
                             */
                            info = new String[c.getCount()];
                            int i = 0;
                            do {
                                String CarName = c.getString(CarNameColIndex).toString();
                                String carid = c.getString(CarIdColIndex).toString();
                                String CarAlarmCheck = c.getString(CarAlarmCheckColIndex).toString();
                                // Example: name "Truck" and ID "ab12" give "Truck;/;0;/;0;/;ab12";
                                // the two middle fields are always 0 here.
                                info[i] = CarName + ";/;" + 0 + ";/;" + 0 + ";/;" + carid;
                                i++;
                            }
                            while (c.moveToNext());
                            c.close();
                        } else {
                            c.close();
                        }
                    } catch (Exception e) {
                        dbHelper.close();
                    }
                    dbHelper.close();
                    /**
                     * If info is not empty
                     */
                    if (info.length>=1) {
                        Bundle b = new Bundle();
                        Intent i = new Intent(getApplicationContext(), MapAllCars.class);
                        // MapAllCars receives the array under the key "carsclick".
                        b.putStringArray("carsclick", info);
                        i.putExtras(b);
                        startActivity(i);
                    }else{
                        h.sendEmptyMessage(STATUS_ERROR_DEVICE_LIST_EMPTY);
                    }
                }
            }
        });
        t.start();
    }
    public void ClickSave (View v) {
        // The single | evaluates both checks; either field empty shows the toast and nothing is
        // sent.
        if ((editTExtCarID.getText().toString().isEmpty()) | (editTExtCarName.getText().toString().isEmpty())) {
            Toast.makeText(this, R.string.CarStatisticErrorCarIDToast,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!Service_worck_with_server.ConnectToServer){
                Toast.makeText(this, R.string.CarStatisticErrorIternetToast, Toast.LENGTH_LONG).show();
            }else {
                // Example: " AB 12" becomes "ab12", giving the table name "ab12_TRUST_ACC".
                CarID =editTExtCarID.getText().toString().replace(" ", "").toLowerCase();
                CarName =editTExtCarName.getText().toString();
                // Not cancelable by the user; the polling thread closes it when the loop ends.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage(getResources().getString(R.string.CarStatisticWaitConfirm));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
                if (!ACCisTrust) {
                    errorConnect = false;
                    // MyTask posts the pending request (status 0) in the background while the
                    // thread below polls for approval.
                    mt = new MyTask();
                    mt.execute();
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            boolean flag=true;
                            // Up to 10 polls about 3 seconds apart, so a car not approved within
                            // roughly 30 seconds ends in the timeout dialog.
                            int i=0;
                            do {
                                getTrust();
                                try {
                                    Thread.sleep(3000);// задержка
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                i++;
                                if (ACCisTrust){
                                    flag=false; // доступ ко всем настройкам разрешоно
                                }
                                if (i==10){
                                    flag=false; // время ожидании вышло
                                }
                                if(errorConnect){
                                    flag=false; // ошибка при связи с сервером, выходим
                                }
                            }
                            while(flag);
                            pDialog.cancel();
                            // flag is always false after the loop, so this branch runs whenever
                            // ACCisTrust is false, either on timeout or after a connection error;
                            // both branches withdraw the pending request.
                            if (!flag&!ACCisTrust) {
                                //отменяем запросы
                                DeleteAllNullRequest();
                                h.sendEmptyMessage(STATUS_FIX);
                                pDialog.cancel();
                            } else {
                                DeleteAllNullRequest();
                                // Re-enters ClickSave on the UI thread, where ACCisTrust is now
                                // true.
                                h.sendEmptyMessage(STATUS_CLICK_ADD);
                            }
                            Thread.currentThread().interrupt();
                        }
                    });
                    t.start();
                }else{
                    // Trusted branch: stores the car with an empty alarm check, then restarts the
                    // activity so the new row appears; any exception here is silently ignored.
                    try{
                        ContentValues cv = new ContentValues();
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        cv.put("carID", CarID);
                        cv.put("carNAME", CarName);
                        cv.put("carALARMCHECK", "");
                        db.insert("mystat", null, cv);
                        dbHelper.close();
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }catch (Exception e){}
                }
            }
        }
    }

    /**
     * Two passes over mystat ordered by id: the first appends names to coorList and sets a new
     * adapter on each row, so the last one holds every name; the second fills CarIDArray, sized to
     * coorList, so index i holds the ID of list row i.
     */
    public void WriteListView(){
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Rows are ordered by id in both passes, which keeps names and IDs aligned by
            // position.
            Cursor c = db.query("mystat", null, null, null, null, null, "id");
            if (c.moveToFirst()) {
                int idColIndex = c.getColumnIndex("id");
                int CarIDColIndex = c.getColumnIndex("carID");
                int CarNameColIndex = c.getColumnIndex("carNAME");
                do {coorList.add(c.getString(CarNameColIndex));
                    ArrayAdapter<String> adapter =new ArrayAdapter<String>(this,R.layout.item,coorList);
                    list.setAdapter(adapter);
                } while (c.moveToNext());
            }
            c.close();
            c = db.query("mystat", null, null, null, null, null, "id");
            CarIDArray = new String[coorList.size()];
            if (c.moveToFirst()) {
                int CarIDColIndex = c.getColumnIndex("carID");
                int i =0;
                do {CarIDArray[i] = c.getString(CarIDColIndex);
                    i++;
                } while (c.moveToNext()) ;
            }
            c.close();
            dbHelper.close();
        }catch (Exception e){}
    }
    /**
     * Deletes every row whose name equals name, so two cars with the same name are removed
     * together; returns the count. SQLite column names ignore case, so CarName matches carNAME.
     */
    public int deleteItem(String name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("mystat", "CarName=?", new String[]{name});
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Each row view is a TextView, so its text is the car name.
        ItemName = ((TextView) info.targetView).getText().toString();
        contextMenu.setHeaderTitle(ItemName);
        contextMenu.add(0, MENU_DELETE, 0, "Delete");
    }
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_DELETE:
                // Deletes by name, then restarts so the list and CarIDArray are rebuilt.
                deleteItem(ItemName);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
        } return super.onContextItemSelected(item);
    }

    /**
     * Posts CarID's table name and scans the returned products for a row whose request_connect_acc
     * equals MyDeviceID with status 1, which sets ACCisTrust. A JSONException is only printed, so
     * polling goes on; other errors, such as a non-numeric status failing parseInt, send
     * STATUS_ERROR_CONNECT and set errorConnect.
     */
    public void getTrust(){
        try{
            // conecrt to server
            JSONParser jsonParser = new JSONParser();
            String TAG_SUCCESS = "success";
            String TAG_PRODUCT = "products";
            String TAG_REQUEST_CONNECT = "request_connect_acc";
            String TAG_STATUS = "status";
            // устанавливаем массив продуктов для отображения
            ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
            // URL к скрипту получения продтуктов
            String url_create_create_request_addACC = "https://tracker-server.example/GET_TREUST_STATUS.php";
            // параметры блока
            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            params2.add(new BasicNameValuePair("TableName", CarID+"_TRUST_ACC"));
            JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_addACC, "POST", params2);
            //   check JSON Answer
            try {
                // получаем поля success отета
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    // Request yes
                    JSONArray products = json.getJSONArray(TAG_PRODUCT);
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);
                        // получаем поля product
                        String request_connect_acc = c.getString(TAG_REQUEST_CONNECT);
                        String status = c.getString(TAG_STATUS);
                        // создаем HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_REQUEST_CONNECT, request_connect_acc);
                        map.put(TAG_STATUS, status);
                        productsList.add(map);
                        boolean equals = request_connect_acc.equals(MyDeviceID);
                        // The single & evaluates parseInt on every row even when the IDs differ.
                        if ((Integer.parseInt(status) == 1)&equals) {
                            ACCisTrust = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            h.sendEmptyMessage(STATUS_ERROR_CONNECT);
            errorConnect=true;
        }
    }
    /**
     * Asks the server to remove this device's request from CarID's table; called when polling
     * ends, whatever the outcome, and its response is not read.
     */
    public void DeleteAllNullRequest(){
        JSONParser jsonParser = new JSONParser();
        // URL к скрипту  удаления продукта
        String url_create_create_request_dell = "https://tracker-server.example/DELLET_TREUST_REQUEST.php";
        // параметры блока
        List<NameValuePair> params4 = new ArrayList<NameValuePair>();
        params4.add(new BasicNameValuePair("TableName", CarID+"_TRUST_ACC"));
        params4.add(new BasicNameValuePair("request_connect_acc", MyDeviceID));
        jsonParser.makeHttpRequest(url_create_create_request_dell, "POST", params4);
    }
    //  function to connect to the device, if it is created to pass the parent activity select from the list to connect
    public void connectToACC(){
        try {
            if (Service_worck_with_server.ConnectToServer) {
                // conecrt to server
                JSONParser jsonParser = new JSONParser();
                String TAG_SUCCESS = "success";
                String TAG_PRODUCT = "products";
                String TAG_REQUEST_CONNECT = "request_connect_acc";
                String TAG_STATUS = "status";
                // устанавливаем массив продуктов для отображения
                ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
                String url_create_create_request_addACC = "https://tracker-server.example/GET_TREUST_STATUS.php";
                List<NameValuePair> params2 = new ArrayList<NameValuePair>();
                // Uses the ID of the tapped row, not the typed CarID.
                params2.add(new BasicNameValuePair("TableName", carIDinList + "_TRUST_ACC"));
                JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_addACC, "POST", params2);
                boolean flagACCfind=false;
                try {
                    // получаем поля success отета
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        // Request yes
                        JSONArray products = json.getJSONArray(TAG_PRODUCT);
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject c = products.getJSONObject(i);
                            // получаем поля product
                            String request_connect_acc = c.getString(TAG_REQUEST_CONNECT);
                            String status = c.getString(TAG_STATUS);
                            // создаем HashMap
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(TAG_REQUEST_CONNECT, request_connect_acc);
                            map.put(TAG_STATUS, status);
                            productsList.add(map);
                            boolean equals = request_connect_acc.equals(MyDeviceID);
                            if ((Integer.parseInt(status) == 1)&equals) {
                                flagACCfind=true;
                                // Started once per matching row, so duplicate approved rows open
                                // the screen more than once.
                                Intent intent = new Intent(getApplicationContext(), Main_Other_Device.class);
                                intent.putExtra("itemclick", carIDinList);
                                startActivity(intent);
                            }
                        }
                        if (!flagACCfind){
                            h.sendEmptyMessage(STATUS_ACC_CANCEL);
                        }
                    } else {
                        h.sendEmptyMessage(STATUS_ACC_CANCEL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // called from a worker thread, the toast has to be shown on the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.CarStatisticErrorIternetToast, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }catch (Exception e){
            // Any other error, including a failed request, shows the device-connection dialog.
            h.sendEmptyMessage(STATUS_ERROR_CONNECT_DEVICE);
            e.getStackTrace();
        }
    }
    /**
     * Database "DBstat", version 1; this activity reads and writes only carNAME, carID and
     * carALARMCHECK.
     */
    class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            // конструктор суперкласса
            super(context, "DBstat", null, 1);
        }@Override
        public void onCreate(SQLiteDatabase db) {
            // создаем таблицу с полями
            db.execSQL("create table mystat ("
                    + "id integer primary key autoincrement,"
                    + "carNAME String,"
                    + "carLOCATION String,"
                    + "carALARM String,"
                    + "carALARMCHECK String,"
                    + "carID String"
                    + ");");
        }
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    /**
     * Posts this device's request to the car's trust table with status 0; getTrust later waits for
     * it to become 1.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void doInBackground(Void... params) {
            // Создать новый ACC, отослать запрос на управление
            // create object JSONParser
            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_addACC = "https://tracker-server.example/create_request_addACC.php";
            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            params2.add(new BasicNameValuePair("TableName", CarID+"_TRUST_ACC"));
            params2.add(new BasicNameValuePair("request_connect_acc", MyDeviceID));
            params2.add(new BasicNameValuePair("status", "0"));
            jsonParser.makeHttpRequest(url_create_create_request_addACC, "POST", params2);
            return null;
        }
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
