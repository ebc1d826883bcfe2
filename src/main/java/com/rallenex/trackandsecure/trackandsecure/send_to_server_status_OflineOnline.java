package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// Sends the online status of a device (status_onlineofline): "1" online, "0" offline
public class send_to_server_status_OflineOnline {

    public void send_status(String CarID, String status){
        try {
            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_dell = "https://api.example/SEND_STATUS.php";
            List<NameValuePair> params77 = new ArrayList<NameValuePair>();
            params77.add(new BasicNameValuePair("TableName", CarID.toLowerCase()+"_SETTINGS"));
            params77.add(new BasicNameValuePair("status_onlineofline", status));
            jsonParser.makeHttpRequest(url_create_create_request_dell,
                    "POST", params77);
        }catch (Exception e)
        {
            e.getStackTrace();
        }
    }
}
