/*
 * Drives the web-based screens and the camera player under Robolectric against the BackendServer
 * started once for the class. Each test builds an activity from the intent the app's own launcher
 * code would produce. It then checks what the WebView shadow recorded (loaded URL, history,
 * go-back calls) or which intent was started next. Link handling is exercised by calling the
 * installed WebViewClient's shouldOverrideUrlLoading directly, since Robolectric runs no real
 * page. Tests that use the backend sign in first through Calls.signIn, and asynchronous results
 * are waited for with Calls.idleUntil.
 */
package com.melrador.content;

import static com.melrador.content.Calls.idleUntil;
import static com.melrador.content.Calls.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lechange.opensdk.api.bean.DeviceList;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.comment.ArticleComment270;
import com.melrador.model.product.HttpArticleRequest;
import com.melrador.model.share.TActivityResponse;
import com.melrador.ui.activity.art.ArticleDiscussActivity;
import com.melrador.ui.activity.common.WebActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.setting.ExplorerActivity;
import com.melrador.ui.fragment.RenovationFragment;
import com.melrador.ui.view.P2RWebViewWithProgress;
import com.melrador.ui.view.WebViewWithProgress;
import com.melrador.ui.lecheng.MediaPlayActivity;
import com.melrador.ui.lecheng.util.Business;
import com.melrador.util.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import backend.BackendServer;
import okhttp3.Request;

