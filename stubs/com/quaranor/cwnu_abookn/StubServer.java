/*
 * Stand-in for the school's two servers (the main server behind MainURL and the notice server
 * behind psurl), which can't be had here. It listens on loopback, port 18080, the port of the
 * strings mainurl and psurl, and speaks the app's protocol: form fields encrypted with the
 * project's own kisa, replies encrypted the same way.
 */
package com.quaranor.cwnu_abookn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static final int PORT = 18080;

    /** The absence requests that were kept, as the JSON that gongil sent. */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** For each notice number, the user ids that read it. */
    public final Map<String, List<String>> readers = Collections.synchronizedMap(new HashMap<String, List<String>>());

    private final Map<String, String[]> notices = new HashMap<String, String[]>();
    private final kisa shinc = new kisa();
    private HttpServer server;

    /** Loads the notices (number, writer's id, writer's phone) and starts listening. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        for (String line : Files.readAllLines(Paths.get("stubs/notices.csv"), StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (f.length == 3) {
                s.notices.put(f[0].trim(), new String[]{f[1].trim(), f[2].trim()});
            }
        }
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        s.server.createContext("/e_d_new/sendmchk_gongil_add", s::gongilAdd);
        s.server.createContext("/ps/psread", s::psread);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void gongilAdd(HttpExchange ex) throws IOException {
        String xmsg = "Fail";
        if (ex.getRequestHeaders().getFirst("Cookie") == null) {
            xmsg = "NoLogin";
        } else {
            try {
                JSONObject req = new JSONObject(shinc.sdecrypt(form(ex).getOrDefault("key", "")));
                JSONArray rno = req.optJSONArray("drnoList");
                if (req.has("drid") && rno != null && rno.length() > 0) {
                    requests.add(req);
                    System.out.println("stub: absence request kept " + req);
                    xmsg = "Ok";
                }
            } catch (JSONException e) {
                // not the JSON that gongil sends: the reply stays Fail
            }
        }
        reply(ex, "{\"xidedu\":{\"xmsg\":" + JSONObject.quote(xmsg) + "}}");
    }

    private void psread(HttpExchange ex) throws IOException {
        String status = "400";
        JSONArray list = new JSONArray();
        try {
            JSONObject req = new JSONObject(shinc.sdecrypt(form(ex).getOrDefault("param", ""))).getJSONObject("xidps");
            String num = req.optString("nuser_no");
            String[] writer = notices.get(num);
            status = "404";
            if (writer != null) {
                readers.computeIfAbsent(num, k -> Collections.synchronizedList(new ArrayList<String>()))
                        .add(req.optString("user_id"));
                list.put(new JSONObject().put("write_user", writer[0]).put("write_phone", writer[1]));
                status = "200";
            }
        } catch (JSONException e) {
            // not the JSON that hNoticeView sends: the status stays 400
        }
        reply(ex, "{\"xidps\":{\"status\":\"" + status + "\",\"resultList\":" + list + "}}");
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    private void reply(HttpExchange ex, String json) throws IOException {
        byte[] body = shinc.sencrypt(json).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
