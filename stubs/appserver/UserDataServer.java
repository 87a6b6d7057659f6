package appserver;

import com.ds.voicechat.cocos.MobileData;
import com.ds.voicechat.utils.DESUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small stand-in for the app server's "getUserData" call (the real server can't be reached), on
 * 127.0.0.1: the request's data is the app's DES-encrypted JSON; the answer gives, of the users it
 * holds, those asked for ("pdsuid") with the fields asked for ("mget"), as {"data": {id: {...}}}.
 */
public class UserDataServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();

    public UserDataServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL the app's FloatingView.baseUrl is to point at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void putUser(String id, String name, String headimgurl, String remarks) {
        Map<String, String> user = new HashMap<>();
        user.put("name", name);
        user.put("headimgurl", headimgurl);
        user.put("remarks", remarks);
        users.put(id, user);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int status = 200;
        String body;
        try {
            if (!"getUserData".equals(query.get("tid"))) {
                throw new IllegalArgumentException("unknown tid");
            }
            Map<String, List<String>> request = new Gson().fromJson(DESUtil.decryptDES(query.get("data"), MobileData.KEY),
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            Map<String, Map<String, String>> found = new HashMap<>();
            for (String id : request.get("pdsuid")) {
                Map<String, String> user = users.get(id);
                if (user != null) {
                    Map<String, String> fields = new HashMap<>();
                    for (String field : request.get("mget")) {
                        fields.put(field, user.getOrDefault(field, ""));
                    }
                    found.put(id, fields);
                }
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("data", found);
            body = new Gson().toJson(answer);
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
