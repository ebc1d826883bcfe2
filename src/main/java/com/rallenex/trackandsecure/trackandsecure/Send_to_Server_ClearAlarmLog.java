/*
 * Posts alarm_info to a server endpoint for one car, naming the target table as the lowercased car
 * id plus "_SETTINGS", so "Car7" becomes "car7_SETTINGS". Every failure, including a null CarID,
 * is caught and printed and never reaches the caller.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//Отправляет информация на cервер об оменении данных в базе данных об объекте
public class Send_to_Server_ClearAlarmLog {
    public void send_status(String CarID,String alarm_info) {

        try {


            JSONParser jsonParser = new JSONParser();
            String url_create_create_request_dell = "https://tracker.example/SEND_CLEARLOG.php";

            List<NameValuePair> params4 = new ArrayList<NameValuePair>();

            params4.add(new BasicNameValuePair("TableName",CarID.toLowerCase()+"_SETTINGS"));
            params4.add(new BasicNameValuePair("alarm_info",alarm_info));


            jsonParser.makeHttpRequest(url_create_create_request_dell,
                    "POST", params4);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
