package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.push.PushType;

/**
 * Part of the RongPush stand-in: the receiver of the push broadcasts. The broadcast's extras are
 * "pushType" (a PushType name), "pushId" and "extra" for a notification, and "action" and
 * "resultCode" for a vendor push state. A click that the receiver leaves (false) opens the app as
 * the push service does: a VIEW of rong://(package)/conversationlist?isFromPush=true with the extra
 * "options", whose "rc" holds the push's id ("id") and extra ("ext").
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("pushType");
        PushType pushType = type == null ? PushType.RONG : PushType.valueOf(type);
        // The stub builds the message from the id and extra alone, while the SDK's broadcast
        // carries the whole notification, including its title, content and target.
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("pushId"), intent.getStringExtra("extra"));
        if (MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, pushType, message);
        } else if (MESSAGE_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, pushType, message)) {
                open(context, message);
            }
        } else if (THIRD_PARTY_PUSH_STATE.equals(intent.getAction())) {
            onThirdPartyPushState(pushType, intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0));
        }
    }

    private static void open(Context context, PushNotificationMessage message) {
        JSONObject rc = new JSONObject();
        try {
            rc.put("id", message.getPushId());
            String extra = message.getExtra();
            if (extra != null) {
                try {
                    rc.put("ext", new JSONObject(extra));
                } catch (JSONException notAnObject) {
                    rc.put("ext", extra);
                }
            }
            String options = new JSONObject().put("rc", rc.toString()).toString();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("rong://" + context.getPackageName() + "/conversationlist?isFromPush=true"))
                    .setPackage(context.getPackageName()).putExtra("options", options)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
