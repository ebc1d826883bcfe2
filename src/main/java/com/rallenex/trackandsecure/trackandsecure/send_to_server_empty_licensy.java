/*
 * Asks the server to clear a license by posting its name to EMPTY_LICENSE.php on a background
 * AsyncTask. Meanwhile EmptyLicense blocks the caller until the task signals that it has finished.
 * The shared boolean thread_flag carries that signal: it is reset before the task starts and set
 * by the task when its work ends.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class send_to_server_empty_licensy {

    MyTask2 mt;
    String Licen="";
    boolean thread_flag=false;

    public boolean EmptyLicense(String License){
        Licen=License;
        thread_flag=false;
        mt = new MyTask2();
        if (!mt.isCancelled()) mt.execute();
        else {
            mt.cancel(false);
            mt = new MyTask2();
            mt.execute();
        }
        // Polls every 2000 ms, so the call returns up to about two seconds after the request
        // finishes. The result is always true, whether or not the request succeeded.
        while (!thread_flag){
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

                // Building Parameters
                JSONParser jsonParser = new JSONParser();
                String url_create_create_request_dell = "https://api.example/EMPTY_LICENSE.php";
                List<NameValuePair> params77 = new ArrayList<NameValuePair>();
                params77.add(new BasicNameValuePair("TableName", Licen));
                jsonParser.makeHttpRequest(url_create_create_request_dell,
                        "POST", params77);
            }catch (Exception e)
            {
                e.getStackTrace();
            }

            // Setting the flag here, on the background thread, releases the waiting caller without
            // relying on onPostExecute, which needs the main thread.
            if (!isCancelled()) {
                thread_flag=true;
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
