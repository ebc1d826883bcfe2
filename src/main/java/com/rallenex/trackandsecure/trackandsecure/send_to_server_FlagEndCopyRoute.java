/*
 * Posts a status flag for a car to SEND_FLAG_COPY_ROUTE.php on the calling thread, under the key
 * "show_all_dates". The table name is CarID in lowercase with "_SETTINGS" appended, so "XY9" gives
 * "xy9_SETTINGS". Exceptions are caught here and not rethrown.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class send_to_server_FlagEndCopyRoute {
    public send_to_server_FlagEndCopyRoute() {
    }

    public void SendToServerFlag(String status, String CarID){
        try {
            // Building Parameters
            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_dell = "https://api.example/SEND_FLAG_COPY_ROUTE.php";
            List<NameValuePair> params4 = new ArrayList<NameValuePair>();
            params4.add(new BasicNameValuePair("TableName", CarID.toLowerCase()+"_SETTINGS"));
            params4.add(new BasicNameValuePair("show_all_dates", status));
            jsonParser.makeHttpRequest(url_create_create_request_dell,
                    "POST", params4);
        }catch (Exception e){
            e.getStackTrace();
        }

    }
}
