/*
 * Stores a message's local state as a small integer and converts it back.
 */
package com.melrador.imcore.db;

/**
 * 消息本地状态，数据库中存其编码
 */
public enum LocalStatus {
    UNSEND(0),
    SEND_ERROR(1),
    SEND_SUCCESS(2),
    SEND_TIME_OUT(3),
    RECEIVED(4),
    RECEIVED_SUCCESS(5),
    RECEIVEDQOS(6);

    private final int status;

    LocalStatus(int status) {
        this.status = status;
    }

    /**
     * A null state maps to a null Integer, which becomes a SQL NULL instead of a code.
     */
    public static Integer getStatus(LocalStatus localStatus) {
        return localStatus == null ? null : localStatus.status;
    }

    /**
     * Unknown codes fall back to UNSEND, so 9 gives UNSEND and never null.
     */
    public static LocalStatus getStatus(int status) {
        for (LocalStatus localStatus : values()) {
            if (localStatus.status == status) {
                return localStatus;
            }
        }
        return UNSEND;
    }
}
