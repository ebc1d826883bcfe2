/*
 * Fetches the license record bound to a car ID and returns its id in slot 0 and its end date in
 * slot 1 of the ar field. GelMyLicense lower-cases the ID, posts it as the table name and, when
 * success is 1, copies those two fields from each row, so the last row wins. The array is not
 * reallocated per call, so on failure the slots keep whatever an earlier call on the same instance
 * wrote, or null.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_from_server_find_my_license {
    final String LOG_TAG = "myLogs";
    String[] ar = new String[50];




    public get_from_server_find_my_license()
    {}

    public  String[] GelMyLicense(String myCarID)
    {
        String TAG_SUCCESS = "success";
        String TAG_PRODUCT = "products";
        String TAG_id = "id";
        String TAG_DATE_END = "date_end";



        try {

            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_addACC = "https://tracker.example/FINDE_MY_LICENSE.php";


            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // myCarID must be non-null. A null throws here, the outer catch absorbs it, and the
            // array is returned unchanged.
            params.add(new BasicNameValuePair("TableName", myCarID.toLowerCase()));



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
                        JSONObject c = products.getJSONObject(i);

                        ar[0] = c.getString(TAG_id);
                        ar[1] = c.getString(TAG_DATE_END);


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
