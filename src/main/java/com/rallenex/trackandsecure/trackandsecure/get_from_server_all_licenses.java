/*
 * Downloads the license records for the current account and returns them as a list of maps.
 * GetAllLicensies reads the account key from Start.MyCarIDCleared and posts it as the table name.
 * For each element of "products" it builds a map with the keys id, date_end, who_by, who_use and
 * used. Every exit returns the list built so far, which may be empty, and never null.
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

public class get_from_server_all_licenses {
    final String LOG_TAG = "myLogs";
    String[] ar = new String[50];
    String MyGmail;

    public get_from_server_all_licenses()
    {}

    public  ArrayList<HashMap<String, String>> GetAllLicensies()
    {
        // The key is read from Start at call time rather than passed in, so Start.MyCarIDCleared
        // must be set before this method runs.
        MyGmail = Start.MyCarIDCleared;

        String TAG_SUCCESS = "success";
        String TAG_PRODUCT = "products";
        String TAG_id = "id";
        String TAG_DATE_END = "date_end";
        String TAG_WHO_BY = "who_by";
        String TAG_WHO_USE = "who_use";
        String TAG_USED = "used";


        // Declared outside the try so that rows collected before an exception survive and are
        // returned at the end.
        ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();


        try {

            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_addACC = "https://tracker.example/GET_ALL_LICENSES.php";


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
                        // A row missing any of the five keys throws JSONException, which ends the
                        // loop. Rows added before it stay in the list.
                        JSONObject c = products.getJSONObject(i);

                        String id = c.getString(TAG_id);
                        String date_end = c.getString(TAG_DATE_END);
                        String who_by = c.getString(TAG_WHO_BY);
                        String who_use = c.getString(TAG_WHO_USE);
                        String used = c.getString(TAG_USED);


                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_id, id);
                        map.put(TAG_DATE_END, date_end);
                        map.put(TAG_WHO_BY, who_by);
                        map.put(TAG_WHO_USE, who_use);
                        map.put(TAG_USED, used);

                        // adding HashList to ArrayList
                        productsList.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }catch (Exception e)
        {
        }

        return productsList;
    }


}
