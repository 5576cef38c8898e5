/*
 * Maps the server's numeric results for voucher and invite-code requests to fixed Chinese
 * messages. getEnumByCode turns a code back into its constant.
 */
package com.melrador.http.response.boe;

public enum VoucherResultStatus {
    /**
     * 成功
     */
    SUCCESS(1, "有可使用的券"),
    /**
     * 商品不支持优惠券
     */
    PRODUCT_NOT_SUPPORT(2011, "商品不支持用券"),
    /**
     * 用户没有该活动的券
     */
    USER_NO_VOUCHER(2012, "用户没有该活动的券(可领取)"),
    /**
     * 券已失效
     */
    VOUCHER_INVALID(2013, "券已失效"),
    /**
     * 券不存在
     */
    VOUCHER_NOT_EXIST(2014, "券不存在"),
    /**
     * 用户使用过该活动的券
     */
    USER_USED_VOUCHER(2015, "用户的券已使用(不可领取)"),


    /**
     * 邀请码已失效
     */
    CODE_INVALID(2001, "邀请码已失效"),
    /**
     * 邀请码使用次数已满
     */
    USE_FULL(2002, "邀请码使用次数已满"),
    /**
     * 券生成失败
     */
    CREATE_ERROR(2003, "券生成失败"),
    /**
     * 邀请码不存在
     */
    CODE_UN_EXIST(2004, "邀请码不存在"),
    /**
     * 用户已领过券
     */
    GET_VOUCHER_ALREADY(2005, "用户已领过券"),

    /**
     * 系统错误
     */
    SYSTEM_ERROR(500, "系统错误");

    private Integer code;
    private String msg;

    VoucherResultStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument, or null if none does: 2011 gives PRODUCT_NOT_SUPPORT, and 404 gives null.
     */
    public static VoucherResultStatus getEnumByCode(int code) {
        VoucherResultStatus voucherResultStatus = null;
        for (VoucherResultStatus status : values()) {
            if (status.getCode().equals(code)) {
                voucherResultStatus = status;
                break;
            }
        }

        return voucherResultStatus;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * setCode and setMsg change the one shared constant for the whole process, so a changed code
     * also changes what getEnumByCode finds.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
