/*
 * Posts the lowercased device name as "TableName" to a license endpoint on an AsyncTask, while
 * DisableLicense waits on the calling thread. The task and the caller share thread_flag: the task
 * sets it when the request is done or has failed, and the caller polls it every two seconds. The
 * response is not read, so the method returns true whenever the wait ends.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Disable_License {
    String device = "";
    String Gmail = "";
    boolean thread_flag = false;
    MyTask2 mt;

    public boolean DisableLicense(String ConnectedDev, String MyGmail){
        device = ConnectedDev.toLowerCase();
        Gmail = MyGmail;
        mt = new MyTask2();
        if (mt.isCancelled() != true) {
            mt.execute();
        } else {
            mt.cancel(false);
            mt = new MyTask2();
            mt.execute();
        }
        // Block until the background request has finished
        while (thread_flag != true) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }



    class MyTask2 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                JSONParser jsonParser = new JSONParser();
                String url_create_create_request_dell = "https://tracker.example/SEND_LICENSE_FREE.php";
                List<NameValuePair> params77 = new ArrayList<NameValuePair>();
                params77.add(new BasicNameValuePair("TableName", device));
                jsonParser.makeHttpRequest(url_create_create_request_dell, "POST", params77);

            }
            catch(Exception ex)
            {
                ex.getStackTrace();
            }
            // Setting the flag here, on the background thread, ends the caller's wait even when
            // DisableLicense runs on the main thread, where onPostExecute could not run until the
            // loop exits.
            if (isCancelled() != true) {
                thread_flag = true;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            mt.cancel(false);
            thread_flag=true;
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
