package com.melrador.http.request.boe;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 可用的券
 */
public class ScreenSaleValidVoucherRequest extends HttpBaseRequest {
}
