/*
 * Shows the licenses fetched from a server in a list and lets a long press act on one of them.
 * onCreate builds the Handler h and then starts MyTask. The task posts STATUS_SHOW_DIALOG, fills
 * productsList in the background, and then posts STATUS_DONE. The handler turns productsList into
 * row maps in mylist, under a fixed title row, for a SimpleAdapter. The context menu copies the
 * pressed row's values into ItemName and status_used, which onContextItemSelected and the removal
 * dialog pass to the server helper classes, and STATUS_DISMISS opens GoPurchase.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Licenses_list extends AppCompatActivity {

    //Handler events
    final int STATUS_DONE =  1;
    /**
     * These values are matched against msg.what in handleMessage, so each must stay distinct from
     * the others.
     */
    final int STATUS_SHOW_DIALOG = 2;
    final int STATUS_DISMISS = 3;

    //Context menu
    final int MENU_DELETE      = 1;
    /**
     * These ids are passed to menu.add and matched again in onContextItemSelected.
     */
    final int MENU_SET         = 2;
    final int MENU_DELETE_LICENSE = 3;
    final int MENU_RELEASE_LICENSE = 4;

    Button btnDisable;



    String ar[];
    ListView ItemList;
    /**
     * Backing list for the adapter; index 0 holds the title row added on STATUS_DONE, so list
     * position p is mylist.get(p).
     */
    ArrayList <HashMap <String, String>> mylist;
    /**
     * After each add a fresh HashMap replaces this one, so rows already in mylist are not
     * overwritten.
     */
    HashMap <String, String> map;
    AlertDialog.Builder dlgAlert3;
    MyTask mt;
    String ItemName = ""; //save for ContextMenu - id of the selected license
    String info = ""; //license passed in the intent as "DeviceLicense"
    get_from_server_all_licenses getFromServerAllLicenses = new get_from_server_all_licenses();

    //for Asynctask
    ProgressDialog pDialogGetInfo;
    /**
     * Assigned in MyTask's background thread and read by the handler on STATUS_DONE; each entry is
     * read by the keys id, used and date_end.
     */
    ArrayList<HashMap<String, String>> productsList;

    long selectedWordId = 0;
    String status_used = "";
    /**
     * Both this and MyGmail take Start.MyCarIDCleared in onCreate, so the device id and the
     * account passed to the server helpers are the same value.
     */
    String myDeviceId = "";
    String MyGmail = "";

    Handler h;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses_list);


        btnDisable = (Button)findViewById(R.id.btnDisableMyLicense);
        mylist = new ArrayList<HashMap<String, String>>();
        map = new HashMap<String, String>();

        // The context menu calls info.equals, so the starting intent must carry this extra.
        info = getIntent().getStringExtra("DeviceLicense");

        ItemList = (ListView) findViewById(R.id.listViewItems);
        // Without this registration a long press on a row would not reach onCreateContextMenu.
        registerForContextMenu(ItemList);

        myDeviceId = Start.MyCarIDCleared;

        productsList = new ArrayList<HashMap<String, String>>();
        MyGmail = Start.MyCarIDCleared;

        ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

        });



        //Button disable license
        View.OnClickListener oclBtnOk = new View.OnClickListener() {
            public void onClick(View v) {
                send_to_server_license_null send = new send_to_server_license_null();
                // DisableLicense is called only when SetLicense returns true for the current
                // license and account.
                if(send.SetLicense(info, MyGmail)){

                    Disable_License send2 = new Disable_License();
                    send2.DisableLicense(info, MyGmail);

                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Finishing and restarting from the same intent runs onCreate again, which starts
                // a new MyTask and refetches the list.
                Intent intent = getIntent();
                finish();
                startActivity(intent);

            }
        };
        btnDisable.setOnClickListener(oclBtnOk);

        dlgAlert3 = new AlertDialog.Builder(this);

        //Hide action bar
        getSupportActionBar().hide();

        pDialogGetInfo = new ProgressDialog(Licenses_list.this);

        // Created on the main thread, so handleMessage runs there and may touch views and dialogs
        // even when MyTask posts from its background thread.
        h = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {

                    case STATUS_DONE:
                        pDialogGetInfo.dismiss(); //Close dialog
                        // This fixed title row is added first on every STATUS_DONE, so data rows
                        // start at position 1.
                        map.put("num", "Id");
                        map.put("time", "License");
                        map.put("split", "Ending");

                        mylist.add(map);
                        map = new HashMap<String, String>();


                        int num = 0;

                        // With no entries from the server an info dialog is shown, while the title
                        // row stays in mylist.
                        if(productsList.size()<1){
                            dlgAlert3.setTitle("Info");
                            dlgAlert3.setMessage(getResources().getString(R.string.You_do_not_have_license));
                            dlgAlert3.setPositiveButton("OK", null);
                            dlgAlert3.setCancelable(true);
                            dlgAlert3.create().show();

                        }
                        // Example: two server entries give mylist three maps, the title plus two
                        // rows, and the adapter is rebuilt after each row, so the last one covers
                        // all three.
                        for(int i = 0; productsList.size() > i ; i++) {
                            num=num+1;
                            map.put("num", productsList.get(i).get("id"));
                            map.put("time", productsList.get(i).get("used"));
                            map.put("split", productsList.get(i).get("date_end"));

                            mylist.add(map);
                            map = new HashMap<String, String>();


                            SimpleAdapter mSchedule;
                            // Keys num, time and split fill the three cells of list_template2 in
                            // that order.
                            mSchedule = new SimpleAdapter(getApplicationContext(), mylist, R.layout.list_template2,
                                    new String[]{"num", "time", "split"}, new int[]{R.id.TRAIN_CELL, R.id.FROM_CELL, R.id.TO_CELL}
                            );

                            ItemList.setAdapter(mSchedule);
                        }
                        // The title row was just added, so this check is true on every
                        // STATUS_DONE.
                        if(mylist.size() > 0) {
                            alert(getResources().getString(R.string.Long_click_on_item));
                        }

                        break;
                    case STATUS_SHOW_DIALOG:
                        pDialogGetInfo.setMessage("Please wait...");
                        pDialogGetInfo.setIndeterminate(false);
                        pDialogGetInfo.setCancelable(true);
                        pDialogGetInfo.show(); //Show dialog
                        break;
                    case STATUS_DISMISS:
                        // Starts GoPurchase on top of this activity without finishing it.
                        Intent intent4Main = new Intent(getApplicationContext(), GoPurchase.class);
                        startActivity(intent4Main);

                        break;
                }
            }

        };
        // started once h is set, since the task posts to it
        //Manage ASYNCTASK
        mt = new MyTask();
        if(!mt.isCancelled()){
            // An AsyncTask instance can be executed only once, which is why the other branch
            // builds a new MyTask before executing.
            mt.execute();
        }else{
            mt.cancel(false);
            mt = new MyTask();
            mt.execute();
        }
    };

    @Override
    public void onBackPressed() {
        // Cancelling without interrupting lets a running fetch finish; only then does
        // doInBackground reach its isCancelled check.
        mt.cancel(false);
        super.onBackPressed();
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // SimpleAdapter returns the position as the item id, so the acmi.id > 0 test below skips
        // the title row at position 0.
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        //find out which item has been clicked
        if (acmi.id > 0) {
            selectedWordId = acmi.id;
            // num holds the license id and time holds the used status, both copied from the server
            // entry's id and used fields.
            ItemName = mylist.get(acmi.position).get("num");
            status_used  = mylist.get(acmi.position).get("time");

            // When the intent's license equals this device's id value, three management items are
            // offered; otherwise only the set item is.
            if(info.equals(Start.MyCarIDCleared)){

                menu.add(3, MENU_SET      , 0, this.getResources().getString(R.string.Set_license_for_this_device));
                menu.add(4, MENU_DELETE_LICENSE , 0, this.getResources().getString(R.string.Remove_license_forever));
                menu.add(5, MENU_RELEASE_LICENSE, 0, this.getResources().getString(R.string.Empty_license));


            }else{
                menu.setHeaderTitle("License");
                menu.add(0, MENU_SET , 0, this.getResources().getString(R.string.Set_license));

            }

        }
    }

    public boolean onContextItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case MENU_SET: //Set licence
                // Only a row whose used field is exactly "unused" can be set; any other value
                // shows an alert.
                if(status_used.equals("unused")) {

                    send_to_server_license_null send = new send_to_server_license_null();
                    // The current license and account go to this SetLicense call first, then the
                    // device id, the current license and the chosen id go to the second helper.
                    send.SetLicense(info, MyGmail);

                    send_to_server_set_license send2 = new send_to_server_set_license();
                    send2.SetLicense(myDeviceId, info, ItemName);


                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // GoPurchase is opened, and the activity then restarts itself from its own
                    // intent as well.
                    h.sendEmptyMessage(STATUS_DISMISS);

                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);

                }else{
                    alert(getResources().getString(R.string.This_license_is_used));

                }
                break;
            case MENU_DELETE_LICENSE: //Remove license forever
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setTitle(getResources().getString(R.string.The_request_for_removal));
                adb.setMessage(getResources().getString(R.string.Remove_license_Without_the_possibility_of_recovery));
                adb.setIcon(android.R.drawable.ic_dialog_info);
                // Both buttons share myClickListener, which tells them apart by the which
                // argument.
                adb.setNegativeButton("NO", myClickListener);
                adb.setPositiveButton("YES", myClickListener);
                adb.create().show();
                break;
            case MENU_RELEASE_LICENSE: //Release licence
                // Only a row whose used field is exactly "used" can be released.
                if(status_used.equals("used")) {

                    send_to_server_empty_licensy send = new send_to_server_empty_licensy();
                    send.EmptyLicense(ItemName);
                    h.sendEmptyMessage(STATUS_DISMISS);

                }else{
                    alert(getResources().getString(R.string.This_license_unused));

                }
                break;
        }
        // The superclass result is returned for every item, handled or not.
        return super.onContextItemSelected(item);
    }

    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Positive button clicked
                case DialogInterface.BUTTON_POSITIVE:
                    //Removing license on the server
                    Remove_License_Foreve send = new Remove_License_Foreve();
                    // ItemName still holds the id from the last long press, because the dialog
                    // itself carries no row data.
                    send.RemoveLicense(ItemName);

                    h.sendEmptyMessage(STATUS_DISMISS);
                    break;

                // Negative button clicked
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }

        }
    };


    /**
     * Shows a one-button message dialog that closes on OK.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Runs the license fetch off the main thread and reaches the UI only through h.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // Posting to h makes the progress dialog show on the main thread, and any
                // exception from posting is ignored.
                h.sendEmptyMessage(STATUS_SHOW_DIALOG);
            }catch (Exception e){

            }
            try {
                // If GetAllLicensies throws, productsList keeps its earlier value, which on first
                // run is the empty list from onCreate.
                productsList = getFromServerAllLicenses.GetAllLicensies();
            }catch (Exception e){
            }
            // When the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // STATUS_DONE is not posted.
            if (isCancelled())
                return null;




            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread once the fetch returns and hands the rows to the handler.
            h.sendEmptyMessage(STATUS_DONE);
            mt.cancel(false);
            mt.onCancelled();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }}
