package com.melrador.model.user;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 校验访问 token
 */
public class UserAccessTokenRequest extends HttpBaseRequest {
}
