package com.melrador.account;

/**
 * Which screen AccountOtherActivity opens, passed as its "type" extra. The value also goes on to
 * LoginFragment as its "type": 0 is SMS login opened from the one-key page (which has its own
 * password entry), 1 is SMS login when one-key login is unavailable.
 */
public enum LoginType {
    LOGIN_WITH_CODE_BY_ONEKEY(0),
    LOGIN_WITH_CODE(1),
    LOGIN_WITH_PWD(2),
    CHANGE_PWD(3);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LoginType forValue(int value) {
        for (LoginType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
