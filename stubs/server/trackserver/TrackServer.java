// Replacement for the app's tracking server (its PHP scripts can't be had). Plain Java on the JDK's
// HTTP server, holding everything in memory: it stores what the app's senders post, per device
// table, and answers the readers from what it holds, {"success":1,"products":[...]}, or
// {"success":0} where it holds nothing. Every licence script refuses.
// Run: java stubs/server/trackserver/TrackServer.java [port]   (default 8765)
package trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrackServer {
    static final List<String> LICENCE = Arrays.asList("CHECK_LICENSE", "GET_LICENSE", "FINDE_MY_LICENSE",
            "GET_ALL_LICENSES", "GET_OTHER_DEV_LICENSE", "SEND_LICENSE", "SEND_LICENSE_FREE", "SEND_LICENSE_NULL",
            "EMPTY_LICENSE", "REMOVE_LICENSE", "SET_LICENSE_COUNT");
    // The scripts that store their parameters in a device's <id>_SETTINGS row
    static final List<String> SETTINGS_WRITERS = Arrays.asList("SEND_ALARM", "ALARM_ALARM", "SEND_CLEARLOG",
            "SEND_CLEARLOG_ALL", "SEND_PARAMS", "SEND_DATE", "SEND_FLAG_COPY_ROUTE", "SEND_POINTS_SENDS",
            "SEND_STATUS_ALARM", "SEND_STATUS");
    static final String[] SETTINGS_DEFAULTS = {"clear_db", "0", "status_moving", "0", "protect_mode", "0",
            "show_for_date", "", "show_all_dates", "0", "status_onlineofline", "0", "lat", "no", "lon", "no",
            "currentspeed", "0", "info", "", "alarm_info", "", "alarm_alarm", "0"};
    static final String[] POINT = {"date", "time", "lat", "lon", "speed", "mins"};

    final Map<String, Map<String, String>> settings = new HashMap<>();
    final Map<String, List<Map<String, String>>> data = new HashMap<>();
    final Map<String, List<Map<String, String>>> trust = new HashMap<>();
    final Map<String, Map<String, String>> users = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Tracking server replacement on port " + port);
    }

    public static HttpServer start(int port) throws IOException {
        TrackServer store = new TrackServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> store.handle(exchange));
        server.start();
        return server;
    }

    void handle(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().replaceAll("^.*/|\\.php$", "");
        String form = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        if (body.size() > 0) form = body.toString(StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String answer;
        synchronized (this) {
            answer = answer(script, params);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String script, Map<String, String> params) {
        String table = params.remove("TableName");
        // SEND_ALL_USERS alone names no table: its row is keyed by car_id
        if ((table == null && !script.equals("SEND_ALL_USERS")) || LICENCE.contains(script)) return "{\"success\":0,\"message\":\"refused\"}";
        if (SETTINGS_WRITERS.contains(script)) {
            Map<String, String> row = settings.computeIfAbsent(table, t -> {
                Map<String, String> r = new LinkedHashMap<>();
                for (int i = 0; i < SETTINGS_DEFAULTS.length; i += 2) r.put(SETTINGS_DEFAULTS[i], SETTINGS_DEFAULTS[i + 1]);
                return r;
            });
            row.putAll(params);
            String device = table.replaceAll("_SETTINGS$", "");
            String date = params.get("show_for_date");
            if (date != null && date.contains(",")) {
                // a new request for a day's route: the asking device's copy starts empty
                data.remove(date.substring(date.indexOf(',') + 1).trim() + "_DATA");
            }
            String[] point = params.getOrDefault("info", "").split(";", -1);
            if (script.equals("SEND_POINTS_SENDS") && point.length == POINT.length) {
                Map<String, String> r = new LinkedHashMap<>();
                for (int i = 0; i < POINT.length; i++) r.put(POINT[i], point[i]);
                data.computeIfAbsent(device + "_DATA", t -> new ArrayList<>()).add(r);
            }
            return "{\"success\":1}";
        }
        switch (script) {
            case "GET_ALL_SETTINGS":
            case "GET_ALARM_ALARM":
            case "GET_ALARM_LOG":
                return products(settings.containsKey(table) ? List.of(settings.get(table)) : null);
            case "GET_DATA":
                return products(data.get(table));
            case "SEND_ALL_USERS":
                users.put(params.get("car_id"), params);
                return "{\"success\":1}";
            case "GET_ALL_USERS":
                return products(users.containsKey(table) ? List.of(users.get(table)) : null);
            case "create_request_addACC": {
                List<Map<String, String>> rows = trust.computeIfAbsent(table, t -> new ArrayList<>());
                rows.removeIf(r -> r.get("request_connect_acc").equals(params.get("request_connect_acc")));
                rows.add(params);
                return "{\"success\":1}";
            }
            case "GET_TREUST_STATUS":
                return products(trust.get(table));
            case "UPDATE_STATUS":
                for (Map<String, String> r : trust.getOrDefault(table, new ArrayList<>())) {
                    if (r.get("request_connect_acc").equals(params.get("request_connect_acc"))) r.put("status", "1");
                }
                return "{\"success\":1}";
            case "DELLET_TREUST_REQUEST":
            case "DELLET_TREUST_REQUEST1": {
                // the first drops only the requests still waiting (status 0), the second any
                boolean waitingOnly = script.equals("DELLET_TREUST_REQUEST");
                List<Map<String, String>> rows = trust.getOrDefault(table, new ArrayList<>());
                rows.removeIf(r -> r.get("request_connect_acc").equals(params.get("request_connect_acc"))
                        && (!waitingOnly || r.get("status").equals("0")));
                return "{\"success\":1}";
            }
            default:
                return "{\"success\":0,\"message\":\"unknown script\"}";
        }
    }

    static String products(List<Map<String, String>> rows) {
        if (rows == null || rows.isEmpty()) return "{\"success\":0,\"message\":\"nothing found\"}";
        StringBuilder json = new StringBuilder("{\"success\":1,\"products\":[");
        for (Map<String, String> row : rows) {
            json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
            boolean first = true;
            for (Map.Entry<String, String> e : row.entrySet()) {
                json.append(first ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                first = false;
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') q.append('\\').append(c);
            else if (c < 0x20) q.append(String.format("\\u%04x", (int) c));
            else q.append(c);
        }
        return q.append('"').toString();
    }
}
