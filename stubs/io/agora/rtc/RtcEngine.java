package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the RTC voice engine (nothing here can carry voice): it keeps the client role, the
 * local mute and the volumes the app sets, and tells its handler of each role change.
 */
public class RtcEngine {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    private final IRtcEngineEventHandler handler;
    private int role = CLIENT_ROLE_BROADCASTER;
    private boolean localAudioMuted;
    private int playbackVolume = 100;
    private int mixingVolume = 100;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * context and appId are ignored here.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int setClientRole(int newRole) {
        int oldRole = role;
        role = newRole;
        if (oldRole != newRole) {
            // The handler hears this on the main thread, while the Agora engine calls its handler
            // from its own thread.
            new Handler(Looper.getMainLooper()).post(() -> handler.onClientRoleChanged(oldRole, newRole));
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        playbackVolume = volume;
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }
}
