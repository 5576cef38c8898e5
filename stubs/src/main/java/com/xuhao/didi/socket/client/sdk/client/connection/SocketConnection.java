/*
 * Stand-in for OkSocket (see core.iocore.interfaces.ISendable): the connection itself, over a
 * plain (or TLS) TCP socket. connect() opens it on a thread; a reader thread splits the stream into
 * frames with the options' reader protocol (header, then a body of the length the header gives) and
 * a writer thread writes queued packets in order. Events go to the registered receivers one at a
 * time on a dispatch thread; an exception thrown by a receiver is printed and the connection goes
 * on. A read or write failure, or a dead pulse, closes the socket and reports the disconnection.
 * OkSocket's own reconnect manager is left out: the app reconnects itself.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

public class SocketConnection implements IConnectionManager {
    private final ConnectionInfo mInfo;
    private volatile OkSocketOptions mOptions = new OkSocketOptions();
    private final CopyOnWriteArrayList<SocketActionAdapter> mReceivers = new CopyOnWriteArrayList<>();
    private final ExecutorService mDispatcher = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "OkSocket-dispatch");
        t.setDaemon(true);
        return t;
    });
    private final PulseManager mPulseManager = new PulseManager(this);
    private LinkedBlockingQueue<ISendable> mQueue;
    private volatile Socket mSocket;
    private boolean mConnecting;

    public SocketConnection(ConnectionInfo info) {
        mInfo = info;
    }

    @Override
    public OkSocketOptions getOption() {
        return mOptions;
    }

    @Override
    public IConnectionManager option(OkSocketOptions okOptions) {
        if (okOptions != null) {
            mOptions = okOptions;
        }
        return this;
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        mReceivers.addIfAbsent(receiver);
    }

    @Override
    public synchronized void connect() {
        if (mConnecting || isConnect()) {
            return;
        }
        mConnecting = true;
        Thread t = new Thread(this::open, "OkSocket-connect");
        t.setDaemon(true);
        t.start();
    }

    private void open() {
        Socket socket;
        try {
            socket = mOptions.getSSLConfig() != null ? mOptions.getSSLConfig().socketFactory().createSocket() : new Socket();
            socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()), mOptions.getConnectTimeoutSecond() * 1000);
            socket.setTcpNoDelay(true);
        } catch (Exception e) {
            synchronized (this) {
                mConnecting = false;
            }
            dispatch(r -> r.onSocketConnectionFailed(mInfo, SocketActionAdapter.ACTION_CONNECTION_FAILED, e));
            return;
        }
        LinkedBlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
        synchronized (this) {
            mQueue = queue;
            mSocket = socket;
            mConnecting = false;
        }
        dispatch(r -> r.onSocketConnectionSuccess(mInfo, SocketActionAdapter.ACTION_CONNECTION_SUCCESS));
        startThread("OkSocket-read", () -> read(socket));
        startThread("OkSocket-write", () -> write(socket, queue));
    }

    private void startThread(String name, Runnable body) {
        Thread t = new Thread(() -> {
            dispatch(r -> r.onSocketIOThreadStart(name));
            body.run();
        }, name);
        t.setDaemon(true);
        t.start();
    }

    private void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            IReaderProtocol protocol = mOptions.getReaderProtocol();
            while (socket == mSocket) {
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int length = protocol.getBodyLength(head, mOptions.getReadByteOrder());
                if (length < 0) {
                    throw new IOException("read body length is negative: " + length);
                }
                byte[] body = new byte[length];
                in.readFully(body);
                OriginalData data = new OriginalData();
                data.setHeadBytes(head);
                data.setBodyBytes(body);
                dispatch(r -> r.onSocketReadResponse(mInfo, SocketActionAdapter.ACTION_READ_COMPLETE, data));
            }
        } catch (Exception e) {
            close(socket, e);
        }
    }

    private void write(Socket socket, LinkedBlockingQueue<ISendable> queue) {
        try {
            OutputStream out = socket.getOutputStream();
            while (socket == mSocket) {
                ISendable sendable = queue.take();
                if (sendable == CLOSE) {
                    return;
                }
                // Writes the whole packet in one call, so the options' write package bytes has no
                // effect in this stub; OkSocket writes each packet in pieces of that size.
                out.write(sendable.parse());
                out.flush();
                if (sendable instanceof IPulseSendable) {
                    dispatch(r -> r.onPulseSend(mInfo, (IPulseSendable) sendable));
                } else {
                    dispatch(r -> r.onSocketWriteResponse(mInfo, SocketActionAdapter.ACTION_WRITE_COMPLETE, sendable));
                }
            }
        } catch (Exception e) {
            close(socket, e);
        }
    }

    private static final ISendable CLOSE = () -> new byte[0];

    @Override
    public boolean isConnect() {
        Socket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void send(ISendable sendable) {
        LinkedBlockingQueue<ISendable> queue = mQueue;
        if (isConnect() && queue != null) {
            queue.add(sendable);
        }
    }

    void disconnect(Exception e) {
        Socket socket = mSocket;
        if (socket != null) {
            close(socket, e);
        }
    }

    private void close(Socket socket, Exception e) {
        synchronized (this) {
            if (socket != mSocket) {
                return;
            }
            mSocket = null;
            mQueue.add(CLOSE);
        }
        mPulseManager.dead();
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        dispatch(r -> r.onSocketIOThreadShutdown(SocketActionAdapter.ACTION_DISCONNECTION, e));
        dispatch(r -> r.onSocketDisconnection(mInfo, SocketActionAdapter.ACTION_DISCONNECTION, e));
    }

    @Override
    public ConnectionInfo getLocalConnectionInfo() {
        Socket socket = mSocket;
        if (socket == null) {
            return null;
        }
        return new ConnectionInfo(socket.getLocalAddress().getHostAddress(), socket.getLocalPort());
    }

    @Override
    public PulseManager getPulseManager() {
        return mPulseManager;
    }

    private void dispatch(Consumer<SocketActionAdapter> event) {
        mDispatcher.execute(() -> {
            for (SocketActionAdapter receiver : mReceivers) {
                try {
                    event.accept(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
