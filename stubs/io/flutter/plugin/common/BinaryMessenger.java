package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's messenger between Java and Dart. No Dart VM is here: calls to Dart are
 * recorded by the messenger, and a call from Dart is handed to the handler set for its channel.
 */
public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Flutter's send takes an encoded ByteBuffer.
     */
    void send(String channel, String method, Object arguments);
}