/**
 * Web pages and cameras: common/WebActivity loads the stand-in's page and hands the page's app links
 * (its bridge to the app) to their screens; a WeChat article is counted and its share model offered;
 * an article's discussion on its screen (blank and too-long comments held back); the renovation
 * tab; setting/ExplorerActivity with the about page; the live camera screen with the devices the web screens hand it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class WebAndCameraJobTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, so every test's HTTP calls, sign-ins included, reach the
        // same backend.
        BackendServer.start();
    }

    @Test
    public void theWebScreenLoadsAPageFollowsItsAppLinksAndCountsAndSharesAWeChatArticle() throws Exception {
        Calls.signIn("13800000001");
        String page = HttpConfig.M_URL + "article/7501";
        // as a banner or a message opens it: ARouter's route /h5/webview
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // startWebViewActivity only fires an intent from the host activity. The test takes that
        // intent off the host's shadow and builds WebActivity from it, so the extras the screen
        // sees are exactly the ones the helper set.
        AppUtils.startWebViewActivity(from, page, "文章", 0);
        Intent route = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), route.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, route).setup().get();
        // The WebView sits inside a pull-to-refresh wrapper; getRefreshableView returns the real
        // WebView, whose shadow records the loads.
        WebView view = ((P2RWebViewWithProgress) web.findViewById(R.id.webview_with_progress)).getWebView().getRefreshableView();
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "home://"));
        assertEquals(HomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        String weChat = "http://mp.weixin.qq.com/s/7502";
        // Built from a bare intent carrying only the url extra, which is enough for WebActivity to
        // load the page.
        WebActivity article = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", weChat)).setup().get();
        // The share button's visibility is set asynchronously for this article URL, so the click
        // waits until the button shows.
        idleUntil(() -> article.findViewById(R.id.right_img).getVisibility() == View.VISIBLE);
        article.findViewById(R.id.right_img).performClick();
        // The share model opens as a popup window, read back from the application shadow's latest
        // popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The article row is looked up by its url in the backend's store, and its readCount is
        // checked after the screen has counted the read.
        assertEquals(41, BackendServer.start().store().find("articles", "url", weChat).get("readCount").getAsInt());
    }

    @Test
    public void theExplorerScreenLoadsTheAboutPageUnderTheTitleItIsGiven() {
        // as SettingActivity and AboutActivity open it
        Intent about = new Intent().putExtra(ExplorerActivity.TITLE, "关于悦居").putExtra(ExplorerActivity.URL, HttpConfig.ABOUT_URL);
        // The title extra is fixed before the page loads. onReceivedTitle is then fired by hand
        // with a different page title, to show that the screen keeps the title it was given.
        ExplorerActivity explorer = Robolectric.buildActivity(ExplorerActivity.class, about).setup().get();
        WebView view = ((WebViewWithProgress) explorer.findViewById(R.id.webview_with_progress)).getWebView();
        assertEquals(HttpConfig.ABOUT_URL, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "关于我们");
        assertEquals("关于悦居", ((TextView) explorer.findViewById(R.id.title_content)).getText().toString());

        // as ArtWorkDetailActivity opens 购买须知; back after a link goes back in the page
        Intent knows = new Intent().putExtra(ExplorerActivity.URL, com.melrador.constant.Config.SERVER + "m/art/8001/payDes");
        // No TITLE extra here; the screen is opened with just a URL.
        ExplorerActivity page = Robolectric.buildActivity(ExplorerActivity.class, knows).setup().get();
        WebView web = ((WebViewWithProgress) page.findViewById(R.id.webview_with_progress)).getWebView();
        // The shadow's history is filled by hand because nothing is really loaded. With two
        // entries there is a page to go back to, so back stays inside the WebView.
        shadowOf(web).pushEntryToHistory(knows.getStringExtra(ExplorerActivity.URL)); // the engine's history
        shadowOf(web).pushEntryToHistory(com.melrador.constant.Config.SERVER + "m/art/8002/payDes"); // a link followed
        page.onBackPressed();
        // The activity stays open, and exactly one goBack reached the WebView.
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void anArticleIsDiscussedOnItsScreenWithBlankAndTooLongCommentsHeldBack() throws Exception {
        Calls.signIn("13800000001");
        // as the React Native module opens it (jump type 2, the article's id)
        ArticleDiscussActivity discuss = Robolectric.buildActivity(ArticleDiscussActivity.class, new Intent().putExtra("extra_long", 7501L)).setup().get();
        idleUntil(() -> discuss.findViewById(R.id.layout_no_result).getVisibility() == View.VISIBLE);
        EditText box = discuss.findViewById(R.id.et_comment);
        // Whitespace only: the submit button is disabled as the text changes, without any click.
        box.setText("   ");
        assertFalse(discuss.findViewById(R.id.btn_submit_comment).isEnabled());
        // A 201-character string of one repeated character, built by replacing the NUL chars of a
        // fresh char array. Submitting it yields the failure toast, and the text stays in the box.
        box.setText(new String(new char[201]).replace('\0', '赞'));
        discuss.findViewById(R.id.btn_submit_comment).performClick();
        idleUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(201, box.length());
        box.setText("收纳盒用起来了");
        discuss.findViewById(R.id.btn_submit_comment).performClick();
        ListView list = ((PullToRefreshListView) discuss.findViewById(R.id.lv_comments)).getRefreshableView();
        // Only data rows are counted, by subtracting the list's header and footer views, so the
        // wait ends when the new comment is the single item.
        idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("收纳盒用起来了", ((ArticleComment270) list.getItemAtPosition(list.getHeaderViewsCount())).getComment());
        // A successful submit clears the box; the failed one above did not.
        assertEquals(0, box.length());
    }

    @Test
    public void theRenovationTabLoadsTheDesignPageAndOpensItsLinksInTheWebScreen() throws Exception {
        // A bare FragmentActivity hosts the tab. commitNow attaches the fragment synchronously, so
        // its views and WebView exist before the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RenovationFragment()).commitNow();
        WebView web = ((PullToRefreshWebView) host.findViewById(R.id.webview)).getRefreshableView();
        // The design page URL carries a query string whose parameters are not checked here.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(HttpConfig.M_URL + "design?"));
        // The article link is handed to the tab's WebViewClient. The fragment starts WebActivity
        // through its host, so the intent is read from the host's shadow, with the url extra
        // unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HttpConfig.M_URL + "article/7501");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HttpConfig.M_URL + "article/7501", page.getStringExtra("url"));
    }

    @Test
    public void theUsersCamerasOpenInTheLivePlayerWithItsToken() throws Exception {
        Calls.signIn("13800000001");
        // Fetches the signed-in user's device list over HTTP. Business.getChannelListData then
        // turns it into the channel list the player takes.
        DeviceList.Response devices = (DeviceList.Response) send(HttpRequestURL.GET_LECHENG_DEVICE_INFO, new HttpBaseRequest(), DeviceList.Response.class, false);
        // TYPE 1 with the channel list, and a string resource id as the title. The list is cast to
        // Serializable because putExtra needs that type for an object extra.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), MediaPlayActivity.class)
                .putExtra("TYPE", 1)
                .putExtra("channelInfoList", (Serializable) Business.getInstance().getChannelListData(devices))
                .putExtra("MEDIA_TITLE", R.string.live_play_name);
        MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class, live).setup().get();
        // The player obtains a user token after it starts. The test waits until Business holds it,
        // then checks only its prefix.
        idleUntil(() -> Business.getInstance().getUserToken() != null);
        assertTrue(Business.getInstance().getUserToken().startsWith("At_"));
        // Exactly two controls are placed in the control bar for this live case.
        assertEquals(2, ((LinearLayout) player.findViewById(R.id.ll_control)).getChildCount());
    }
}
