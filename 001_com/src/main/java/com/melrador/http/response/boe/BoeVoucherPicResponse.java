package com.melrador.http.response.boe;

import com.melrador.http.json.HttpBaseResponse;

/**
 * 分享图片
 */
public class BoeVoucherPicResponse extends HttpBaseResponse {
}
