package com.melrador.http.json.home;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 首页框架请求
 */
public class HomeMainFrameRequest extends HttpBaseRequest {
}
