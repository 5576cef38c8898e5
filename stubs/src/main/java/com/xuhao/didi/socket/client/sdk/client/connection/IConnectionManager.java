/*
 * Stand-in for OkSocket (see core.iocore.interfaces.ISendable): one connection to one address.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    OkSocketOptions getOption();

    IConnectionManager option(OkSocketOptions okOptions);

    void registerReceiver(SocketActionAdapter receiver);

    void connect();

    boolean isConnect();

    void send(ISendable sendable);

    ConnectionInfo getLocalConnectionInfo();

    PulseManager getPulseManager();
}
