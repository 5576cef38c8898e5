/*
 * Static shortcuts into ImLite's manager: createRoom passes the owner, the uids string and a fixed
 * 1 to its createRoom, while login wraps the id and signature in a UserInfo before logging in.
 */
package com.melrador.livecore;

import com.melrador.livecore.config.UserInfo;
import com.melrador.livecore.listener.TICCallback;

public class LiveUtils {

    /**
     * 创建房间
     */
    public static void createRoom(String ownerUid, final String uids, TICCallback<String> callback) {
        ImLite.sharedInstance().getManager().createRoom(ownerUid, uids, 1, callback);
    }

    /**
     * 登录IM服务
     */
    public static void login(String userId, String userSig, TICCallback<String> callback) {
        UserInfo user = new UserInfo(userId, userSig);
        ImLite.sharedInstance().getManager().login(user, callback);
    }
}
