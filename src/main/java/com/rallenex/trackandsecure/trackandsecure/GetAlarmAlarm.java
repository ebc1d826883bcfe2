/*
 * Fetches the alarm setting of one car from a web endpoint on the calling thread and returns it as
 * a string. The request posts "TableName" as the lowercased id plus "_SETTINGS". When the reply
 * has "success" equal to 1, the "alarm_alarm" value of each element of "products" is read in turn
 * and the last one is returned; otherwise the result is an empty string.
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

public class GetAlarmAlarm {
    String[] ar = new String[10];


    /**
     * Has a return type, so it is a plain method that shares the class name, not a constructor.
     */
    public String GetAlarmAlarm(String CarId) {

        String AlarmInfo = "";
        String TAG_SUCCESS = "success", TAG_PRODUCT = "products";
        try {
            String TAG_ALARM_ALARM = "alarm_alarm";
            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_addACC = "https://tracker.example/GET_ALARM_ALARM.php";
            ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            params2.add(new BasicNameValuePair("TableName", CarId.toLowerCase() + "_SETTINGS"));
            JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_addACC, "POST", params2);
            try {
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {

                    JSONArray products = json.getJSONArray(TAG_PRODUCT);
                    // Each element overwrites AlarmInfo and ar[0], so for products holding "a"
                    // then "b" the method returns "b".
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);
                        AlarmInfo = c.getString(TAG_ALARM_ALARM);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_ALARM_ALARM, AlarmInfo);
                        productsList.add(map);
                        ar[0] = AlarmInfo;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        catch (Exception ex)
        {

        }
        return  AlarmInfo;
    }
}
