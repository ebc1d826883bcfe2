/*
 * Sends a license count for an account to the server on a background AsyncTask and then refreshes
 * the locally stored license count. SaveLicense copies its arguments into fields that the inner
 * task reads later, starts the task and returns at once without waiting. The task posts the two
 * values. It then asks get_from_server_all_licenses for the list of licenses and saves the size of
 * that list through sPreff under the key "haveLicense".
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class save_license {
    MyTask mt;
    Context con;
    String Carid;
    String license;

    String TAG_SUCCESS = "success";

    sPreff sPreff = new sPreff();




    /**
     * The fields must be set before execute because doInBackground reads Carid, license and con on
     * another thread. Calling this again before an earlier task reaches them overwrites the values
     * that task will send.
     */
    public void SaveLicense(String Email,String LicenseCount,Context cn)
    {
        con=cn;
        Carid = Email;
        license=LicenseCount;
        mt = new MyTask();
        if (!mt.isCancelled()) mt.execute();
        else {
            mt.cancel(false);
            mt = new MyTask();
            mt.execute();
        }
    }





    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {


            try {

                // Building Parameters
                JSONParser jsonParser = new JSONParser();
                String url_create_create_request_dell = "https://api.example/SET_LICENSE_COUNT.php";
                List<NameValuePair> params77 = new ArrayList<NameValuePair>();
                params77.add(new BasicNameValuePair("TableName", Carid));
                params77.add(new BasicNameValuePair("id", license));

                jsonParser.makeHttpRequest(url_create_create_request_dell,
                        "POST", params77);

                // Runs only when the POST did not throw, because any exception jumps to the catch
                // and skips the local refresh.
                GetCoutLicensies();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            if (isCancelled()) {
            }
            return null;
        }



        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mt.onCancelled();
        }



        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Executes on the background thread and stores the list size as text, so a list of three
         * entries saves "3" and an empty list saves "0".
         */
        public void GetCoutLicensies()
        {
            get_from_server_all_licenses get_from_server_all_licenses=new get_from_server_all_licenses();
            get_from_server_all_licenses.GetAllLicensies();
            ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
            productsList=get_from_server_all_licenses.GetAllLicensies();
            sPreff.SavePreff(con,"haveLicense", String.valueOf(productsList.size()));

        }
    }


}
