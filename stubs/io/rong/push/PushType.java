package io.rong.push;

/** Part of the RongPush stand-in: the push channel a notification came through. */
public enum PushType {
    /**
     * The stub lacks the SDK's MEIZU and FCM channels.
     */
    RONG, HUAWEI, XIAOMI, OPPO, VIVO
}
