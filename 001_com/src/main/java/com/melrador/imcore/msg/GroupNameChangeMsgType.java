package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * The new group name is read from the extras key newName unless it was set locally.
 */
public class GroupNameChangeMsgType extends ChatBody {
    public GroupNameChangeMsgType(){
    }
    private String newName;

    public String getNewName() {
        return this.newName != null ? this.newName : this.getExString("newName");
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }
}
