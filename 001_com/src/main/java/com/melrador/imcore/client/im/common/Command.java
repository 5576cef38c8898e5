package com.melrador.imcore.client.im.common;

/**
 * 命令码：协议头第3个字节。
 * The numbers are this build's own: the IM server stand-in reads the same enum. 22 is the
 * friend-circle list the adapter handles before its switch; COMMAND_QOS_RES28 is 28.
 */
public enum Command {
    COMMAND_LOGIN_REQ(5),
    COMMAND_LOGIN_RESP(6),
    COMMAND_CHAT_REQ(11),
    COMMAND_CHAT_RESP(12),
    COMMAND_HEARTBEAT_REQ(13),
    COMMAND_CLOSE_REQ(14),
    COMMAND_GET_MESSAGE_REQ(19),
    COMMAND_GET_MESSAGE_RESP(20),
    COMMAND_SYSTEM_MESSAGE(21),
    COMMAND_LIST_FRIEND_CYCLE_RESP(22),
    COMMAND_QOS_REQ(23),
    COMMAND_QOS_RES(24),
    COMMAND_ERROR_SEND(25),
    COMMAND_GET_FILE_URL_RESP(26),
    COMMAND_SEND_STATUS_REQ(27),
    COMMAND_QOS_RES28(28),
    COMMAND_SEND_STATUS_QOS(29),
    COMMAND_SEND_STATUS_QOS_QOS(30),
    COMMAND_SEND_STATUS_RECEIVE(31),
    COMMAND_SEND_STATUS_RECEIVE_QOS(32),
    COMMAND_TEXT_MSG_RES_RECOMMEND_ANSWER(33),
    COMMAND_TEXT_MSG_RES_ADD_BACKLOG(34),
    COMMAND_CHNAGE_XIAOAI(35),
    COMMAND_SEND_LOG(36);

    private final int number;

    Command(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * 未知命令码返回 null
     */
    public static Command forNumber(int number) {
        for (Command command : values()) {
            if (command.number == number) {
                return command;
            }
        }
        return null;
    }
}
