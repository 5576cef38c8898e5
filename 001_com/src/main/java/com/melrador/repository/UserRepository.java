/*
 * Builds login-SMS, logout, SMS-validation and password-reset requests and hands them to
 * HttpUserApi, returning the API's LiveData. sendLogSms and logout catch any exception raised
 * while building or sending, then return null, so callers must check for null. sendLogSmsNew goes
 * through HttpResourceHandler, and resetPassword uses a separately created security API.
 */
package com.melrador.repository;

import androidx.lifecycle.LiveData;

import com.melrador.http.HttpApiFactory;
import com.melrador.http.api.HttpUserApi;
import com.melrador.http.core.HttpLiveData;
import com.melrador.http.core.HttpResponse;
import com.melrador.http.json.HttpBaseResponse;
import com.melrador.model.UserInfoModel;
import com.melrador.model.login.SMSSetPassRequest;
import com.melrador.model.login.SendLoginSmsRequest;
import com.melrador.model.login.ValidateLoginSmsRequest;
import com.melrador.model.user.UserLogoutRequest;
import com.melrador.repository.core.HttpResourceHandler;
import com.melrador.repository.core.Resource;
import com.melrador.repository.user.UserResource;
import com.melrador.util.StringUtil;
import com.melrador.util.secure.sign.IhomeSignature;

public class UserRepository {
    HttpUserApi mUserApi;

    public UserRepository() {
        mUserApi = HttpApiFactory.getHttpUserApi();
    }

    public HttpLiveData<HttpBaseResponse> sendLogSms(String mobile, int smsType) {
        HttpLiveData<HttpBaseResponse> data = null;
        try {
            SendLoginSmsRequest request = new SendLoginSmsRequest();
            request.setMobile(mobile);
            request.setSmsType(smsType);

            String sign = null;
            // The sign value is the mobile passed through StringUtil.reverse, then
            // IhomeSignature.rsaEncrypt with the inline key and UTF-8; any exception here, such as
            // an encryption failure, lands in the catch block and the method returns null.
            sign = IhomeSignature.rsaEncrypt(StringUtil.reverse(mobile), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCily8VWSUKLYZH9VpABehn8s0YKGWyBmf/BeGdkrdPUEqVmfCwLhuhdB6ZNfIJxRz9TqI5OMAJ/hh52fcPiAHWpGeLpHCdSaME83eSZAQ0ymG6kcyT7/LWhr8eQCDkpqJ3kebwSmyxOGbw1VXB/7TJ1V13AC132ua35JKuDsefwwIDAQAB", "UTF-8");
            return mUserApi.sendLoginSms(sign, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public HttpLiveData<HttpBaseResponse> logout(String mobile, String refreshToken) {
        HttpLiveData<HttpBaseResponse> data = null;
        try {
            UserLogoutRequest request = new UserLogoutRequest();
            request.setMobile(mobile);
            request.setRefreshToken(refreshToken);
            return mUserApi.userLogout(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Wraps the SMS validation call in HttpResourceHandler, which issues it at once and maps the
     * reply into a Resource of UserInfoModel.
     */
    public LiveData<Resource<UserInfoModel>> sendLogSmsNew(ValidateLoginSmsRequest request) {
        return new HttpResourceHandler<UserInfoModel>() {
            @Override
            protected LiveData<HttpResponse<UserInfoModel>> httpRequest() {
                return mUserApi.sendLoginSmsNew(request);
            }
        }.asLiveData();
    }

    public HttpLiveData<HttpBaseResponse> resetPassword(String newPassword) {
        // Uses an API instance from createSecurityApi instead of mUserApi, and takes the mobile
        // from UserResource instead of a parameter.
        HttpUserApi securedUserApi = HttpApiFactory.createSecurityApi(HttpUserApi.class);
        SMSSetPassRequest request = new SMSSetPassRequest();
        request.setMobile(UserResource.getMobileNumber());
        request.setPassword(newPassword);
        request.setLogin(0);
        request.setMessageType(1);
        return securedUserApi.resetPassword(request);
    }
}
