/*
 * A request carrying a list of mobile numbers to send invitation text messages to; the list is
 * stored as given.
 */
package com.melrador.model.sendsms;

import com.melrador.logic.http.HttpBaseRequest;
import java.util.List;

/**
 * 给通讯录好友发邀请短信
 */
public class HttpSendSMSRequest extends HttpBaseRequest {
    private List<String> mobiles;

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }
}
