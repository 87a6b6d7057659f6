/*
 * Provides the same bridge as the public plugin, but on channel "flutter_socket_plugin", driving
 * the connection through EasySocket.getInstance() and tagging its senders with 1. registerWith
 * also registers FlutterSocketHomePlugin, so one registration wires up both channels, each with
 * its own handler. Dart calls create_socket to build options, try_connect to connect and subscribe
 * the listener, and then send_message. Connection events and whole frames return to Dart through
 * invoke. Here the reconnection manager's callbacks only log, and a disconnect is reported as
 * either connectFail or disconnect depending on isNeedReconnect.
 */
package cn.fenmeren.flutter_socket_plugin;

import com.easysocket.EasySocket;
import com.easysocket.config.EasySocketOptions;
import com.easysocket.connection.heartbeat.HeartManager;
import com.easysocket.connection.reconnect.AbsReconnection;
import com.easysocket.entity.OriginReadData;
import com.easysocket.entity.SocketAddress;
import com.easysocket.entity.basemsg.SuperSender;
import com.easysocket.interfaces.conn.ISocketActionListener;
import com.easysocket.interfaces.conn.SocketActionListener;
import com.easysocket.interfaces.io.IMessageProtocol;
import com.easysocket.utils.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class FlutterSocketPlugin implements MethodChannel.MethodCallHandler {

    /**
     * Static; written by registerWith and read by invoke inside the listener callbacks.
     */
    private static MethodChannel channel;
    private PluginRegistry.Registrar registrar;
    /**
     * Set only by a create_socket call carrying host and port; connectSocket reads it.
     */
    private EasySocketOptions options;

    private FlutterSocketPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), "flutter_socket_plugin");
        channel.setMethodCallHandler(new FlutterSocketPlugin(registrar));
        // Registers the second plugin on the same registrar, so Dart code using either channel
        // needs only this entry point.
        FlutterSocketHomePlugin.registerWith(registrar);
    }

    private void startHeartbeat() {
        // Runs on each successful connect, with an empty payload and tag 1, matching sendMessage.
        EasySocket.getInstance().startHeartBeat(new SuperSender(null, 1), new HeartManager.HeartbeatListener() {
            @Override
            public boolean isServerHeartbeat(OriginReadData originReadData) {
                //包体中含有 "tid" : 0 即视为服务器心跳
                String data = originReadData.getBodyString();
                try {
                    // An exact substring match that includes the spaces around the colon; any
                    // frame that fails it is passed on as data.
                    if (data.contains("\"tid\" : 0")) {
                        LogUtil.d("收到服务器心跳");
                        return true;
                    }
                } catch (Exception e) {
                    // Exceptions, for instance from a null body string, are printed, and false is
                    // returned.
                    e.printStackTrace();
                }

                return false;
            }
        });
    }

    private ISocketActionListener socketActionListener = new SocketActionListener() {
        //Socket断开连接。
        @Override
        public void onSocketDisconnect(SocketAddress socketAddress, Boolean isNeedReconnect) {
            super.onSocketDisconnect(socketAddress, isNeedReconnect);
            LogUtil.d("socket断开连接，是否需要重连：" + isNeedReconnect);
            // A disconnect that will be retried is reported to Dart as connectFail, the same as a
            // failed attempt; only a disconnect with no retry is reported as disconnect.
            if (isNeedReconnect) {
                invoke("connectFail", "disconnected");
            } else {
                invoke("disconnect", "connect_cut");
            }
        }

        //EasySokcet连接成功
        @Override
        public void onSocketConnSuccess(SocketAddress socketAddress) {
            super.onSocketConnSuccess(socketAddress);
            LogUtil.d("连接成功");
            // The heartbeat begins before "connected" reaches Dart.
            startHeartbeat();
            invoke("connected", "connected");
        }

        //EasySokcet连接失败。
        @Override
        public void onSocketConnFail(SocketAddress socketAddress, Boolean isNeedReconnect) {
            super.onSocketConnFail(socketAddress, isNeedReconnect);
            LogUtil.d("socket连接失败，是否需要重连：" + isNeedReconnect);
            invoke("connectFail", "disconnected");
        }

        //EasySokcet收到返回的数据。
        @Override
        public void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData) {
            super.onSocketResponse(socketAddress, originReadData);
            LogUtil.d("socket监听器收到数据=" + originReadData.getBodyString());
            // Header and body are joined in arrival order so Dart can read the length itself; for
            // example 4 + 20 bytes makes a 24-byte array.
            ByteBuffer buffer = ByteBuffer.allocate(originReadData.getHeaderData().length + originReadData.getBodyData().length);
            buffer.order(ByteOrder.BIG_ENDIAN);
            buffer.put(originReadData.getHeaderData());
            buffer.put(originReadData.getBodyData());
            invoke("receive_message", buffer.array());
        }
    };

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Unknown method names get notImplemented; the others run their action and then log it.
        switch (call.method) {
            case "create_socket":
                initSocketConfig(call);
                LogUtil.d("Flutter Socket Plugin -- create_socket");
                break;
            case "try_connect":
                connectSocket();
                LogUtil.d("Flutter Socket Plugin -- try_connect");
                break;
            case "send_message":
                sendMessage(call);
                LogUtil.d("Flutter Socket Plugin -- send_message");
                break;
            case "try_disconnect":
                EasySocket.getInstance().destroyConnection();
                LogUtil.d("Flutter Socket Plugin -- try_disconnect");
                break;
            case "connect_dis":
                // Passes false to disconnect, while try_disconnect uses destroyConnection;
                // connect_con reconnects with the options already given.
                EasySocket.getInstance().disconnect(false);
                LogUtil.d("Flutter Socket Plugin -- connect_dis");
                break;
            case "connect_con":
                EasySocket.getInstance().connect();
                LogUtil.d("Flutter Socket Plugin -- connect_con");
                break;
            default:
                result.notImplemented();
        }
    }

    private void initSocketConfig(MethodCall call) {
        Map<String, Object> arguments = call.arguments();
        if (arguments != null) {
            if (arguments.containsKey("host") && arguments.containsKey("port")) {
                String host = (String) arguments.get("host");
                // Direct casts mean port and timeout must be ints and host a string. Timeout
                // counts seconds, defaults to 30, and is multiplied into milliseconds below.
                int port = (int) arguments.get("port");
                int timeout = arguments.containsKey("timeout") ? (int) arguments.get("timeout") : 30;
                options = new EasySocketOptions.Builder()
                        // 通讯的编码方式
                        .setCharsetName("utf-8")
                        // 读取协议：4字节包头，前两字节（低位在前）为含包头的总长度
                        .setReaderProtocol(new IMessageProtocol() {
                            @Override
                            public int getHeaderLength() {
                                // 包头长度
                                return 4;
                            }

                            @Override
                            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                                // 从header中解析出数据区的长度
                                ByteBuffer buffer = ByteBuffer.allocate(header.length);
                                buffer.order(byteOrder);
                                buffer.put(header);
                                // The total length sits little-endian in bytes 0 and 1 and
                                // includes the 4-byte header. Example: 0x2C 0x01 gives 44 + 1 *
                                // 256 - 4 = 296 body bytes. Bytes 2 and 3 are not read, and the
                                // largest total, 65535, allows a 65531-byte body.
                                return byteToInt(buffer.get(0)) + byteToInt(buffer.get(1)) * 256 - 4;
                            }
                        })
                        // 设置服务器的IP和端口
                        .setSocketAddress(new SocketAddress(host, port))
                        // 设置连接超时(ms)
                        .setConnectTimeout(timeout * 1000)
                        // 发送消息的最大长度
                        .setMaxWriteBytes(5000)
                        // 设置心跳的频率
                        .setHeartbeatFreq(15 * 1000)
                        // 设置重连策略
                        .setReconnectionManager(new AbsReconnection() {
                            // These overrides only log and do not call super; the public plugin
                            // uses DefaultReConnection instead.
                            @Override
                            public void onSocketDisconnect(SocketAddress socketAddress, Boolean isNeedReconnect) {
                                LogUtil.d("setReconnectionManager-----onSocketDisconnect");
                            }

                            @Override
                            public void onSocketConnSuccess(SocketAddress socketAddress) {
                                LogUtil.d("setReconnectionManager-----onSocketConnSuccess");
                            }

                            @Override
                            public void onSocketConnFail(SocketAddress socketAddress, Boolean isNeedReconnect) {
                                LogUtil.d("setReconnectionManager-----onSocketConnFail");
                            }
                        })
                        .build();
            } else {
                // Missing keys and null arguments take the same path: Dart gets the HashMap's text
                // form through the error method, and options is left unchanged.
                Map<String, Object> errorResponse = new HashMap<>();
                errorResponse.put("error_message", "Host or port is required.");
                invoke("error", errorResponse.toString());
            }
        } else {
            Map<String, Object> errorResponse = new HashMap<>();
            errorResponse.put("error_message", "Host or port is required.");
            invoke("error", errorResponse.toString());
        }
    }

    /**
     * Options from create_socket are applied before createConnection, and the listener is
     * subscribed afterwards, once per try_connect.
     */
    private void connectSocket() {
        //创建连接
        EasySocket.getInstance()
                // 链式调用
                .options(options)
                .createConnection();

        //订阅连接事件
        EasySocket.getInstance().subscribeSocketAction(socketActionListener);
    }

    /**
     * 发送消息
     */
    private void sendMessage(MethodCall call) {
        Map<String, Object> arguments = call.arguments();
        if (arguments != null) {
            // The argument map is sent as the payload with tag 1; a null map is reported as an
            // error instead.
            SuperSender superSender = new SuperSender(arguments, 1);
            EasySocket.getInstance().upObject(superSender);
        } else {
            Map<String, Object> errorResponse = new HashMap<>();
            errorResponse.put("error_message", "Sending content cannot be empty.");
            invoke("error", errorResponse.toString());
        }
    }

    private int byteToInt(byte b) {
        // Example: (byte) 0xF0 is -16 in Java and becomes 240 here.
        return b & 0xFF;
    }

    private void invoke(String key, Object value) {
        // key is the Dart-side method name; no reply is awaited.
        channel.invokeMethod(key, value);
    }
}
