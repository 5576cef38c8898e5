/*
 * Home page reply: obj holds the HomePageData, next to the inherited code and ext.
 */
package com.melrador.http.json.home;

import com.melrador.http.json.HttpBaseResponse;

/**
 * 首页数据
 */
public class HomePageResponseHttp extends HttpBaseResponse {
    private HomePageData obj;

    public HomePageData getObj() {
        return obj;
    }

    public void setObj(HomePageData obj) {
        this.obj = obj;
    }
}
