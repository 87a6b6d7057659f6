/*
 * init creates the shared engine in mRtcEngine. Its handler reacts only to client-role changes: it
 * sets FloatingViewActivity.isOpenMic and posts the change on the default EventBus.
 */
package com.ds.voicechat.cocos;

import android.content.Context;

import com.ds.voicechat.bean.ClientRoleBean;
import com.ds.voicechat.view.FloatingViewActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.EventBus;

/**
 * The room's voice engine. Its role changes (1 broadcaster: the mic is open; 2 audience) reach the
 * floating window as a ClientRoleBean.
 */
public class RtcEngineUtils {

    public static RtcEngine mRtcEngine;

    public static void init(Context context) {
        // The application context keeps the engine from holding on to the caller's activity.
        mRtcEngine = RtcEngine.create(context.getApplicationContext(), "YOUR_RTC_APP_ID", new IRtcEngineEventHandler() {
            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
                // The flag is set before the post, so subscribers already read the new mic state.
                FloatingViewActivity.isOpenMic = newRole == RtcEngine.CLIENT_ROLE_BROADCASTER;
                EventBus.getDefault().post(new ClientRoleBean(oldRole, newRole));
            }
        });
    }
}
