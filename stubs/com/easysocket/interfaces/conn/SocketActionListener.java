package com.easysocket.interfaces.conn;

import com.easysocket.entity.OriginReadData;
import com.easysocket.entity.SocketAddress;

/** Part of the EasySocket replacement: a listener that ignores what it does not override. */
public abstract class SocketActionListener implements ISocketActionListener {
    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, Boolean isNeedReconnect) {
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, Boolean isNeedReconnect) {
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData) {
    }
}
