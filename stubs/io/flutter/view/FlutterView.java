package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's v1 view (no engine renders here). As the messenger it keeps the handler of
 * each channel and records, and prints, every call made to the Dart side; {@link #callFromDart}
 * plays Dart calling a channel.
 */
public class FlutterView extends View implements BinaryMessenger {

    public static final class Sent {
        public final String channel;
        public final String method;
        public final Object arguments;

        Sent(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());

    public FlutterView(Context context) {
        super(context);
    }

    /**
     * Flutter registers byte handlers with setMessageHandler; here a channel's method handler is
     * kept directly.
     */
    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * Takes a method and arguments instead of Flutter's encoded ByteBuffer, and nothing reaches
     * Dart.
     */
    @Override
    public void send(String channel, String method, Object arguments) {
        sent.add(new Sent(channel, method, arguments));
        System.out.println("[dart " + channel + "] " + method + " " + arguments);
    }

    /** Dart calls {@code method} on {@code channel}; false when no handler is set for it. */
    public boolean callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
        return true;
    }

    public void popRoute() {
        send("flutter/navigation", "popRoute", null);
    }
}
