/*
 * Stand-in for OkSocket (com.xuhao.didi), a TCP client library that no registry serves. It really
 * connects over TCP (see client.connection.SocketConnection). As in OkSocket, open() keeps one
 * connection manager per address.
 */
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.SocketConnection;

import java.util.HashMap;
import java.util.Map;

public class OkSocket {
    private static final Map<ConnectionInfo, IConnectionManager> MANAGERS = new HashMap<>();

    public static synchronized IConnectionManager open(ConnectionInfo info) {
        return MANAGERS.computeIfAbsent(info, SocketConnection::new);
    }
}
