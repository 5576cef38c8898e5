package com.melrador.model.sendsms;

/**
 * 发送短信结果
 */
public class HttpSendSMSResponse {
}
