package com.easysocket.connection.reconnect;

import com.easysocket.EasySocket;
import com.easysocket.interfaces.conn.SocketActionListener;

/**
 * Part of the EasySocket replacement: a connection's reconnection manager, told of each connection
 * event like any listener.
 */
public abstract class AbsReconnection extends SocketActionListener {
    protected EasySocket connection;

    public void attach(EasySocket connection) {
        this.connection = connection;
    }
}
