package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's MethodChannel: a named channel on a messenger.
 */
public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    /**
     * Arguments pass unencoded here; Flutter's channel encodes them with its codec.
     */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, method, arguments);
    }
}
