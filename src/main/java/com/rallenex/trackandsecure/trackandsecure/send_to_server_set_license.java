/*
 * Posts a license value, together with the caller's device id and another device id, to
 * SEND_LICENSE.php on a background AsyncTask, and returns without waiting for the result.
 * SetLicense lowercases both ids and stores them with the license in fields, which the inner task
 * reads when it runs. Calling it again before an earlier task sends can therefore change what that
 * task posts.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class send_to_server_set_license {
    MyTask mt;
    Context con;
    String Carid;
    String license;
    String OtherDev;

    String TAG_SUCCESS = "success";

    sPreff sPreff=new sPreff();



    public void SetLicense(String MyDevice, String OtherDevice, String License)
    {
        // Device ids are lowercased, so "Car1" and "car1" both reach the server as "car1".
        Carid = MyDevice.toLowerCase();
        license=License;
        OtherDev=OtherDevice.toLowerCase();
        mt = new MyTask();
        if (!mt.isCancelled()) mt.execute();
        else {
            mt.cancel(false);
            mt = new MyTask();
            mt.execute();
        }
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
                String url_create_create_request_dell = "https://api.example/SEND_LICENSE.php";
                List<NameValuePair> params77 = new ArrayList<NameValuePair>();
                params77.add(new BasicNameValuePair("TableName", Carid));
                params77.add(new BasicNameValuePair("license", license));
                params77.add(new BasicNameValuePair("OtherDev", OtherDev));
                // The reply from JSONParser is not read, so neither the caller nor the task learns
                // whether the server stored the license.
                jsonParser.makeHttpRequest(url_create_create_request_dell,
                        "POST", params77);
            }catch (Exception e)
            {
                e.getStackTrace();
            }

            if (isCancelled()) {
            }
            return null;
        }



        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mt.cancel(false);
        }



        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


}
