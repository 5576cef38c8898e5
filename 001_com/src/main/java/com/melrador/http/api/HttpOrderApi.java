/*
 * Four voucher POST endpoints under the boe path, all returning HttpLiveData: the voucher itself,
 * a share picture, an invite code and a valid-voucher query.
 */
package com.melrador.http.api;

import com.melrador.http.core.HttpLiveData;
import com.melrador.http.request.boe.BoeVoucherRequest;
import com.melrador.http.request.boe.BoeVoucherShareImageRequest;
import com.melrador.http.request.boe.ScreenSaleValidVoucherRequest;
import com.melrador.http.response.boe.BoeVoucherCodeResponse;
import com.melrador.http.response.boe.BoeVoucherPicResponse;
import com.melrador.http.response.boe.BoeVoucherResponse;
import com.melrador.http.response.boe.ScreenSaleValidVoucherResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpOrderApi {
    @POST("boe/getBoeVoucher")
    HttpLiveData<BoeVoucherResponse> getBoeVoucher(@Body BoeVoucherRequest request);

    @POST("boe/getBoeSharePic")
    HttpLiveData<BoeVoucherPicResponse> getBoeSharePic(@Body BoeVoucherShareImageRequest request);

    /**
     * Takes the same BoeVoucherShareImageRequest type as getBoeSharePic, so one request object can
     * serve both calls.
     */
    @POST("boe/getInviteCode")
    HttpLiveData<BoeVoucherCodeResponse> getInviteCode(@Body BoeVoucherShareImageRequest request);

    /**
     * Only this method uses the ScreenSale request and response types.
     */
    @POST("boe/getValidVoucher")
    HttpLiveData<ScreenSaleValidVoucherResponse> getValidVoucher(@Body ScreenSaleValidVoucherRequest request);
}
