package com.melrador.content;

import static com.melrador.content.Calls.idleUntil;
import static com.melrador.content.Calls.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.ArtCommentPageListRequest;
import com.melrador.model.art.ArtCommentPageListResponse;
import com.melrador.model.art.Artist;
import com.melrador.model.art.HttpArtTravelDetailRequest;
import com.melrador.model.art.HttpArtTravelOrderProductRequest;
import com.melrador.model.art.HttpArtTravelOrderResponse;
import com.melrador.model.art.HttpArtistHomeRequest;
import com.melrador.model.art.HttpArtworkDetailRequest;
import com.melrador.model.art.HttpArtworkDetailResponse;
import com.melrador.model.art.HttpArtworkOrderResponse;
import com.melrador.model.art.HttpCreateArtTravelOrderRequest;
import com.melrador.model.art.HttpCreateArtworkOrderRequest;
import com.melrador.model.art.HttpGetArtTravelCodeRequest;
import com.melrador.model.art.HttpOrderProductRequest;
import com.melrador.model.home.CultureCommodity;
import com.melrador.model.home.HttpArtListRequest;
import com.melrador.model.home.HttpArtListResponse;
import com.melrador.model.home.ProductArtInfoRequest;
import com.melrador.model.home.ProductFilterArtResponse;
import com.melrador.model.product.HttpGetArtTravelCodeResponse;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.ui.activity.art.ArtSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Collections;

import backend.BackendServer;

