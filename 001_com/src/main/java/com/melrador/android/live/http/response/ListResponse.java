/*
 * Carries list data as a total count and the list of objects, exposed through getters only.
 */
package com.melrador.android.live.http.response;

import java.util.List;

/**
 * 返回列表数据
 */
public class ListResponse<T> {

    private int total;

    private List<T> objects;

    public int getTotal() {
        return total;
    }

    public List<T> getObjects() {
        return objects;
    }
}
