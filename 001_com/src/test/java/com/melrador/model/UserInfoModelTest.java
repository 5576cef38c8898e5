package com.melrador.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.melrador.AiHomeApplication;
import com.melrador.model.user.UserAccessTokenRequest;
import com.melrador.repository.location.LocationResource;
import com.melrador.repository.user.UserResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user of a login reply is stored, and the requests made afterwards carry its token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class UserInfoModelTest {

    private static final String LOGIN_OBJ = "{\"accessToken\":\"tok-1\",\"refreshToken\":\"ref-1\","
            + "\"mobile\":\"13800000001\",\"nickName\":\"nick\",\"tag\":[\"vip\"]}";

    @Test
    public void storedLoginTravelsInEveryRequestBodyUntilLogout() {
        // The reply's obj is read with Gson, as HttpRequestManager.sendRequest does, then stored.
        UserInfoModel user = new Gson().fromJson(LOGIN_OBJ, UserInfoModel.class);
        user.setMoblieNumber(user.getMobile());
        UserResource.saveUserInfo(user);
        LocationResource.saveCityCode("320100");

        assertEquals("13800000001", UserResource.getMobileNumber());
        assertEquals("ref-1", UserResource.getUserInfo().getRefreshToken());
        // The body HttpRequestManager posts is fastjson's form of the request.
        JSONObject body = JSON.parseObject(JSON.toJSONString(new UserAccessTokenRequest()));
        assertEquals("tok-1", body.getString("accessToken"));
        assertEquals("320100", body.getString("cityCode"));
        assertEquals(2, body.getIntValue("osType"));
        assertFalse(body.containsKey("params"));

        UserResource.saveUserInfo(null);
        assertEquals("", JSON.parseObject(JSON.toJSONString(new UserAccessTokenRequest())).getString("accessToken"));
    }
}
