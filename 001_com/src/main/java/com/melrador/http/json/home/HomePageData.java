package com.melrador.http.json.home;

/**
 * 首页数据
 */
public class HomePageData {
}
