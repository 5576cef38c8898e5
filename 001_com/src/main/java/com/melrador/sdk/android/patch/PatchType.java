/*
 * Names the kinds of patch operation, each with a fixed numeric code from 1 to 5 and a display
 * name.
 */
package com.melrador.sdk.android.patch;

public enum PatchType {
    FULL(1,"全量更新"),
    INCREMENT(2,"增量更新"),

    ROLL_BACK(3,"回滚"),

    INIT(4,"版本初始化"),

    SYNC(5,"版本同步");

    private final int code;
    private final String name;

    private PatchType(int code,String name){
        this.code=code;
        this.name=name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
