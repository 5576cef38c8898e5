/*
 * Holds a file URL and a voice length as strings. Each setter writes to its field and through
 * setExString under a matching key, and getters read back only through getExString.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

public class VoiceMsgType extends ChatBody {

    private String fileUrl;
    private String voicelength;

    public String getFileUrl() {
        return getExString("fileUrl");
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        setExString("fileUrl", this.fileUrl);
    }

    public String getVoicelength() {
        return getExString("voicelength");
    }

    public void setVoicelength(String voicelength) {
        this.voicelength = voicelength;
        setExString("voicelength", this.voicelength);
    }
}
