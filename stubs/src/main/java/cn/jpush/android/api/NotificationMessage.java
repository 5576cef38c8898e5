/*
 * Stand-in for JPush's NotificationMessage (cn.jpush.android.api): a notification shown or opened.
 */
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Holds only these five of JPush's notification fields.
 */
public class NotificationMessage implements Serializable {

    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    public NotificationMessage(String msgId, int notificationId, String title, String content, String extras) {
        this.msgId = msgId;
        this.notificationId = notificationId;
        this.notificationTitle = title;
        this.notificationContent = content;
        this.notificationExtras = extras;
    }
}
