/*
 * Shows the trusted accounts connected to this device and lets the user accept or decline a
 * pending connection request and delete entries. onCreate restores the check box from preferences
 * and builds a Handler on the main thread. When Service_worck_with_server.ConnectToServer is true,
 * it first offers any request held in Service_worck_with_server.ConnectToId, then starts a
 * background thread that loads the trust table. Worker threads pass each name to the UI by writing
 * the shared ListItem field and then sending STATUS_FIX, which appends that name to coorList and
 * rebinds the adapter. STATUS_NOACC shows a no-connections dialog, and the check box state is
 * saved back when the back button is pressed.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class list_trusted_ACC extends AppCompatActivity {

    ProgressDialog pDialog;
    Handler h;
    /**
     * Hand-off slot from worker threads to the Handler: it is written just before STATUS_FIX is
     * sent and read only when the message is handled. A second write before handling would change
     * which name gets added.
     */
    String ListItem;
    final String LOG_TAG = "myLogs";
    /**
     * Names shown in the ListView; only the Handler appends to it, and nothing in this class
     * removes entries.
     */
    ArrayList<String> coorList = new ArrayList<>();
    ListView list;
    String MyDeviceID;
    Thread GetTrustListFromServer;
    /**
     * Text of the row the context menu was opened on, sent to the server by the delete request.
     */
    String ItemName = "";
    final int MENU_DELETE = 1;
    public static final String FILE_NAME = "filename";
    /**
     * Message codes for h: STATUS_FIX adds ListItem to the list, and STATUS_NOACC reports that no
     * accepted account was found.
     */
    final int STATUS_FIX = 1;
    final int STATUS_NOACC = 2;
    /**
     * Pending request copied from the service in checkDialogADDacc, read by the accept and decline
     * threads.
     */
    String requestConnectAcc;
    CheckBox chb;
    /**
     * Holds the "check"/"uncheck" preference text, and is also passed as the default when loading,
     * so the first load uses its empty starting value.
     */
    String checkBoxValue = "";
    sPreff sPreff = new sPreff();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_trusted__acc);
        getSupportActionBar().hide();

        MyDeviceID = Start.MyCarIDCleared;

        list = (ListView) findViewById(R.id.listViewCars_Trusted);
        registerForContextMenu(list);

        chb = (CheckBox) findViewById(R.id.checkBoxTrustConnectToDevice);

        // Only the stored text "uncheck" clears the box; any other value, including the empty
        // default, leaves it checked.
        if(sPreff.LoadPreff(getApplicationContext(),"checkBoxTrustConnectToDevice", checkBoxValue).equals("uncheck"))
        {
            chb.setChecked(false);
        }
        else{chb.setChecked(true);}



        // Created on the UI thread, so handleMessage runs there and can touch views in response to
        // messages sent from worker threads.
        h = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case STATUS_FIX:
                    {
                        coorList.add(ListItem);
                        // A new adapter is built for every added name. Because coorList keeps all
                        // earlier names, the visible list grows by one row each time.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                                R.layout.item, coorList);
                        list.setAdapter(adapter);
                        break;
                    }
                    case STATUS_NOACC:
                    {
                        AlertDialog.Builder dlgAlert;
                        dlgAlert  = new AlertDialog.Builder(list_trusted_ACC.this);

                        dlgAlert.setTitle(R.string.ListtrustedNoConnectionsTitle);
                        dlgAlert.setMessage(R.string.ListtrustedNoConnectionsMess);


                        dlgAlert.setPositiveButton("OK", null);
                        dlgAlert.setCancelable(true);

                        dlgAlert.create().show();
                        break;
                    }
                }
            }
        };

        // Without a server connection both the pending-request dialog and the list download are
        // skipped, and only a toast is shown.
        if(Service_worck_with_server.ConnectToServer)
        {
            checkDialogADDacc();
            getListTrustACC();
        }
        else {
            Toast toast = Toast.makeText(this, R.string.CarStatisticErrorIternetToast, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Shows a cancelable progress dialog and starts the download thread. That thread dismisses the
     * dialog once the reply has been processed.
     */
    public void getListTrustACC()
    {
        pDialog = new ProgressDialog(list_trusted_ACC.this);
        pDialog.setMessage(getResources().getString(R.string.ListtrustedConnecting));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        GetTrustListFromServer = new Thread(new Runnable() {
        String TAG_SUCCESS = "success";
        String TAG_PRODUCT = "products";
        String TAG_REQUEST_CONNECT = "request_connect_acc";
        String TAG_STATUS = "status";



            @Override
            public void run() {

                JSONParser jsonParser = new JSONParser();
                String url_create_create_request_addACC = "https://tracker.example/GET_TREUST_STATUS.php";


                ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();

                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Table name example: device "AB12" gives "ab12_TRUST_ACC". The accept, decline
                // and delete requests use the same name.
                params.add(new BasicNameValuePair("TableName", MyDeviceID.toLowerCase() + "_TRUST_ACC"));
                JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_addACC, "POST", params);

                try {
                    // Checking for SUCCESS TAG
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        // cars found
                        // Getting Array of Cars
                        JSONArray products = json.getJSONArray(TAG_PRODUCT);

                        // looping through All Cars
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject c = products.getJSONObject(i);


                            // Storing each json item in variable
                            String request_connect_acc = c.getString(TAG_REQUEST_CONNECT);
                            String status = c.getString(TAG_STATUS);



                            HashMap<String, String> map = new HashMap<String, String>();

                            // adding each child node to HashMap key => value
                            map.put(TAG_REQUEST_CONNECT, request_connect_acc);
                            map.put(TAG_STATUS, status);

                            // adding HashList to ArrayList
                            productsList.add(map);

                            // Only rows with status 1 are shown; rows with any other status are
                            // skipped.
                            if (Integer.parseInt(status) == 1) {
                                try
                                {
                                    // One-second pause per shown row before it is handed over, so
                                    // three accepted rows take about three seconds to appear.
                                    Thread.sleep(1000);
                                }catch (Exception e)
                                {
                                    e.getStackTrace();
                                }
                                ListItem = c.getString(TAG_REQUEST_CONNECT);
                                h.sendEmptyMessage(STATUS_FIX);
                            }
                        }
                        // ListItem is still null only when no row with status 1 was handed over
                        // and nothing else set it, and that case triggers the no-connections
                        // dialog.
                        if(ListItem == null)
                        {
                            h.sendEmptyMessage(STATUS_NOACC);
                        }
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        Thread.currentThread().interrupt();
                    }
                    // The interrupt only sets this thread's flag; run still continues through the
                    // remaining statements to its end.
                    Thread.currentThread().interrupt();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    Thread.currentThread().interrupt();
                }
                pDialog.dismiss();
                Thread.currentThread().interrupt();
            }
        });
        GetTrustListFromServer.start();
    }

    /**
     * Offers the request the service stored in ConnectToId, if there is one. The stored value is
     * cleared right after the dialog is shown, so a request is offered once, while
     * requestConnectAcc keeps it for the button handlers.
     */
    public void checkDialogADDacc() {

        requestConnectAcc = Service_worck_with_server.ConnectToId;


        if (!TextUtils.isEmpty(requestConnectAcc)) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Removes the notification with id 1123; the accept, decline and delete paths cancel
            // the same id.
            mNotifyMgr.cancel(1123);
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(R.string.ListtrustedNewConnTitle);
            adb.setMessage(getResources().getString(R.string.ListtrustedNewConnMess) + "\n" + requestConnectAcc);
            adb.setIcon(android.R.drawable.ic_dialog_info);
            adb.setNegativeButton("Cancel", myClickListener);
            adb.setPositiveButton("Ok", myClickListener);
            adb.create().show();
            Service_worck_with_server.ConnectToId = "";

        }
    }

    /**
     * The positive button routes to acceptDialog and the negative button to cancellDialog. Closing
     * the dialog any other way sends neither request.
     */
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    acceptDialog();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    cancellDialog();
                    break;

            }
        }
    };



    /**
     * Posts the pending account to the status-update endpoint on a worker thread. It then adds the
     * account to the visible list through ListItem and STATUS_FIX, without reloading the list from
     * the server.
     */
    public void acceptDialog()
    {
        Thread th = new Thread( new Runnable()
        {
            @Override
            public void run() {
                JSONParser jsonParser = new JSONParser();
                String url_create_create_request_dell = "https://tracker.example/UPDATE_STATUS.php";

                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("TableName", MyDeviceID.toLowerCase() + "_TRUST_ACC"));
                params.add(new BasicNameValuePair("request_connect_acc",  requestConnectAcc));

                // getting JSON Object
                jsonParser.makeHttpRequest(url_create_create_request_dell,
                        "POST", params);
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(1123);

                ListItem = requestConnectAcc;
                h.sendEmptyMessage(STATUS_FIX);
                // Cleared after the message is sent; the Handler reads ListItem, not this field,
                // so the name being added is unaffected.
                requestConnectAcc = "";
                Thread.currentThread().interrupt();
            }
        });

        th.start();
    }

    /**
     * Posts the pending account to the request-delete endpoint on a worker thread; the visible
     * list is left unchanged.
     */
    public void cancellDialog()
    {
        Thread t = new Thread( new Runnable()
        {
            @Override
            public void run() {
                JSONParser jsonParser = new JSONParser();
                String url_create_create_request_dell = "https://tracker.example/DELLET_TREUST_REQUEST.php";

                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("TableName", MyDeviceID.toLowerCase() + "_TRUST_ACC"));
                params.add(new BasicNameValuePair("request_connect_acc",  requestConnectAcc));

                // getting JSON Object
                jsonParser.makeHttpRequest(url_create_create_request_dell,
                        "POST", params);
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(1123);
                Thread.currentThread().interrupt();
            }
        });
        t.start();
    }


    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = ( AdapterView.AdapterContextMenuInfo)menuInfo;
        // info.targetView is cast to TextView, so each row view inflated from R.layout.item must
        // be a TextView.
        ItemName = ( (TextView)info.targetView ).getText().toString();
        contextMenu.setHeaderTitle(ItemName);
        contextMenu.add(0, MENU_DELETE, 0 , "Delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_DELETE:
                // Delete runs only with a server connection; otherwise choosing the menu item does
                // nothing beyond the default handling.
                if(Service_worck_with_server.ConnectToServer) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONParser jsonParser = new JSONParser();
                            String url_create_create_request_dell = "https://tracker.example/DELLET_TREUST_REQUEST1.php";

                            // Building Parameters
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("TableName", MyDeviceID.toLowerCase() + "_TRUST_ACC"));
                            params.add(new BasicNameValuePair("request_connect_acc", ItemName));

                            // getting JSON Object
                            jsonParser.makeHttpRequest(url_create_create_request_dell,
                                    "POST", params);
                            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            mNotifyMgr.cancel(1123);
                            Thread.currentThread().interrupt();
                        }
                    });
                    t.start();

                    // Restarts the activity with its own intent so the list reloads from the
                    // server. The delete request runs on its own thread and is not awaited first.
                    final Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }

                break;

        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        if(chb.isChecked())
        {
            checkBoxValue = "check";
        }
        else{
            checkBoxValue = "uncheck";
        }

        // Saved only when the back button is pressed, so leaving the screen another way does not
        // store a changed check box.
        sPreff.SavePreff(getApplicationContext(),"checkBoxTrustConnectToDevice", checkBoxValue);

        super.onBackPressed();
    }
}
