/*
 * Keeps one process-wide EasySocket for this connection; the private constructor leaves
 * getInstance as the only way to reach it.
 */
package cn.fenmeren.flutter_socket_plugin;

import com.easysocket.EasySocket;

/**
 * The hall ("public") connection: a second EasySocket connection, independent of the game's.
 */
public class SocketHome extends EasySocket {

    private static final SocketHome INSTANCE = new SocketHome();

    private SocketHome() {
    }

    public static SocketHome getInstance() {
        return INSTANCE;
    }
}
