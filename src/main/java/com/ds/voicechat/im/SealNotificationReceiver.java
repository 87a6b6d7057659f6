/*
 * Handles Rong push callbacks. Both the arrival and click handlers return false. For third-party
 * push state changes, the base handling runs first. Then Huawei states with result code 1, 2 or 6
 * are passed, together with the current activity from AppManager, to
 * RongPushClient.resolveHWPushError.
 */
package com.ds.voicechat.im;

import android.content.Context;

import com.ds.voicechat.utils.AppManager;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
        if (pushType == PushType.HUAWEI
                    && (resultCode == 1 || resultCode == 2 || resultCode == 6))
            RongPushClient.
                    resolveHWPushError(AppManager.getAppManager().currentActivity(),resultCode);
    }

}
