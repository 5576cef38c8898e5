/*
 * Pairs one received command code with its raw JSON body.
 */
package com.melrador.imcore.impacket.packets;

/**
 * 收到的每个包：命令码与原始 JSON
 */
public class CmdResponse {
    private final int cmd;
    private final String json;

    public CmdResponse(byte cmd, String json) {
        // The byte is widened with its sign, so a code above 127 becomes negative; 0xC8, for
        // example, becomes -56.
        this.cmd = cmd;
        this.json = json;
    }

    public int getCmd() {
        return cmd;
    }

    public String getJson() {
        return json;
    }
}
