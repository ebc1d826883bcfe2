/*
 * Registers a device with the server by posting one row of user data to SEND_ALL_USERS.php,
 * synchronously on the calling thread. Both overloads build the same fields: the email from
 * Start.MyGmail, the device id in lowercase as car_id, and fixed starting license values. When
 * Start.MyGmail is empty a placeholder email is sent instead, so the email field is never empty.
 * Exceptions, including those from a null MyGmail or a null device id, are caught inside and not
 * rethrown.
 */
package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class send_to_server_all_users {
        public void SendMyInfo(String MydeviceId)
        {
            try{
                JSONParser jsonParser = new JSONParser();
                String url_create_create_request_dell = "https://api.example/SEND_ALL_USERS.php";
                // Equality with the empty string selects the placeholder branch. The two branches
                // differ only in the email value.
                if (Start.MyGmail.equals("")){
                    List<NameValuePair> params4 = new ArrayList<NameValuePair>();
                    params4.add(new BasicNameValuePair("email", "no email"));
                    // The device id is sent in lowercase, so "AbC" reaches the server as "abc".
                    params4.add(new BasicNameValuePair("car_id", MydeviceId.toLowerCase()));
                    //license
                    params4.add(new BasicNameValuePair("license", "free"));
                    // This method always sends license "free", license_list "0", message_to_all
                    // "0", active_status "1" and license_count "0".
                    params4.add(new BasicNameValuePair("license_list", "0"));
                    params4.add(new BasicNameValuePair("message_to_all", "0"));
                    params4.add(new BasicNameValuePair("active_status", "1"));
                    params4.add(new BasicNameValuePair("license_count", "0"));


                    // The POST runs on the current thread, so the caller blocks until JSONParser
                    // returns. The response is not read.
                    jsonParser.makeHttpRequest(url_create_create_request_dell, "POST", params4);
                }
                else {
                    List<NameValuePair> params4 = new ArrayList<NameValuePair>();
                    params4.add(new BasicNameValuePair("email", Start.MyGmail));
                    params4.add(new BasicNameValuePair("car_id", MydeviceId.toLowerCase()));
                    //license
                    params4.add(new BasicNameValuePair("license", "free"));
                    params4.add(new BasicNameValuePair("license_list", "0"));
                    params4.add(new BasicNameValuePair("message_to_all", "0"));
                    params4.add(new BasicNameValuePair("active_status", "1"));
                    params4.add(new BasicNameValuePair("license_count", "0"));
                    jsonParser.makeHttpRequest(url_create_create_request_dell, "POST", params4);

                }
            }
            catch (Exception e)
            {
                e.getStackTrace();
            }

        }

        /**
         * Sends the same fields as the one-argument version. The only difference is that an empty
         * Start.MyGmail is replaced by a placeholder in email form rather than the text "no
         * email".
         */
        public void SendMyInfo(String MydeviceId,String License)
        {
            try {
                JSONParser jsonParser = new JSONParser();
                String url_create_create_request_dell = "https://api.example/SEND_ALL_USERS.php";
                if (Start.MyGmail.equals("")){
                    List<NameValuePair> params4 = new ArrayList<NameValuePair>();
                    params4.add(new BasicNameValuePair("email", "no.email@gmail.com"));
                    params4.add(new BasicNameValuePair("car_id", MydeviceId.toLowerCase()));
                    //license
                    params4.add(new BasicNameValuePair("license", "free"));
                    params4.add(new BasicNameValuePair("license_list", "0"));
                    params4.add(new BasicNameValuePair("message_to_all", "0"));
                    params4.add(new BasicNameValuePair("active_status", "1"));
                    params4.add(new BasicNameValuePair("license_count", "0"));

                    jsonParser.makeHttpRequest(url_create_create_request_dell, "POST", params4);
                }
                else {
                    List<NameValuePair> params4 = new ArrayList<NameValuePair>();
                    params4.add(new BasicNameValuePair("email", Start.MyGmail));
                    params4.add(new BasicNameValuePair("car_id", MydeviceId.toLowerCase()));
                    //license
                    params4.add(new BasicNameValuePair("license", "free"));
                    params4.add(new BasicNameValuePair("license_list", "0"));
                    params4.add(new BasicNameValuePair("message_to_all", "0"));
                    params4.add(new BasicNameValuePair("active_status", "1"));
                    params4.add(new BasicNameValuePair("license_count", "0"));
                    jsonParser.makeHttpRequest(url_create_create_request_dell, "POST", params4);
                }
            }catch (Exception e){
                e.getStackTrace();
            }

        }
}
