/*
 * Retrofit endpoints for the common payment call, returning RxJava observables.
 */
package com.melrador.retrofit.apis;

import com.melrador.http.core.HttpResponse;
import com.melrador.model.order.OrderInfoResponse;
import com.melrador.model.order.OrderPay;
import com.melrador.model.order.PayInfoResponse;
import com.melrador.model.payment.UniversalPaymentRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PaymentAPI {

    /**
     * All three methods post the same request to one path; the caller picks the method whose
     * response type matches the expected payload.
     */
    @POST("pay/common")
    Observable<HttpResponse<OrderInfoResponse>> payGarleVel(@Body UniversalPaymentRequest param);

    @POST("pay/common")
    Observable<HttpResponse<PayInfoResponse>> payAli(@Body UniversalPaymentRequest param);

    @POST("pay/common")
    Observable<HttpResponse<OrderPay>> payWX(@Body UniversalPaymentRequest param);
}
