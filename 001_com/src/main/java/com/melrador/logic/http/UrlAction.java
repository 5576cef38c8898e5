/*
 * Collects bare String addresses for account and push requests, each formed by appending a
 * relative path to HttpConfig.API_URL. Unlike HttpRequestURL, they carry no method, timeout or
 * cache flag.
 */
package com.melrador.logic.http;

/**
 * 请求路径定义
 *
 */
public interface UrlAction
{
    
    /**
     * 检查手机号请求路径定义
     */
    public static final String CHECK_MOBILE_URL =  HttpConfig.API_URL +"account/retrievepass";

    /**
     * 发送验证码请求路径定义
     */
    public static final String SEND_VERIFY_CODE_URL =  HttpConfig.API_URL +"account/register/resendsms";

    /**
     * 注册请求路径定义
     */
    public static final String REGISTER_URL =  HttpConfig.API_URL +"account/register";

    /**
     * 注册校验请求路径定义
     */
    public static final String REGISTER_VALIDATE_URL =  HttpConfig.API_URL +"account/register/validate";
    
    /**
     * 登录请求路径定义
     */
    public static final String LOGIN_URL =  HttpConfig.API_URL +"account/login";
    
    /**
     * 退出登录请求路径定义
     */
    public static final String LOGOUT_URL =  HttpConfig.API_URL +"account/logout";
    
    /**
     * 修改/重置密码请求路径定义
     */
    public static final String RESET_PASSWORD_URL =  HttpConfig.API_URL +"account/retrievepass/resetpass";
    
    /**
     * 校验验证码请求路径定义
     */
    public static final String CHECK_VERIFY_CODE_URL =  HttpConfig.API_URL +"account/retrievepass/validatesms";
    
    /**
     * The one entry here without a doc comment and the only one under push/ rather than account/.
     * It builds its address in the same way.
     */
    public static final String DELETE_ALIAS_URL =  HttpConfig.API_URL +"push/deleteAlias";
    
}
