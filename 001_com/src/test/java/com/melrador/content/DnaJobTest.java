package com.melrador.content;

import static com.melrador.content.Calls.idleUntil;
import static com.melrador.content.Calls.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrador.AiHomeApplication;
import com.melrador.http.api.HttpDnaApi;
import com.melrador.http.core.HttpLiveData;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.core.RetrofitClient;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.home.HttpAddCommentResponseWapperHttp;
import com.melrador.model.home.HttpHomeDnaDetailRequest;
import com.melrador.model.home.HttpHomeDnaDetailResponse;
import com.melrador.model.home.HttpHomeDnaSubmitStateRequest;
import com.melrador.model.home.HttpPopUpDataResponse;
import com.melrador.model.home.product.HttpAddCommentRequest;
import com.melrador.model.home.product.HttpAddLikeRequest;
import com.melrador.model.home.product.HttpAddLikeResponse;
import com.melrador.model.home.product.HttpDnaAllCommentRequest;
import com.melrador.model.home.product.HttpDnaAllCommentResponse;
import com.melrador.model.home.product.HttpIsCommentResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * DNA cases. HomeDnaDetail and DnaAllComment don't open yet (title bar and a view of the wrong type
 * in their layouts), so their calls go through the Retrofit HttpDnaApi and HttpRequestManager as
 * those screens make them: detail, comments (the empty and the too long one refused), like,
 * collect and the design-demand popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class DnaJobTest {
    private final HttpDnaApi api = new RetrofitClient(HttpConfig.API_URL).create(HttpDnaApi.class);

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    private static <T> T await(HttpLiveData<T> data) throws InterruptedException {
        Object[] out = new Object[1];
        data.observeForever(new HttpReqeustCallback<T>() {
            @Override
            public void onRespose(T t) {
                out[0] = t;
            }
        });
        idleUntil(() -> out[0] != null);
        return (T) out[0];
    }

    private HttpHomeDnaDetailResponse detail() throws InterruptedException {
        HttpHomeDnaDetailRequest request = new HttpHomeDnaDetailRequest();
        request.setDnaId("301");
        return await(api.getDnaDetailById(request)).getObj();
    }

    private HttpAddCommentResponseWapperHttp comment(String text) throws InterruptedException {
        HttpAddCommentRequest request = new HttpAddCommentRequest();
        request.setDnaId("301");
        request.setContent(text);
        return await(api.addDnaComment(request));
    }

    @Test
    public void aDnaCaseIsCommentedLikedAndCollected() throws Exception {
        Calls.signIn("13800000001");
        assertEquals("原木北欧", detail().getName());
        assertEquals(0, detail().getComment().getCommentNum());

        assertEquals(2, comment("").getCode());
        assertEquals("评论不能超过200字", comment(new String(new char[201]).replace('\0', '美')).getExt().getMsg());
        HttpAddCommentResponseWapperHttp posted = comment("客厅的原木色真温暖");
        assertEquals("1", posted.getObj().getCommentNum());
        HttpDnaAllCommentRequest all = new HttpDnaAllCommentRequest();
        all.setDnaId("301");
        all.setPageNo(1);
        all.setPageSize(10);
        HttpDnaAllCommentResponse list = (HttpDnaAllCommentResponse) send(HttpRequestURL.LOOK_ALL_COMMENT, all, HttpDnaAllCommentResponse.class, true);
        assertEquals("客厅的原木色真温暖", list.getCommentList().get(0).getContent());

        HttpAddLikeRequest dna = new HttpAddLikeRequest();
        dna.setDnaId("301");
        assertEquals(0, ((HttpIsCommentResponse) send(HttpRequestURL.IS_Like_FLAG, dna, HttpIsCommentResponse.class, true)).getFavoriteFlag());
        assertTrue(((HttpAddLikeResponse) send(HttpRequestURL.ADD_DNA_LIKE, dna, HttpAddLikeResponse.class, true)).isFavoriteResult());
        assertFalse(((HttpAddLikeResponse) send(HttpRequestURL.ADD_DNA_LIKE, dna, HttpAddLikeResponse.class, true)).isFavoriteResult());
        assertEquals(1, detail().getFavoriteNum());

        send(HttpRequestURL.SET_COLLECTION_STATE, dna, Object.class, true);
        assertTrue(detail().isUserCollect());
        send(HttpRequestURL.SET_UN_COLLECTION_STATE, dna, Object.class, true);
        assertEquals(0, detail().getCollectNum());

        HttpHomeDnaSubmitStateRequest state = new HttpHomeDnaSubmitStateRequest();
        state.setDnaId("301");
        state.setOrderId("O202005010001");
        state.setCustomerHouseId("5001");
        HttpPopUpDataResponse popUp = await(api.queryOrderSubmitDesignDemandNowStatus(state));
        assertEquals("提交设计需求", popUp.getObj().getPopUpData().getButtonList().get(0).getCopyWriter());
    }
}
