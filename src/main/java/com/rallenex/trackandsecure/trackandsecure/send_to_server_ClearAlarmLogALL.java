/*
 * Posts a clear-log request for one car to SEND_CLEARLOG_ALL.php, synchronously on the calling
 * thread. The table name is the car id in lowercase plus "_SETTINGS", so "Car7" becomes
 * "car7_SETTINGS". Any exception, including one from a null CarID, is caught here and not passed
 * to the caller.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class send_to_server_ClearAlarmLogALL {
    public void send_clearAll(String CarID,String clear_db){
        try {
            // Building Parameters
            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_dell = "https://api.example/SEND_CLEARLOG_ALL.php";
            List<NameValuePair> params4 = new ArrayList<NameValuePair>();
            params4.add(new BasicNameValuePair("TableName", CarID.toLowerCase()+"_SETTINGS"));
            params4.add(new BasicNameValuePair("clear_db", clear_db));
            jsonParser.makeHttpRequest(url_create_create_request_dell,
                    "POST", params4);
        }catch (Exception e){
            e.getStackTrace();
        }

    }
}
