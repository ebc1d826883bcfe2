/*
 * Asks the server to reset the license of one device for a given Gmail account and reports whether
 * the server accepted the request. SetLicense stores the device id in lowercase and the account in
 * fields, then starts an AsyncTask that posts them to SEND_LICENSE_NULL.php. It then blocks,
 * polling the done flag, until the task finishes. The task turns the "success" value of the JSON
 * reply into the succsess field, which SetLicense returns.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class send_to_server_license_null {
    MyTask mt;
    Context con;
    String Carid;
    String OtherDev;
    String license;
    String TAG_SUCCESS = "success";
    sPreff sPreff=new sPreff();
    boolean done=false;
    String Gmail="";
    boolean succsess=false;


    public boolean SetLicense(String Device,String MyGmail)
    {
        Carid = Device.toLowerCase();
        Gmail=MyGmail;
        mt = new MyTask();
        if (!mt.isCancelled()) mt.execute();
        else {
            mt.cancel(false);
            mt = new MyTask();
            mt.execute();
        }
        // Checked every 2000 ms. The background task sets done whether or not the request threw.
        while (!done){
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return succsess;
    }
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {


            try {

                // Building Parameters
                JSONParser jsonParser = new JSONParser();
                String url_create_create_request_dell = "https://api.example/SEND_LICENSE_NULL.php";
                List<NameValuePair> params77 = new ArrayList<NameValuePair>();
                params77.add(new BasicNameValuePair("TableName", Carid));
                params77.add(new BasicNameValuePair("Gmail", Gmail));

                JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_dell,
                        "POST", params77);

                // Only a reply with success equal to 1 gives true, so 0 or 2 gives false. A
                // missing key or a null reply throws, which leaves succsess at its earlier value,
                // false on the first call.
                int SUCS=json.getInt(TAG_SUCCESS);
                if (SUCS==1) {succsess=true;}
                else {succsess=false;}
            }catch (Exception e)
            {
                e.getStackTrace();
            }

            if (!isCancelled()) {
                done=true;
            }
            return null;
        }



        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mt.cancel(false);
            done=true;
        }



        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
