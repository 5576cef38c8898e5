/*
 * Carries one immutable patch progress report: total and step counts, a float progress, a message
 * and the module it concerns, all fixed at construction.
 */
package com.melrador.sdk.android.patch.model;

/**
 * 补丁进度信息；total 为 -1 时表示全部完成
 */
public class CallBackInfo {

    private final int total;
    private final int step;
    private final float progress;
    private final String message;
    private final ModuleInfo moduleInfo;

    /**
     * Values are stored as given; nothing here checks that step stays within total.
     */
    public CallBackInfo(int total, int step, float progress, String message, ModuleInfo moduleInfo) {
        this.total = total;
        this.step = step;
        this.progress = progress;
        this.message = message;
        this.moduleInfo = moduleInfo;
    }

    public int getTotal() {
        return total;
    }

    public int getStep() {
        return step;
    }

    public float getProgress() {
        return progress;
    }

    public String getMessage() {
        return message;
    }
}
