/*
 * Posts the latest position, moving state and speed, read from static fields of startGPSandDB, to
 * SEND_PARAMS.php on the calling thread. It then sets the speed and moving state to zero, so the
 * next call sends only values set after this one.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class send_to_server_Params {

    public void send_params(String CarID) {
        try {


            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_dell = "https://api.example/SEND_PARAMS.php";
            List<NameValuePair> params4 = new ArrayList<NameValuePair>();
            params4.add(new BasicNameValuePair("TableName", CarID.toLowerCase() + "_SETTINGS"));
            // A latitude of exactly 0 counts as no position, and both lat and lon are then sent as
            // "no" instead of numbers.
            if (startGPSandDB.CurrentLat != 0d) {
                params4.add(new BasicNameValuePair("lat", String.valueOf(startGPSandDB.CurrentLat)));
                params4.add(new BasicNameValuePair("lon", String.valueOf(startGPSandDB.CurrentLon)));
            } else {
                params4.add(new BasicNameValuePair("lat", "no"));
                params4.add(new BasicNameValuePair("lon", "no"));
            }
            params4.add(new BasicNameValuePair("status_moving", String.valueOf(startGPSandDB.car_is_move)));
            params4.add(new BasicNameValuePair("currentspeed", String.valueOf(startGPSandDB.CurrentSpeed)));
            jsonParser.makeHttpRequest(url_create_create_request_dell,
                    "POST", params4);
            // Reached only if the request did not throw, so after a failure the old speed and
            // moving state stay for the next call.
            startGPSandDB.CurrentSpeed = 0;
            startGPSandDB.car_is_move = 0;
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
