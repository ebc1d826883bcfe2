/*
 * Posts an alarm status for a car to ALARM_ALARM.php under the key "alarm_alarm", on the calling
 * thread. The table name follows the shared pattern of CarID in lowercase plus "_SETTINGS", so
 * "ABC" becomes "abc_SETTINGS". Any exception is caught inside, so callers get neither a result
 * nor an error.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class send_to_server_alarm_alarm {
    public send_to_server_alarm_alarm() {
    }

    public void SendAlarmAlarm(String CarID, String status){
        try {
            // Building Parameters
            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_dell = "https://api.example/ALARM_ALARM.php";
            List<NameValuePair> params7 = new ArrayList<NameValuePair>();
            params7.add(new BasicNameValuePair("TableName", CarID.toLowerCase() + "_SETTINGS"));
            params7.add(new BasicNameValuePair("alarm_alarm", status));
            jsonParser.makeHttpRequest(url_create_create_request_dell,
                    "POST", params7);
        }catch (Exception e){
            e.getStackTrace();
        }

    }
}
