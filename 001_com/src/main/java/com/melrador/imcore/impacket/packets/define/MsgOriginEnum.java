package com.melrador.imcore.impacket.packets.define;

public enum MsgOriginEnum {
    SIMBA_APP(0),
    WE_CHAT(1);

    private final Integer value;

    public final Integer getNumber() {
        return value;
    }

    /**
     * @param numberInteger numerical value
     * @return {@link MsgOriginEnum#forNumber(Integer)}
     */
    public static MsgOriginEnum valueOf(Integer numberInteger) {
        // This delegates to forNumber, so unknown numbers give null rather than an exception.
        return forNumber(numberInteger);
    }

    /**
     * @param value numerical value
     * @return Enum variant, or `null` if the value is not recognized.
     */
    public static MsgOriginEnum forNumber(Integer value) {
        // value must not be null, because the switch unboxes it. Only 0 and 1 map to a variant;
        // any other number returns null.
        switch (value) {

            case 0:
                return SIMBA_APP;
            case 1:
                return WE_CHAT;
            default:
                return null;
        }
    }

    MsgOriginEnum(Integer value) {
        this.value = value;
    }
}
