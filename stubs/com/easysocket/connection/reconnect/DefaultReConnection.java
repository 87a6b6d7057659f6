package com.easysocket.connection.reconnect;

import android.os.Handler;
import android.os.Looper;

import com.easysocket.entity.SocketAddress;

/**
 * Part of the EasySocket replacement: after a loss or a failed connect that calls for it, connects
 * again, one second later for each try so far, up to ten tries in a row.
 */
public class DefaultReConnection extends AbsReconnection {
    private static final int MAX_TRIES = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int tries;

    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
        tries = 0;
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, Boolean isNeedReconnect) {
        reconnect(isNeedReconnect);
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, Boolean isNeedReconnect) {
        reconnect(isNeedReconnect);
    }

    private void reconnect(boolean isNeedReconnect) {
        if (!isNeedReconnect || tries >= MAX_TRIES) {
            return;
        }
        tries++;
        handler.postDelayed(() -> connection.connect(), tries * 1000L);
    }
}
