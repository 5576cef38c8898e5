/*
 * Mutable settings bag with defaults, handed to IMClient.init. IMConnect.connectService reads the
 * address, port, pulse frequency, SSL config, write size and connect timeout from it. Setters
 * accept any value without checks, including zero or negative ones.
 */
package com.melrador.imcore;

import com.xuhao.didi.socket.client.sdk.client.OkSocketSSLConfig;

public class IMOption {
    private long sendTimeOut = 5000;//消息发送超时
    private long loginTimeOut = 15000;//登录超时时间
    private long sendReadTime = 1000;//消息发送多次查询
    private long sendReadTimeOut = 5000;
    private long sendReadCount = 10;
    /**
     * Null by default. IMConnect then leaves OkSocket's own SSL setting untouched.
     */
    private OkSocketSSLConfig SSLConfig;
    /**
     * 60 * 1000 = 60,000, passed unchanged to OkSocket's setPulseFrequency.
     */
    private long mPulseFrequency = 60 * 1000;
    /**
     * Passed unchanged to setConnectTimeoutSecond.
     */
    private int mConnectTimeoutSecond = 5000;
    /**
     * 4096 * 10 = 40,960, passed to setWritePackageBytes.
     */
    private int mWritePackageBytes = 4096 * 10;
    /**
     * Read together with Port each time connectService builds its ConnectionInfo, so a change
     * takes effect on the next connection.
     */
    private String IP = "192.168.1.32";
    private int Port = 9877;
    private String server = "http://open-beta.example:9876/simba-api-gw/api/";

    public long getSendReadTimeOut() {
        return sendReadTimeOut;
    }

    public void setSendReadTimeOut(long sendReadTimeOut) {
        this.sendReadTimeOut = sendReadTimeOut;
    }

    public long getSendReadTime() {
        return sendReadTime;
    }

    public void setSendReadTime(long sendReadTime) {
        this.sendReadTime = sendReadTime;
    }

    public long getSendReadCount() {
        return sendReadCount;
    }

    public void setSendReadCount(long sendReadCount) {
        this.sendReadCount = sendReadCount;
    }

    public OkSocketSSLConfig getSSLConfig() {
        return SSLConfig;
    }

    public void setSSLConfig(OkSocketSSLConfig SSLConfig) {
        this.SSLConfig = SSLConfig;
    }

    public long getmPulseFrequency() {
        return mPulseFrequency;
    }

    public void setmPulseFrequency(long mPulseFrequency) {
        this.mPulseFrequency = mPulseFrequency;
    }

    public int getmConnectTimeoutSecond() {
        return mConnectTimeoutSecond;
    }

    public void setmConnectTimeoutSecond(int mConnectTimeoutSecond) {
        this.mConnectTimeoutSecond = mConnectTimeoutSecond;
    }

    public int getmWritePackageBytes() {
        return mWritePackageBytes;
    }

    public void setmWritePackageBytes(int mWritePackageBytes) {
        this.mWritePackageBytes = mWritePackageBytes;
    }

    public long getLoginTimeOut() {
        return loginTimeOut;
    }

    public void setLoginTimeOut(long loginTimeOut) {
        this.loginTimeOut = loginTimeOut;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public long getSendTimeOut() {
        return sendTimeOut;
    }

    public void setSendTimeOut(long sendTimeOut) {
        this.sendTimeOut = sendTimeOut;
    }


}
