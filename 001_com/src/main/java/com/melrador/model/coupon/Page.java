/*
 * Wraps a list of AccountBookRecordVo entries and holds no page number or total itself.
 */
package com.melrador.model.coupon;

import java.util.List;

public class Page {
    private List<AccountBookRecordVo> list;

    public List<AccountBookRecordVo> getList() {
        return list;
    }

    public void setList(List<AccountBookRecordVo> list) {
        this.list = list;
    }
}
