/*
 * Returns one page of UserConsult entries together with the total page count.
 */
package com.melrador.model.product;

import com.melrador.model.jpush.UserConsult;

import java.util.List;

public class ConsultResponse {
    private List<UserConsult> userConsultList;
    /**
     * Primitive int, so it reads 0 when the response never set it.
     */
    private int totalPages;

    public List<UserConsult> getUserConsultList() {
        return userConsultList;
    }

    public void setUserConsultList(List<UserConsult> userConsultList) {
        this.userConsultList = userConsultList;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
