package io.agora.rtc;

/** Part of the RTC engine stand-in: what the engine tells the app. */
public abstract class IRtcEngineEventHandler {
    public void onClientRoleChanged(int oldRole, int newRole) {
    }
}
