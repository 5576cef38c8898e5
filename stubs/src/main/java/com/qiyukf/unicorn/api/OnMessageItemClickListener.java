/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api): its chat service
 * can't be had here. The calls run and keep what they are given; no chat opens and no message
 * arrives, so the unread count stays 0.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface OnMessageItemClickListener {
    void onURLClicked(Context context, String url);
}
