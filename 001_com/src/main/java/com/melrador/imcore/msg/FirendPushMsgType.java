package com.melrador.imcore.msg;

/**
 * Unlike its siblings it does not extend ChatBody and has no state.
 */
public class FirendPushMsgType {
    public FirendPushMsgType(){
    }
}
