package com.melrador.livecore.config;

import com.tencent.teduboard.TEduBoardController;

/**
 * 房间参数: the room id (-1 until set), the TRTC scene and role, whether the room also has a
 * "_chat" group, and the whiteboard's callback and init parameters.
 */
public class RoomOption {
    public int roomId = -1;
    public int classScene;
    public int roleType;
    public boolean compatSaas;
    public TEduBoardController.TEduBoardCallback boardCallback;
    public TEduBoardController.TEduBoardInitParam boardInitPara;

    public int getRoomId() {
        return roomId;
    }
}
