package com.melrador.account.http.resp.model;

import java.util.List;

/**
 * 登录结果, handed to the app as JSON and read there as UserInfoModel.
 */
public class LoginResultModel {
    private String accessToken;
    private String refreshToken;
    private String mobile;
    private String nickName;
    private String avatar;
    private String sex;
    private List<String> tag;
}
