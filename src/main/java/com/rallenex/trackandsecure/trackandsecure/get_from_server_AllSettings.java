/*
 * Fetches one device's settings row from the server and flattens it into a fixed-slot string
 * array. Get_All_Settings lower-cases the device ID and adds the "_SETTINGS" suffix to form the
 * table name. It posts that name through JSONParser and, when "success" is 1, copies the fields of
 * each element of "products" into slots 0 to 9 of the ar field. The array is allocated afresh at
 * the start of every call, so an array returned earlier is never written to again. Slots the call
 * does not fill stay null.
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

public class get_from_server_AllSettings {
    final String LOG_TAG = "myLogs";
    /**
     * Result buffer of 50 slots, of which only 0 to 9 are ever written; each call replaces it with
     * a new array of the same length.
     */
    String[] ar = new String[50];


    public get_from_server_AllSettings()
    {}

    /**
     * Returns the settings array for the given device ID. If the request fails, the JSON is
     * malformed, or success is not 1, the array comes back with null in every slot that was not
     * filled. A null MyDeviceID throws inside the outer try, is absorbed there, and also yields an
     * all-null array.
     */
    public  String[] Get_All_Settings(String MyDeviceID)
    {
        ar = new String[ar.length];

        String TAG_SUCCESS = "success";
        String TAG_PRODUCT = "products";
        String TAG_CLEAR_DB = "clear_db";
        String TAG_STATUS_MOVING = "status_moving";
        String TAG_PROECT_MODE = "protect_mode";
        String TAG_SHOW_FOR_DATE = "show_for_date";
        String TAG_SHOW_ALL_DATE = "show_all_dates";
        String TAG_STATUS = "status_onlineofline";
        String TAG_CURRENT_LAT = "lat";
        String TAG_CURRENT_LON = "lon";
        String TAG_CURRENT_SPEED = "currentspeed";

        try {

            String TAG_INFO = "info";


            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_addACC = "https://tracker.example/GET_ALL_SETTINGS.php";


            ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Table name example: device ID "AB12" becomes "ab12_SETTINGS".
            params.add(new BasicNameValuePair("TableName", MyDeviceID.toLowerCase() + "_SETTINGS"));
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
                        // Every row writes the same slots, so when the server returns several rows
                        // only the last row's values remain in the array.
                        JSONObject c = products.getJSONObject(i);

                        String clear_db = c.getString(TAG_CLEAR_DB);
                        String status_moving = c.getString(TAG_STATUS_MOVING);
                        String protect_mode = c.getString(TAG_PROECT_MODE);
                        String status_show_for_date = c.getString(TAG_SHOW_FOR_DATE);
                        String status_show_all_date = c.getString(TAG_SHOW_ALL_DATE);
                        String status_onlineofline = c.getString(TAG_STATUS);
                        String lat = c.getString(TAG_CURRENT_LAT);
                        String lon = c.getString(TAG_CURRENT_LON);
                        String currentspeed = c.getString(TAG_CURRENT_SPEED);

                        String info = c.getString(TAG_INFO);

                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_CLEAR_DB, clear_db);
                        map.put(TAG_STATUS_MOVING, status_moving);
                        map.put(TAG_PROECT_MODE, protect_mode);
                        map.put(TAG_SHOW_FOR_DATE, status_show_for_date);
                        map.put(TAG_SHOW_ALL_DATE, status_show_all_date);
                        map.put(TAG_STATUS, status_onlineofline);
                        map.put(TAG_CURRENT_LAT, lat);
                        map.put(TAG_CURRENT_LON, lon);
                        map.put(TAG_CURRENT_SPEED, currentspeed);

                        map.put(TAG_INFO, info);


                        // adding HashList to ArrayList
                        productsList.add(map);

                        // Online status is normalised to "1" or "0", so any other integer, e.g. 2,
                        // gives "0". A non-numeric value throws NumberFormatException, which the
                        // outer catch absorbs, so the remaining slots for that row are never
                        // written.
                        if(Integer.parseInt(status_onlineofline) == 1)
                        {
                            ar[0] = "1";
                        }
                        else {ar[0] = "0";}

                        // Slot layout that callers index into: 1 moving status, 2 clear_db, 3
                        // protect mode, 4 show-for-date, 5 speed, 6 latitude, 7 longitude, 8
                        // show-all-dates, 9 info.
                        ar[1] = status_moving;
                        ar[2] = clear_db;
                        ar[3] = protect_mode;
                        ar[4] = status_show_for_date;
                        ar[5] = currentspeed;
                        ar[6] = lat;
                        ar[7] = lon;
                        ar[8] = status_show_all_date;
                        ar[9] = info;

                    }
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
