/*
 * Looks up the license of one device from a web endpoint on an AsyncTask, while GetDeviceLicense
 * waits on the calling thread. The two share the result field. The caller resets it to the empty
 * string and starts the task. The task stores the last "license" value of the reply, or "none".
 * The caller polls every half second until the field changes, then returns it.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLicenseFromDevice {
    String result = "";
    MyTask mt;
    String TAG_SUCCESS = "success";
    String TAG_PRODUCT = "products";
    String TAG_LICENSE = "license";
    String Carid;

    public String GetDeviceLicense(String CarID){
        Carid = CarID.toLowerCase();
        // Resetting to the literal "" matters: the wait loop below compares by reference with ==,
        // so it ends once the task stores any other String object.
        result = "";
        mt = new MyTask();
        mt.execute();
        // Block until the background task has stored a result
        while (result == "") {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                JSONParser jsonParser = new JSONParser();
                String req = "https://tracker.example/GET_LICENSE.php";
                ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
                List<NameValuePair> params22 = new ArrayList<NameValuePair>();
                params22.add(new BasicNameValuePair("TableName", Carid));
                JSONObject json = jsonParser.makeHttpRequest(req, "POST", params22);
                try {
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {

                        JSONArray products = json.getJSONArray(TAG_PRODUCT);
                        // Each element overwrites result, so the last license in products is the
                        // one returned.
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject c = products.getJSONObject(i);
                            String AlarmInfo = c.getString(TAG_LICENSE);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(TAG_LICENSE, AlarmInfo);
                            productsList.add(map);
                            result = AlarmInfo;
                        }
                    } else {

                        // A reply without success 1, a JSON error or any other failure all store
                        // "none", which ends the caller's wait.
                        result = "none";
                        // cancel(false) marks the task cancelled without interrupting it, so
                        // onCancelled runs instead of onPostExecute once this method returns.
                        mt.cancel(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "none";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                result = "none";
            }
            if (isCancelled() != true) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
