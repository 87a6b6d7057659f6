package io.rong.push;

import android.app.Activity;

import io.rong.push.pushconfig.PushConfig;

/**
 * Stand-in for the RongPush client: keeps the push configuration and the notification events
 * reported; no push service can be reached here.
 */
public class RongPushClient {

    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static void recordNotificationEvent(String messageId) {
        System.out.println("[push] notification event " + messageId);
    }

    /**
     * The stub only prints the code, where the SDK uses the activity to resolve the Huawei error.
     */
    public static void resolveHWPushError(Activity activity, long errorCode) {
        System.out.println("[push] HUAWEI push error " + errorCode);
    }
}
