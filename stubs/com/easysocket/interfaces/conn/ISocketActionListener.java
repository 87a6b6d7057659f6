package com.easysocket.interfaces.conn;

import com.easysocket.entity.OriginReadData;
import com.easysocket.entity.SocketAddress;

/** Part of the EasySocket replacement: what a connection tells its listeners, on the main thread. */
public interface ISocketActionListener {
    void onSocketConnSuccess(SocketAddress socketAddress);

    void onSocketConnFail(SocketAddress socketAddress, Boolean isNeedReconnect);

    void onSocketDisconnect(SocketAddress socketAddress, Boolean isNeedReconnect);

    void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData);
}
