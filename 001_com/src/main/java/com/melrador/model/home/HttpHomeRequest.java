package com.melrador.model.home;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 获取主页的http请求参数,不需要特别的参数
 *
 */
public class HttpHomeRequest extends HttpBaseRequest {

}
