/*
 * Posts an info string to a server endpoint for a target device, with TableName built from the
 * lowercased device id plus "_SETTINGS", so "Phone2" gives "phone2_SETTINGS". Every exception,
 * including one from a null device id, is caught and printed.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Send_to_server_PointsSends {

    //Отправляет точки  отслеживания на сервер
    public void SendPointsSends(String SendToDeviceID,String info) {

        try {


            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_dell = "https://tracker.example/SEND_POINTS_SENDS.php";

            List<NameValuePair> params4 = new ArrayList<NameValuePair>();

            params4.add(new BasicNameValuePair("TableName", SendToDeviceID.toLowerCase()+"_SETTINGS"));
            params4.add(new BasicNameValuePair("info", info));


            jsonParser.makeHttpRequest(url_create_create_request_dell,
                    "POST", params4);
            // Clearing only empties this call's local parameter list.
            params4.clear();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
