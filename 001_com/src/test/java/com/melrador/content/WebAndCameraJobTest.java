package com.melrador.content;

import static com.melrador.content.Calls.idleUntil;
import static com.melrador.content.Calls.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lechange.opensdk.api.bean.DeviceList;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.comment.HttpArticleRequest270;
import com.melrador.model.comment.HttpCommentRequest270;
import com.melrador.model.comment.HttpCommentResponse270;
import com.melrador.model.product.HttpArticleRequest;
import com.melrador.model.share.TActivityResponse;
import com.melrador.ui.activity.common.WebActivity;
import com.melrador.ui.fragment.RenovationFragment;
import com.melrador.ui.lecheng.MediaPlayActivity;
import com.melrador.ui.lecheng.util.Business;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;

import backend.BackendServer;
import okhttp3.Request;

/**
 * Web pages and cameras. The web screens and ArticleDiscuss don't open yet (title-bar views in their
 * layouts), so the calls they make for an article go through HttpRequestManager as they make them; the
 * live camera screen opens with the devices those screens hand it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class WebAndCameraJobTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void anArticlePageCountsItsReadGivesItsShareModelAndIsDiscussed() throws Exception {
        Calls.signIn("13800000001");
        String url = HttpConfig.M_URL + "article/7501";
        HttpArticleRequest read = new HttpArticleRequest();
        read.setArticleUrl(url);
        send(HttpRequestURL.WEIXIN_STAT, read, Object.class, false);
        String page = AiHomeApplication.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("阅读 13"));

        TActivityResponse share = (TActivityResponse) send(HttpRequestURL.GET_ARTICLE_SHARE_MODEL, read, TActivityResponse.class, false);
        assertEquals("小户型收纳的五个办法", share.getShareContent().getTitle());
        assertEquals(url, share.getMUrl());
        read.setArticleUrl(HttpConfig.M_URL + "article/404");
        assertEquals(2L, send(HttpRequestURL.GET_ARTICLE_SHARE_MODEL, read, TActivityResponse.class, false));

        HttpCommentRequest270 comment = new HttpCommentRequest270();
        comment.setArticleId(7501L);
        comment.setComment(new String(new char[201]).replace('\0', '赞'));
        assertEquals(2L, send(HttpRequestURL.SUBMIT_ARTICLE_COMMENT, comment, Object.class, false));
        comment.setComment("收纳盒用起来了");
        send(HttpRequestURL.SUBMIT_ARTICLE_COMMENT, comment, Object.class, false);
        HttpArticleRequest270 discuss = new HttpArticleRequest270();
        discuss.setArticleId(7501L);
        discuss.setPageNo(1);
        discuss.setPageSize(10);
        HttpCommentResponse270 comments = (HttpCommentResponse270) send(HttpRequestURL.GET_ARTICLE_DISCUSS_LIST, discuss, HttpCommentResponse270.class, false);
        assertEquals(1, comments.getCommentTotal());
        assertEquals("收纳盒用起来了", comments.getCommentList().get(0).getComment());
    }

    @Test
    public void theRenovationTabLoadsTheDesignPageAndOpensItsLinksInTheWebScreen() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RenovationFragment()).commitNow();
        WebView web = ((PullToRefreshWebView) host.findViewById(R.id.webview)).getRefreshableView();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(HttpConfig.M_URL + "design?"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HttpConfig.M_URL + "article/7501");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HttpConfig.M_URL + "article/7501", page.getStringExtra("url"));
    }

    @Test
    public void theUsersCamerasOpenInTheLivePlayerWithItsToken() throws Exception {
        Calls.signIn("13800000001");
        DeviceList.Response devices = (DeviceList.Response) send(HttpRequestURL.GET_LECHENG_DEVICE_INFO, new HttpBaseRequest(), DeviceList.Response.class, false);
        Intent live = new Intent(RuntimeEnvironment.getApplication(), MediaPlayActivity.class)
                .putExtra("TYPE", 1)
                .putExtra("channelInfoList", (Serializable) Business.getInstance().getChannelListData(devices))
                .putExtra("MEDIA_TITLE", R.string.live_play_name);
        MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class, live).setup().get();
        idleUntil(() -> Business.getInstance().getUserToken() != null);
        assertTrue(Business.getInstance().getUserToken().startsWith("At_"));
        assertEquals(2, ((LinearLayout) player.findViewById(R.id.ll_control)).getChildCount());
    }
}
