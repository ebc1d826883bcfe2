package com.rallenex.trackandsecure.trackandsecure;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends the form parameters to a server script and returns its JSON answer, or null when there is
 * none. The system property "trackandsecure.server" (for example http://127.0.0.1:8765) replaces
 * the scheme and host of every URL the code names, so that runs and tests reach a server here.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        String server = System.getProperty("trackandsecure.server");
        if (server != null && !server.isEmpty()) {
            url = server + url.replaceFirst("^[a-z]+://[^/]*", "");
        }
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair p : params) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
            if (method.equals("GET") && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod(method);
            if (method.equals("POST")) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = con.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e);
            return null;
        }
    }
}
