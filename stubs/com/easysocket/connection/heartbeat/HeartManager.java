package com.easysocket.connection.heartbeat;

import com.easysocket.entity.OriginReadData;

/** Part of the EasySocket replacement: the heartbeat's hook. */
public class HeartManager {
    /** Tells which received frames are the server's heartbeats; those go to no listener. */
    public interface HeartbeatListener {
        boolean isServerHeartbeat(OriginReadData originReadData);
    }
}
