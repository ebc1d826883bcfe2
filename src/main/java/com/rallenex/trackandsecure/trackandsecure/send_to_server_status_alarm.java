package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// Sends the security mode of a device (protect_mode): "1" on, "0" off, "2" and "3" ask it to turn on or off
public class send_to_server_status_alarm {

    public void SendStatusAlarm(String CarID, String status){
        try {
            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_dell = "https://api.example/SEND_STATUS_ALARM.php";
            List<NameValuePair> params77 = new ArrayList<NameValuePair>();
            params77.add(new BasicNameValuePair("TableName", CarID.toLowerCase()+"_SETTINGS"));
            params77.add(new BasicNameValuePair("protect_mode", status));
            jsonParser.makeHttpRequest(url_create_create_request_dell,
                    "POST", params77);
        }catch (Exception e)
        {
            e.getStackTrace();
        }
    }
}
