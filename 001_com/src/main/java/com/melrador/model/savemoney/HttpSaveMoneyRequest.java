package com.melrador.model.savemoney;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 省钱活动
 */
public class HttpSaveMoneyRequest extends HttpBaseRequest {
}
