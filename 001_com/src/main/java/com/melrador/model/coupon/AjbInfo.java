/*
 * Pairs an ajbRecordPage of type Page with an AjbAccountVo, as a plain bean whose getters return
 * whatever was last set, or null.
 */
package com.melrador.model.coupon;

public class AjbInfo {
    private Page ajbRecordPage;
    private AjbAccountVo ajbAccountVo;

    public AjbAccountVo getAjbAccountVo() {
        return ajbAccountVo;
    }

    public void setAjbAccountVo(AjbAccountVo ajbAccountVo) {
        this.ajbAccountVo = ajbAccountVo;
    }

    public Page getAjbRecordPage() {
        return ajbRecordPage;
    }

    public void setAjbRecordPage(Page ajbRecordPage) {
        this.ajbRecordPage = ajbRecordPage;
    }
}
