package com.melrador.content;

import static com.melrador.content.Calls.send;
import static org.junit.Assert.assertEquals;

import com.melrador.AiHomeApplication;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.inspiration.HttpMoreCaseRequest;
import com.melrador.model.inspiration.HttpPictureListResponse;
import com.melrador.model.inspiration.PictureAlbum;
import com.melrador.model.product.AddFavourRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import backend.BackendServer;

/**
 * Pictures. PictureEnjoy and PictureBrowsing (both copies) don't open yet (title bar, GifView type
 * in their layouts), so their album list and picture favourite go through HttpRequestManager as
 * they send them: a category's albums, a style filter, and a favourite read back and taken away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class PictureJobTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    private static HttpPictureListResponse albums(long... filters) throws InterruptedException {
        HttpMoreCaseRequest request = new HttpMoreCaseRequest();
        request.setNodeId(61L);
        request.setIsNavigation(true);
        request.setPageNo(1);
        request.setPageSize(10);
        request.setFilterIdList(filters.length == 0 ? Collections.emptyList() : Collections.singletonList(filters[0]));
        return (HttpPictureListResponse) send(HttpRequestURL.GET_ALL_PICTURE, request, HttpPictureListResponse.class, false);
    }

    private static void favour(long status) throws InterruptedException {
        AddFavourRequest request = new AddFavourRequest();
        request.setProductId(61011L);
        request.setType(6L);
        request.setStatus(status);
        send(HttpRequestURL.FAVORITE, request, Object.class, false);
    }

    @Test
    public void aCategorysAlbumsAreFilteredAndAPictureFavouredAndUnfavoured() throws Exception {
        Calls.signIn("13800000001");
        HttpPictureListResponse all = albums();
        assertEquals(2, all.getPictureList().size());
        assertEquals(1, all.getClassifyTreeList().size());
        PictureAlbum first = all.getPictureList().get(0);
        assertEquals(2, first.getPictureInfoList().size());
        assertEquals(0, first.getPictureInfoList().get(0).getCollection());
        assertEquals("中式茶室客厅", albums(102L).getPictureList().get(0).getAlbumName());

        favour(1);
        assertEquals(1, albums().getPictureList().get(0).getPictureInfoList().get(0).getCollection());
        favour(0);
        assertEquals(0, albums().getPictureList().get(0).getPictureInfoList().get(0).getCollection());
    }
}
