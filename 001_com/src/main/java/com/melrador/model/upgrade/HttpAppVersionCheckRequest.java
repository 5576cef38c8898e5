package com.melrador.model.upgrade;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * app版本信息请求
 */
public class HttpAppVersionCheckRequest extends HttpBaseRequest {
}
