/*
 * Handles notifications from the push library. Arrivals are left to the library. Clicks arriving
 * through the XIAOMI and VIVO channels open MainActivity carrying the notification's extra and
 * push id. HUAWEI state reports with certain result codes are handed back to the library together
 * with the current foreground activity.
 */
package com.ds.voicechat.im;

import android.content.Context;
import android.content.Intent;

import com.ds.voicechat.ui.MainActivity;
import com.ds.voicechat.utils.AppManager;
import com.ds.voicechat.utils.Logger;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class CustomPushMessageReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // Returns false for every arrival, so this receiver never claims one.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Logger.debug("rong_push_normal"+pushType);
        Logger.debug("rong_push_normal"+pushNotificationMessage.getExtra());
        if (pushType == PushType.XIAOMI){
            Intent intent = new Intent(context, MainActivity.class);
            // The extra and push id travel under the keys ext and id; the VIVO branch builds an
            // identical intent.
            intent.putExtra("ext", pushNotificationMessage.getExtra());
            intent.putExtra("id", pushNotificationMessage.getPushId());
            // NEW_TASK is needed because starting an activity from a non-activity context fails
            // without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // True marks the click as handled here; every other push type falls through to false.
            return true;
        }else if (pushType == PushType.VIVO){
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("ext", pushNotificationMessage.getExtra());
            intent.putExtra("id", pushNotificationMessage.getPushId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
        // Only these three result codes on the HUAWEI channel are forwarded; anything else is
        // ignored after the superclass call.
        if (pushType == PushType.HUAWEI&&(resultCode == 1 || resultCode == 2 || resultCode == 6)) {
            RongPushClient.resolveHWPushError(AppManager.getAppManager().currentActivity(), resultCode);
        }
    }
}
