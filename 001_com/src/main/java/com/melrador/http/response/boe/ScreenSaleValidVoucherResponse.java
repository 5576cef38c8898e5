package com.melrador.http.response.boe;

import com.melrador.http.json.HttpBaseResponse;

/**
 * 可用的券
 */
public class ScreenSaleValidVoucherResponse extends HttpBaseResponse {
}
