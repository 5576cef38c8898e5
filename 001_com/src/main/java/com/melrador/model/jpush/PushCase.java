/*
 * Plain holder for a pushed case: a name, an image, info text and a creation time.
 */
package com.melrador.model.jpush;

/**
 * 推送的案例
 */
public class PushCase {
    private String caseName;
    private String caseImg;
    private String caseInfo;
    /**
     * Boxed Long, so a missing creation time stays null; unboxing it to long without a check
     * throws NullPointerException.
     */
    private Long createTime;

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getCaseImg() {
        return caseImg;
    }

    public void setCaseImg(String caseImg) {
        this.caseImg = caseImg;
    }

    public String getCaseInfo() {
        return caseInfo;
    }

    public void setCaseInfo(String caseInfo) {
        this.caseInfo = caseInfo;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
