/*
 * Looks up the current account's user record on the server and returns its fields as a seven-slot
 * string array. Get_User posts Start.MyCarIDCleared as the table name. It then copies email,
 * car_id, license, license_list, message_to_all, active_status and license_count of each returned
 * row into slots 0 to 6 of the ar field. A reply whose success is not 1 returns null, while a
 * network or parse failure returns the array as it stood.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_from_server_all_users {
    final String LOG_TAG = "myLogs";
    /**
     * Shared by all calls on one instance and not reallocated per call; only slots 0 to 6 are ever
     * written.
     */
    String[] ar = new String[50];
    String MyGmail;

    public get_from_server_all_users()
    {}

    /**
     * Callers must tell two results apart. Null means the server answered without success 1. A
     * non-null array whose slots may be null means the request or the JSON parsing failed.
     */
    public  String[] Get_User()
    {
        MyGmail = Start.MyCarIDCleared;

        String TAG_SUCCESS = "success";
        String TAG_PRODUCT = "products";
        String TAG_EMAIL = "email";
        String TAG_CAR_ID = "car_id";
        String TAG_LICENSE = "license";
        String TAG_LICENSE_LIST = "license_list";
        String TAG_MESSAGE_TO_ALL = "message_to_all";
        String TAG_ACTIVE_STATUS = "active_status";
        String TAG_LICENSE_COUNT = "license_count";

        try {



            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_addACC = "https://tracker.example/GET_ALL_USERS.php";


            ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("TableName", MyGmail));
            JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_addACC, "POST", params);


            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    // products found
                    // Getting Array of Products
                    JSONArray products = json.getJSONArray(TAG_PRODUCT);
                    // looping through All Products
                    for (int i = 0; i < products.length(); i++) {
                        // With several rows, each one overwrites slots 0 to 6, so the last row
                        // wins.
                        JSONObject c = products.getJSONObject(i);

                        String email = c.getString(TAG_EMAIL);
                        String car_id = c.getString(TAG_CAR_ID);
                        String license = c.getString(TAG_LICENSE);
                        String license_list = c.getString(TAG_LICENSE_LIST);
                        String message_all = c.getString(TAG_MESSAGE_TO_ALL);
                        String status_active = c.getString(TAG_ACTIVE_STATUS);
                        String license_count = c.getString(TAG_LICENSE_COUNT);


                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_EMAIL, email);
                        map.put(TAG_CAR_ID, car_id);
                        map.put(TAG_LICENSE, license);
                        map.put(TAG_LICENSE_LIST, license_list);
                        map.put(TAG_MESSAGE_TO_ALL, message_all);
                        map.put(TAG_ACTIVE_STATUS, status_active);
                        map.put(TAG_LICENSE_COUNT, license_count);


                        // adding HashList to ArrayList
                        productsList.add(map);

                        // Slot layout: 0 email, 1 car_id, 2 license, 3 license_list, 4
                        // message_to_all, 5 active_status, 6 license_count.
                        ar[0] = email;
                        ar[1] = car_id;
                        ar[2] = license;
                        ar[3] = license_list;
                        ar[4] = message_all;
                        ar[5] = status_active;
                        ar[6] = license_count;

                    }
                } else {
                    // no user found
                    ar=null;
                    // ar was set to null on the line above, so the field on this instance also
                    // stays null after the call, not just the returned value.
                    return ar;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }catch (Exception e)
        {
        }

        return ar;
    }


}
