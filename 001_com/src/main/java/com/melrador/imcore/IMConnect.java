/*
 * Holds the single OkSocket connection to the IM server. connectService applies IMClient.imOption
 * settings, registers IMSocketActionAdapter for socket events and starts connecting, retrying on
 * failure. send writes packets and mirrors their text to MsgServiceObserver. disConnectService
 * sends a close request for the logged-in user. heartBeat and feed drive the pulse manager. Every
 * method that uses manager does nothing until connectService has set it.
 */
package com.melrador.imcore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.imcore.http.GetIp;
import com.melrador.imcore.impacket.HeartBeatPulse;
import com.melrador.imcore.impacket.IMReaderProtocol;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.NormalPacket;
import com.melrador.imcore.log.Log;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.HashMap;

public class IMConnect {
    private static IMConnect connect;
    public IConnectionManager manager;

    private IMConnect() {
    }

    /**
     * Created on first call and kept for the process.
     */
    public static IMConnect getInstance() {
        if (connect == null) {
            connect = new IMConnect();
        }
        return connect;
    }

    // 连接失败的重试次数
    int count = 0;

    /**
     * 开启连接
     */
    public void connectService() {
        try {
            GetIp.getIp();
            ConnectionInfo mInfo = new ConnectionInfo(IMClient.imOption.getIP(), IMClient.imOption.getPort());
            // manager is set before the options are applied, so if a later step throws, send and
            // heartBeat still use this connection.
            manager = OkSocket.open(mInfo);
            OkSocketOptions mOkSocketOptions = manager.getOption();
            OkSocketOptions.Builder builder = new OkSocketOptions.Builder(mOkSocketOptions);
            builder.setPulseFrequency(IMClient.imOption.getmPulseFrequency());
            builder.setReaderProtocol(new IMReaderProtocol());
            if (IMClient.imOption.getSSLConfig() != null) {
                builder.setSSLConfig(IMClient.imOption.getSSLConfig());
            }
            builder.setWritePackageBytes(IMClient.imOption.getmWritePackageBytes());
            builder.setConnectTimeoutSecond(IMClient.imOption.getmConnectTimeoutSecond());
            manager.option(builder.build());
            manager.registerReceiver(IMSocketActionAdapter.getInstance());
            manager.connect();
            // Reached only when every step above returned without throwing.
            count = 0;
            Log.file("开始建立链接");
            Log.d("IM_LOG", "开始建立链接");
        } catch (Exception e) {
            e.printStackTrace();
            // Each exception schedules another attempt one second later. The failure that brings
            // count to 3 ends the chain instead.
            if (++count < 3) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectService();
                    }
                }, 1000);
            } else {
                Log.file("这个设备凉凉了");
                Log.d("IM_LOG", "这个设备凉凉了");
            }

            Log.file("建立链接失败" + e.getMessage());
            Log.d("IM_LOG", "建立链接失败" + e.getMessage());
        }
    }

    /**
     * 断开连接
     */
    public void disConnectService() {
        // The close request goes out only while a login packet exists, and only if manager is set.
        // The login packet is cleared either way.
        LoginPacket loginPacket = IMClient.getLoginPacket();
        if (loginPacket != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("cmd", Command.COMMAND_CLOSE_REQ.getNumber());
            hashMap.put("userid", loginPacket.loginname);
            send(new NormalPacket(hashMap, Command.COMMAND_CLOSE_REQ));
        }
        Log.file("退出登录");
        Log.d("IM_LOG", "退出登录");

        IMClient.setLoginPacket(null);
    }

    /**
     * 发送消息给service
     *
     * @param sendable
     */
    public void send(ISendable sendable) {
        if (manager != null) {
            if (sendable != null) {
                manager.send(sendable);
                // parse() is called a second time for logging, and the bytes are decoded with the
                // platform's default charset.
                String sendstring = new String(sendable.parse());
                Log.d("IM_LOG", "发送消息 " + sendstring);
                Log.file("发送消息 " + sendstring);
                // Only MsgServiceObserver callbacks typed on String receive the text, posted to
                // the main thread.
                IMClient.getService(MsgServiceObserver.class).show(sendstring, new TypeToken<String>() {
                });
            }
        }
    }

    /**
     * 发送心跳
     */
    void heartBeat() {
        if (manager != null) {
            // Installs HeartBeatPulse as the pulse packet and sends one pulse now.
            manager.getPulseManager().setPulseSendable(new HeartBeatPulse()).pulse();
        }
    }

    /**
     * Package-private like heartBeat.
     */
    void feed() {
        if (manager != null) {
            manager.getPulseManager().feed();
        }
    }
}
