/*
 * Fetches the "alarm_info" values of one device from a web endpoint on the calling thread, posting
 * "TableName" as the lowercased id plus "_SETTINGS". The reply is read only when "success" is 1,
 * and the last element of "products" wins. The result goes into slot 0 of the field array ar,
 * which is itself returned; the other nine slots stay null.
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

public class GetAlarmLOG {

    final String LOG_TAG = "myLogs";
    String[] ar = new String[10];

    public  String[] GetAlarmInfo(String DeviceID)
    {
        String TAG_SUCCESS = "success";
        String TAG_PRODUCT = "products";
        try {
            String TAG_ALARMINFO = "alarm_info";
            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_addACC = "https://tracker.example/GET_ALARM_LOG.php";
            ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            // For example, device id "Unit7" is sent as "unit7_SETTINGS".
            params2.add(new BasicNameValuePair("TableName", DeviceID.toLowerCase() + "_SETTINGS"));
            JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_addACC, "POST", params2);
            try {
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {

                    JSONArray products = json.getJSONArray(TAG_PRODUCT);
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);
                        String AlarmInfo = c.getString(TAG_ALARMINFO);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_ALARMINFO, AlarmInfo);
                        productsList.add(map);
                        ar[0] = AlarmInfo;

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        catch (Exception ex){}

        // If the request or parsing fails, ar comes back as it was, so slot 0 keeps a value from
        // an earlier call on the same instance or stays null.
        return  ar;
    }


}
