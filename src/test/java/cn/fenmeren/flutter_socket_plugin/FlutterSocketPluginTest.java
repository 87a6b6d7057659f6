/*
 * Robolectric tests of FlutterSocketPlugin's two method channels, each run against a local TCP
 * server. Calls go in through the FlutterView as if from Dart, and answers are read back from the
 * view's record of what it sent. A test starts a Server, then creates and connects a socket on a
 * channel. It then checks the frames written, the replies passed up and the disconnect notices.
 * Teardown disconnects both channels before destroying the activity.
 */
package cn.fenmeren.flutter_socket_plugin;

import static com.ds.voicechat.MainHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import io.flutter.app.FlutterActivity;
import io.flutter.view.FlutterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FlutterSocketPluginTest {

    /**
     * The game and hall channel names; the tests expect them to write message types 1 and 2.
     */
    private static final String GAME = "flutter_socket_plugin";
    private static final String HALL = "flutter_socket_public_plugin";
    private ActivityController<FlutterActivity> host;
    private FlutterView dart;

    @Before
    public void register() {
        host = Robolectric.buildActivity(FlutterActivity.class).setup();
        FlutterSocketPlugin.registerWith(host.get().registrarFor(FlutterSocketPlugin.class.getName()));
        dart = host.get().getFlutterView();
    }

    @After
    public void close() {
        // Both channels are told to disconnect even when a test used only one, so no socket
        // outlives its test.
        call(GAME, "try_disconnect", null);
        call(HALL, "try_disconnect", null);
        host.pause().stop().destroy();
    }

    private void call(String channel, String method, Object arguments) {
        dart.callFromDart(channel, method, arguments, null);
    }

    private Object received(String channel, String method) throws InterruptedException {
        // Waits through MainHost.await until a matching send appears, then returns its arguments.
        await(() -> find(channel, method) != null);
        return find(channel, method);
    }

    private Object find(String channel, String method) {
        // Returns the first match, so a method sent twice on a channel yields its earliest
        // arguments.
        for (FlutterView.Sent sent : dart.sent) {
            if (sent.channel.equals(channel) && sent.method.equals(method)) {
                return sent.arguments;
            }
        }
        return null;
    }

    /** The app's frame: total length in bytes 0-1, low byte first, then the body. */
    private static byte[] frame(String body) {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        byte[] f = new byte[4 + b.length];
        // Bytes 2-3, the type, stay 0. For example {"tid" : 3} is 11 bytes, so the total is 15:
        // f[0] = 15 and f[1] = 0.
        f[0] = (byte) f.length;
        f[1] = (byte) (f.length >> 8);
        System.arraycopy(b, 0, f, 4, b.length);
        return f;
    }

    /** A server of the test's own that keeps what it reads, frame by frame. */
    private static final class Server implements AutoCloseable {
        /**
         * Port 0 takes any free port, which address reads back later; the server listens on
         * loopback only.
         */
        final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        /**
         * Written by the reader thread and read by the test thread, hence copy-on-write lists and
         * a volatile client.
         */
        final List<String> bodies = new CopyOnWriteArrayList<>();
        final List<Integer> types = new CopyOnWriteArrayList<>();
        volatile Socket client;

        Server() throws Exception {
            new Thread(() -> {
                try {
                    client = server.accept();
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    // The loop ends only by an exception, which closing the sockets raises; that
                    // is how the reader thread stops.
                    while (true) {
                        byte[] header = new byte[4];
                        in.readFully(header);
                        int total = (header[0] & 0xFF) + (header[1] & 0xFF) * 256;
                        byte[] body = new byte[total - 4];
                        in.readFully(body);
                        // The type comes from bytes 2-3, low byte first, just as the total comes
                        // from bytes 0-1.
                        types.add((header[2] & 0xFF) + (header[3] & 0xFF) * 256);
                        bodies.add(new String(body, StandardCharsets.UTF_8));
                    }
                } catch (Exception ignored) {
                }
            }).start();
        }

        void send(byte[] frame) throws Exception {
            // Needs an accepted client, so tests call it only after "connected" has arrived.
            client.getOutputStream().write(frame);
            client.getOutputStream().flush();
        }

        @Override
        public void close() throws Exception {
            server.close();
            if (client != null) client.close();
        }
    }

    private Map<String, Object> address(Server server) {
        Map<String, Object> args = new HashMap<>();
        args.put("host", "127.0.0.1");
        // The port the server actually bound.
        args.put("port", server.server.getLocalPort());
        args.put("timeout", 3);
        return args;
    }

    private void roundTrip(String channel, int type) throws Exception {
        try (Server server = new Server()) {
            call(channel, "create_socket", address(server));
            call(channel, "try_connect", null);
            assertEquals("connected", received(channel, "connected"));

            Map<String, Object> message = new HashMap<>();
            message.put("tid", 7);
            message.put("text", "你好");
            call(channel, "send_message", message);
            await(() -> !server.bodies.isEmpty());
            // The body must equal Gson's JSON of the same map; both encodings iterate one HashMap,
            // so the key order matches.
            assertEquals(new Gson().toJson(message), server.bodies.get(0));
            assertEquals(type, (int) server.types.get(0));

            byte[] reply = frame("{\"tid\" : 8, \"ok\" : true}");
            server.send(reply);
            // The reply comes up whole, header included, as bytes.
            assertArrayEquals(reply, (byte[]) received(channel, "receive_message"));

            call(channel, "connect_dis", null);
            assertEquals("connect_cut", received(channel, "disconnect"));
        }
    }

    @Test
    public void gameChannelConnectsSendsReceivesAndDisconnects() throws Exception {
        roundTrip(GAME, 1);
    }

    @Test
    public void hallChannelConnectsSendsReceivesAndDisconnects() throws Exception {
        roundTrip(HALL, 2);
    }

    @Test
    public void createWithoutHostOrPortAnswersError() {
        Map<String, Object> args = new HashMap<>();
        args.put("host", "127.0.0.1");
        call(GAME, "create_socket", args);
        // Uses find rather than received, because the error must already be sent when
        // create_socket returns.
        assertEquals("{error_message=Host or port is required.}", find(GAME, "error"));
    }

    @Test
    public void serverHeartbeatIsNotAMessageAndBothConnectionsStandApart() throws Exception {
        try (Server game = new Server(); Server hall = new Server()) {
            call(GAME, "create_socket", address(game));
            call(GAME, "try_connect", null);
            call(HALL, "create_socket", address(hall));
            call(HALL, "try_connect", null);
            received(GAME, "connected");
            received(HALL, "connected");

            // The tid 0 frame goes first on the same stream, so once the tid 3 frame has arrived
            // the heartbeat has been handled and a count of one is final.
            game.send(frame("{\"tid\" : 0}"));
            byte[] data = frame("{\"tid\" : 3}");
            game.send(data);
            assertArrayEquals(data, (byte[]) received(GAME, "receive_message"));
            long frames = dart.sent.stream().filter(s -> s.method.equals("receive_message")).count();
            assertEquals(1, frames);

            // Closing only the hall server must cut the hall connection while the game channel
            // reports no disconnect.
            hall.close();
            assertEquals("connect_cut", received(HALL, "disconnect"));
            assertEquals(null, find(GAME, "disconnect"));
        }
    }
}
