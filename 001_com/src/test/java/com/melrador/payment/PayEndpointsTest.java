package com.melrador.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.melrador.AiHomeApplication;
import com.melrador.http.core.HttpResponse;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.order.HttpOrderRequest;
import com.melrador.model.order.HttpSubOrderPayResponse;
import com.melrador.model.order.HttpSubOrderRequest;
import com.melrador.model.order.OrderPay;
import com.melrador.model.order.PayInfoResponse;
import com.melrador.model.payment.UniversalPaymentRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.PayArtGalleryAPI;
import com.melrador.retrofit.apis.PaymentAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import backend.BackendServer;

/**
 * Paying an order against the backend stand-in, as the pay presenters and PayUtil do it: the pay
 * parameters come from the order in the store, and the pay SDK stand-ins answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class PayEndpointsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /** Signs in the seeded user who owns the seeded orders. */
    @Before
    public void signIn() throws Exception {
        com.google.gson.JsonObject account = BackendServer.start().store().account("13800000001");
        UserInfoModel user = new UserInfoModel();
        user.setMoblieNumber("13800000001");
        user.setAccessToken(BackendServer.start().store().login(account).get("accessToken").getAsString());
        UserResource.saveUserInfo(user);
    }

    @Test
    public void alipayPayInfoOfAnOrderIsReadAsUnpaid() {
        HttpResponse<PayInfoResponse> response = RetrofitManager.create(PaymentAPI.class, HttpConfig.API_URL)
                .payAli(new UniversalPaymentRequest("O202005010001", 1000.0, 2)).blockingFirst();
        assertEquals(1, response.getCode());
        String payInfo = response.obj.getPayInfo();
        assertTrue(payInfo, payInfo.contains("total_amount%22%3A%221000.00%22"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayResult result = new PayResult(new PayTask(activity).pay(payInfo, true));
        assertNotEquals("9000", result.getResultStatus());
        assertEquals("6001", result.getResultStatus());
    }

    @Test
    public void withoutOrderIdTheHouseOrderIsPaidAndItsNumberReturned() {
        HttpResponse<PayInfoResponse> response = RetrofitManager.create(PaymentAPI.class, HttpConfig.API_URL)
                .payAli(new UniversalPaymentRequest("null", "5001", 200.0, 2)).blockingFirst();
        assertEquals(1, response.getCode());
        assertEquals("O202005010001", response.obj.getOrderNum());
    }

    @Test
    public void artGalleryWeChatPayCarriesTheServersAppIdAndWeChatIsNotInstalled() throws Exception {
        HttpResponse<OrderPay> response = RetrofitManager.create(PayArtGalleryAPI.class, HttpConfig.API_URL)
                .payWX(new UniversalPaymentRequest("A202006010002", 160.0, 1)).blockingFirst();
        assertEquals(1, response.getCode());
        OrderPay pay = response.obj;
        String appId = BackendServer.start().store().seed("pay").getAsJsonObject().get("wechatAppId").getAsString();
        assertEquals(appId, pay.getAppid());
        assertEquals("Sign=WXPay", pay.getPackagestr());
        assertEquals(32, pay.getSign().length());

        IWXAPI api = WXAPIFactory.createWXAPI(Robolectric.buildActivity(Activity.class).setup().get(), pay.getAppid());
        assertFalse(api.isWXAppInstalled());
        assertTrue(api.getWXAppSupportAPI() < 570425345);
    }

    @Test
    public void payRequestsTheServerRefuses() throws Exception {
        PaymentAPI api = RetrofitManager.create(PaymentAPI.class, HttpConfig.API_URL);
        // more than is left to pay (12999 - 500 coupon)
        HttpResponse<PayInfoResponse> tooMuch = api.payAli(new UniversalPaymentRequest("O202005010001", 12500.0, 2)).blockingFirst();
        assertEquals(2, tooMuch.getCode());
        assertEquals("支付金额有误", tooMuch.getExt().getMsg());
        // an order that isn't there
        assertEquals("订单不存在", api.payAli(new UniversalPaymentRequest("O-none", 1.0, 2)).blockingFirst().getExt().getMsg());
        // the art gallery pays art gallery orders (type 10) only
        HttpResponse<PayInfoResponse> notGallery = RetrofitManager.create(PayArtGalleryAPI.class, HttpConfig.API_URL)
                .payAli(new UniversalPaymentRequest("O202005010001", 1.0, 2)).blockingFirst();
        assertEquals("订单不存在", notGallery.getExt().getMsg());
        // signed out
        UserInfoModel nobody = new UserInfoModel();
        nobody.setAccessToken("");
        UserResource.saveUserInfo(nobody);
        assertEquals(1048577, api.payAli(new UniversalPaymentRequest("O202005010001", 1.0, 2)).blockingFirst().getCode());
    }

    @Test
    public void splitPaymentOffersPartsOfWhatRemainsAndPaysOneOfThem() throws Exception {
        HttpOrderRequest request = new HttpOrderRequest();
        request.setOrderId("O202005010001");
        HttpSubOrderPayResponse split = (HttpSubOrderPayResponse) await(HttpRequestURL.GET_SPLIT_BASE_INFO, request, HttpSubOrderPayResponse.class);
        assertEquals(12499.0, split.getRemainPay(), 0.001);
        assertEquals(0.0, split.getAlreadyPay(), 0.001);
        assertEquals(Arrays.asList(12499.0, 6249.5, 3749.7), split.getSelectSum());

        HttpSubOrderRequest sub = new HttpSubOrderRequest();
        sub.setOrderId("C202006010003");
        sub.setSelectSum(1340.0);
        OrderPay pay = (OrderPay) await(HttpRequestURL.GET_ART_WX_SUB_PAY_TRAVEl_INFO, sub, OrderPay.class);
        assertEquals("C202006010003", pay.getOrderNum());
        assertTrue(pay.getPrepayid().startsWith("wx"));
    }

    /** Sends through HttpRequestManager and returns what reached onRequestSuccess. */
    private static Object await(HttpRequestURL url, Object request, Class<?> type) throws Exception {
        Object[] got = new Object[2];
        HttpRequestManager.sendRequest(url, request, new HttpRequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data, boolean isNetWork) {
                got[0] = data;
            }

            @Override
            public void onRequestFailed(Long code, Object message) {
                got[1] = code + " " + message;
            }
        }, type);
        for (int i = 0; i < 100 && got[0] == null && got[1] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, got[1]);
        return got[0];
    }
}
