package com.easysocket.config;

import com.easysocket.connection.reconnect.AbsReconnection;
import com.easysocket.entity.SocketAddress;
import com.easysocket.interfaces.io.IMessageProtocol;

/** Part of the EasySocket replacement: a connection's settings. */
public class EasySocketOptions {
    public final String charsetName;
    public final IMessageProtocol readerProtocol;
    public final SocketAddress socketAddress;
    public final int connectTimeout;
    public final int maxWriteBytes;
    public final long heartbeatFreq;
    public final AbsReconnection reconnectionManager;

    private EasySocketOptions(Builder b) {
        charsetName = b.charsetName;
        readerProtocol = b.readerProtocol;
        socketAddress = b.socketAddress;
        connectTimeout = b.connectTimeout;
        maxWriteBytes = b.maxWriteBytes;
        heartbeatFreq = b.heartbeatFreq;
        reconnectionManager = b.reconnectionManager;
    }

    public static class Builder {
        private String charsetName = "utf-8";
        private IMessageProtocol readerProtocol;
        private SocketAddress socketAddress;
        private int connectTimeout = 10000;
        private int maxWriteBytes = 100;
        private long heartbeatFreq = 5000;
        private AbsReconnection reconnectionManager;

        public Builder setCharsetName(String charsetName) {
            this.charsetName = charsetName;
            return this;
        }

        public Builder setReaderProtocol(IMessageProtocol readerProtocol) {
            this.readerProtocol = readerProtocol;
            return this;
        }

        public Builder setSocketAddress(SocketAddress socketAddress) {
            this.socketAddress = socketAddress;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setMaxWriteBytes(int maxWriteBytes) {
            this.maxWriteBytes = maxWriteBytes;
            return this;
        }

        public Builder setHeartbeatFreq(long heartbeatFreq) {
            this.heartbeatFreq = heartbeatFreq;
            return this;
        }

        public Builder setReconnectionManager(AbsReconnection reconnectionManager) {
            this.reconnectionManager = reconnectionManager;
            return this;
        }

        public EasySocketOptions build() {
            return new EasySocketOptions(this);
        }
    }
}