/**
 * The art shop. ArtSearch opens and is used as a person does; the other art screens don't open yet
 * (their layouts lack the shared title bar), so their calls are made through HttpRequestManager with
 * the requests and data classes those screens use, in their order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class ArtShopJobTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void searchesFindArtworksAndBecomeHotWords() throws Exception {
        Calls.signIn("13800000001");
        ArtSearchActivity search = Robolectric.buildActivity(ArtSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("远山");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = search.findViewById(R.id.lv_art_work);
        idleUntil(() -> found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
        assertEquals(2, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        found.performItemClick(null, found.getHeaderViewsCount() + 1, 0);
        assertEquals("8002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("extra_string"));

        ArtSearchActivity again = Robolectric.buildActivity(ArtSearchActivity.class).setup().get();
        AdapterView<?> hot = again.findViewById(R.id.gv_art_hunt);
        idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        assertEquals("远山", hot.getAdapter().getItem(0));
    }

    @Test
    public void artworksAreListedFilteredShownAndBoughtUntilSoldOut() throws Exception {
        Calls.signIn("13800000001");
        ProductArtInfoRequest oils = new ProductArtInfoRequest();
        oils.setCategoryType(1);
        oils.setPriceSort(2);
        HttpArtListResponse list = (HttpArtListResponse) send(HttpRequestURL.GET_ART_WORK_LIST_INFO, oils, HttpArtListResponse.class, false);
        assertEquals("8002", list.getArtworkList().get(0).getArtWorkId());
        assertEquals(2, list.getArtworkList().size());

        ProductFilterArtResponse filters = (ProductFilterArtResponse) send(HttpRequestURL.GET_ART_FILTERINFO, new HttpBaseRequest(), ProductFilterArtResponse.class, false);
        ProductArtInfoRequest cheap = new ProductArtInfoRequest();
        cheap.setPriceIds(Collections.singleton(filters.getPriceInfo().getPriceList().get(0).getFilterId()));
        assertEquals("猫与书", ((HttpArtListResponse) send(HttpRequestURL.GET_ART_WORK_LIST_INFO, cheap, HttpArtListResponse.class, false)).getArtworkList().get(0).getName());

        HttpArtListRequest spaces = new HttpArtListRequest();
        spaces.setIsFirst(true);
        spaces.setTypeId(2);
        spaces.setSpaceId(13);
        HttpArtListResponse prints = (HttpArtListResponse) send(HttpRequestURL.GET_ART_LIST, spaces, HttpArtListResponse.class, false);
        assertEquals(2, prints.getArtNameList().size());
        assertEquals("8003", prints.getArtworkList().get(0).getArtWorkId());

        HttpArtworkDetailRequest one = new HttpArtworkDetailRequest();
        one.setArtworkId("8002");
        HttpArtworkDetailResponse detail = (HttpArtworkDetailResponse) send(HttpRequestURL.GET_ART_DETAIL, one, HttpArtworkDetailResponse.class, false);
        assertEquals("陈远山", detail.getArtwork().getArtistName());
        ArtCommentPageListRequest comments = new ArtCommentPageListRequest();
        comments.setProductId("8001");
        assertEquals(2, ((ArtCommentPageListResponse) send(HttpRequestURL.GET_ART_COMMENT_LIST, comments, ArtCommentPageListResponse.class, true)).getCommentList().size());
        HttpArtistHomeRequest artist = new HttpArtistHomeRequest();
        artist.setArtistId("7001");
        assertEquals(2, ((Artist) send(HttpRequestURL.GET_ARTIST_HOME_PAGE, artist, Artist.class, false)).getArtworkList().size());

        assertEquals(1L, ((HttpArtworkOrderResponse) send(HttpRequestURL.GET_ART_ORDER_INFO, one, HttpArtworkOrderResponse.class, false)).getStock());
        HttpCreateArtworkOrderRequest buy = new HttpCreateArtworkOrderRequest();
        buy.setProductList(Collections.singletonList(new HttpOrderProductRequest("8002", 1, "")));
        buy.setSoftContractgMoney(new BigDecimal("6800"));
        buy.setOrderType(5);
        HttpSubmitOrderResponse order = (HttpSubmitOrderResponse) send(HttpRequestURL.CREAT_ART_ORDER, buy, HttpSubmitOrderResponse.class, false);
        assertEquals('A', order.getOrderId().charAt(0));
        assertEquals(16L, send(HttpRequestURL.GET_ART_ORDER_INFO, one, HttpArtworkOrderResponse.class, false));
    }

    @Test
    public void aCultureTripPaidWithCoinsGivesItsCodesAndAnUnpaidOneNone() throws Exception {
        Calls.signIn("13800000001");
        HttpArtTravelDetailRequest trip = new HttpArtTravelDetailRequest();
        trip.setItemId(9001);
        assertEquals("景德镇陶艺之旅", ((CultureCommodity) send(HttpRequestURL.GET_ART_TRAVEL_DETAIL, trip, CultureCommodity.class, false)).getItemName());
        HttpArtTravelOrderResponse confirm = (HttpArtTravelOrderResponse) send(HttpRequestURL.GET_ART_TRAVEL_INFO, trip, HttpArtTravelOrderResponse.class, false);
        assertEquals(200000, confirm.getAjbAccount());
        String paid = travelOrder((int) (confirm.getItemSellPrice() * confirm.getExRate()));
        String unpaid = travelOrder(0);

        HttpGetArtTravelCodeRequest codes = new HttpGetArtTravelCodeRequest();
        codes.setOrderId(paid);
        assertEquals(1, ((HttpGetArtTravelCodeResponse) send(HttpRequestURL.GET_ART_TRAVEL_CODE, codes, HttpGetArtTravelCodeResponse.class, false)).getConsumeList().size());
        codes.setOrderId(unpaid);
        assertEquals(2L, send(HttpRequestURL.GET_ART_TRAVEL_CODE, codes, HttpGetArtTravelCodeResponse.class, false));
    }

    private static String travelOrder(int coins) throws InterruptedException {
        HttpArtTravelOrderProductRequest item = new HttpArtTravelOrderProductRequest();
        item.setProductId(9001);
        item.setProductCount(1);
        HttpCreateArtTravelOrderRequest request = new HttpCreateArtTravelOrderRequest();
        request.setProductList(Collections.singletonList(item));
        request.setAjbAmount(coins);
        request.setAllPay(coins > 0);
        return ((HttpSubmitOrderResponse) send(HttpRequestURL.CREAT_ART_TRAVEL_ORDER, request, HttpSubmitOrderResponse.class, false)).getOrderId();
    }
}
