package com.melrador.http.response.boe;

/**
 * 领到的券
 */
public class BoeVoucherInfo {
}
