package com.melrador.http.json.home;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 首页数据请求
 */
public class HomePageRequest extends HttpBaseRequest {
}
