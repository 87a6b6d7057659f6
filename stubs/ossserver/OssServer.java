/*
 * Serves on a free loopback port and keeps objects in memory under "bucket/key" until close stops
 * the server.
 */
package ossserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small local replacement for the OSS object server (Alibaba Cloud can't be reached), on
 * 127.0.0.1: a signed PUT of "/bucket/key" (or "/key" with the bucket in the host name) stores the
 * object and answers its ETag; an unsigned request is refused (403). The "oss.endpoint" setting
 * points the app's OSS client at {@link #endpoint()}.
 */
public class OssServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public OssServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The object stored under "bucket/key", or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String host = exchange.getRequestHeaders().getFirst("Host");
        // A host whose first character is not a digit and which has a dot names the bucket by its
        // first label: host "pics.localhost" with path "a.png" gives "pics/a.png"; an IP host
        // keeps the bare path.
        String name = host != null && host.indexOf('.') > 0 && !Character.isDigit(host.charAt(0))
                ? host.substring(0, host.indexOf('.')) + "/" + path : path;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        // Only the "OSS " prefix is checked, unlike OSS, which verifies the signature.
        if (auth == null || !auth.startsWith("OSS ")) {
            answer(exchange, 403, "<Error><Code>AccessDenied</Code><Message>unsigned</Message></Error>");
        } else if (!"PUT".equals(exchange.getRequestMethod()) || !name.contains("/")) {
            answer(exchange, 405, "<Error><Code>MethodNotAllowed</Code><Message>only PUT object</Message></Error>");
        } else {
            objects.put(name, body);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            answer(exchange, 200, "");
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
