/*
 * Posts alarm information for a car to SEND_ALARM.php under the key "alarm_info", running the
 * request on the calling thread. The table name is CarID in lowercase plus "_SETTINGS". Exceptions
 * are caught and printed, and the method returns normally either way.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class send_to_server_alarm {


    public void send_alarm(String CarID, String alarm){
        try {
            // Building Parameters
            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_dell = "https://api.example/SEND_ALARM.php";
            List<NameValuePair> params77 = new ArrayList<NameValuePair>();
            params77.add(new BasicNameValuePair("TableName", CarID.toLowerCase()+"_SETTINGS"));
            params77.add(new BasicNameValuePair("alarm_info", alarm));
            jsonParser.makeHttpRequest(url_create_create_request_dell,
                    "POST", params77);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
