/*
 * Holds a push id and extra string.
 */
package io.rong.push.notification;

/** Part of the RongPush stand-in: a push notification's id and extra data. */
public class PushNotificationMessage {
    private final String pushId;
    private final String extra;

    public PushNotificationMessage(String pushId, String extra) {
        this.pushId = pushId;
        this.extra = extra;
    }

    public String getPushId() {
        return pushId;
    }

    public String getExtra() {
        return extra;
    }
}
