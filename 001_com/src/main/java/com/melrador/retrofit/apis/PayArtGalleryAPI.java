/*
 * Retrofit endpoints for art gallery payment.
 */
package com.melrador.retrofit.apis;

import com.melrador.http.core.HttpResponse;
import com.melrador.model.order.OrderPay;
import com.melrador.model.order.PayInfoResponse;
import com.melrador.model.payment.UniversalPaymentRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PayArtGalleryAPI {

    /**
     * Both methods post the same request to the same path and differ only in the response type
     * deserialized, PayInfoResponse or OrderPay.
     */
    @POST("artGallery/artPay")
    Observable<HttpResponse<PayInfoResponse>> payAli(@Body UniversalPaymentRequest param);

    @POST("artGallery/artPay")
    Observable<HttpResponse<OrderPay>> payWX(@Body UniversalPaymentRequest param);
}
