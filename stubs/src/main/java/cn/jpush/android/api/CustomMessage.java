/*
 * Stand-in for JPush's CustomMessage (cn.jpush.android.api): a pass-through message.
 */
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Unlike JPush's class, there is no title or contentType field.
 */
public class CustomMessage implements Serializable {

    public String messageId;
    public String message;
    public String extra;

    public CustomMessage(String messageId, String message, String extra) {
        this.messageId = messageId;
        this.message = message;
        this.extra = extra;
    }
}
