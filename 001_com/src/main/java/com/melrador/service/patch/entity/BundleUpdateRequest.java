package com.melrador.service.patch.entity;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 插件升级请求
 */
public class BundleUpdateRequest extends HttpBaseRequest {
}
