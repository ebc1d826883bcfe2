/*
 * Answers, blocking the calling thread, whether device MyDevId has status 1 in the server trust
 * table of ConnectionId. CheckPermision lowercases both IDs, starts MyTask2 and sleeps in 2-second
 * steps until the task sets thread_flag, then returns result. The two volatile fields carry the
 * answer from the task's background thread to the caller. Without a server connection, or when the
 * reply fails, result stays false.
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

public class Check_Permition_To_Manage_License {

    MyTask2 mt ;
    String  CarId="";
    /**
     * Set true when the task finishes, including when it skips the request or catches an error.
     */
    volatile boolean thread_flag =false;
    String MyId="";
    /**
     * The answer returned by CheckPermision; false unless an approved row matches.
     */
    volatile boolean result = false;

    public boolean CheckPermision (String ConnectionId, String MyDevId){
        CarId = ConnectionId.toLowerCase();
        MyId = MyDevId.toLowerCase();
        // each call waits for its own answer
        thread_flag = false;
        result = false;
        mt = new MyTask2();
        // A freshly built task is never cancelled, so the first branch always runs.
        if (!mt.isCancelled()) {
            mt.execute();
        } else {
            mt.cancel(false);
            mt = new  MyTask2();
            mt.execute();
                       }
        // Checks only every 2 seconds, so an answer ready after half a second still returns after
        // about 2 seconds.
        while(!thread_flag) {
            try {
                Thread.sleep(2000);// задержка
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    class MyTask2 extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Skips the request when there is no server connection, leaving result false.
         */
        protected Void doInBackground(Void... params) {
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
                    params2.add(new BasicNameValuePair("TableName", CarId + "_TRUST_ACC"));
                    JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_addACC, "POST", params2);
                    boolean flagACCfind = false;
                    try {
                        // получаем поля success отета
                        int success = json.getInt(TAG_SUCCESS);
                        if (success == 1) {
                            // Request yes
                            JSONArray products = json.getJSONArray(TAG_PRODUCT);
                            for (int i = 0; i < products.length(); i++) {
                                JSONObject c = products.getJSONObject(i);
                                String request_connect_acc = c.getString(TAG_REQUEST_CONNECT);
                                String status = c.getString(TAG_STATUS);
                                // создаем HashMap
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put(TAG_REQUEST_CONNECT, request_connect_acc);
                                map.put(TAG_STATUS, status);
                                productsList.add(map);
                                // Exact comparison; MyId is already lowercase, so the server's ID
                                // must be lowercase to match.
                                boolean equals = request_connect_acc.equals(MyId);
                                if ((Integer.parseInt(status) == 1) & equals) {
                                    flagACCfind = true;
                                    result = true;
                                }
                            }
                            if (!flagACCfind) {
                                result = false;
                            }
                        } else {
                            result = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) { e.printStackTrace();}
            // Set here as well as in onPostExecute, so the waiting caller wakes without needing
            // the main thread.
            if (!isCancelled()){
                thread_flag=true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cancelling a task that has already finished has no effect.
            mt.cancel(false);
                thread_flag=true;
            }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
