/*
 * Drives the DNA case screens under Robolectric against a local backend. Each step clicks a view,
 * then polls the main looper until a count, toast or dialog shows the server's answer. Screens
 * opened from the detail are built from the intents it queues. The VR page's URL is also fetched
 * over HTTP with OkHttp to check what the web view would receive. publish types a comment, sends
 * it and waits for one toast, so rejected comments are checked by their messages.
 */
package com.melrador.content;

import static com.melrador.content.Calls.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.model.UserInfoModel;
import com.melrador.repository.user.UserResource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melrador.ui.activity.dna.DnaAllCommentActivity;
import com.melrador.ui.activity.dna.DnaDesignerVideoActivity;
import com.melrador.ui.activity.dna.HomeDnaDetailActivity;
import com.melrador.ui.activity.dna.HorizontalWebActivity;
import com.melrador.ui.view.WebViewWithProgress;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * DNA cases on their screens: HomeDnaDetail liked, collected, its design-demand popup shown, its
 * designer's video played and its VR page (the stand-in's, from the case) loaded, and a comment written on it
 * (写评论 opens the composer); DnaAllComment refuses an empty and a too long comment and lists the posted one on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class DnaJobTest {

    /**
     * The backend is started once for the class, before any screen asks it for data.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * Types the text, sends it and waits for exactly this toast. idleUntil does not fail on its
     * own, so the assertion is what catches a missing or different message.
     */
    private static void publish(DnaAllCommentActivity all, String text, String toast) throws InterruptedException {
        ((EditText) all.findViewById(R.id.et_content)).setText(text);
        all.findViewById(R.id.dna_publish).performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDnaCaseIsLikedCollectedAskedForADesignAndCommented() throws Exception {
        Calls.signIn("13800000001");
        // The detail gets case 301 together with an order id and a house id.
        Intent open = new Intent().putExtra("dnaId", "301").putExtra("orderId", "O202005010001").putExtra("customerHouseId", "5001");
        HomeDnaDetailActivity detail = Robolectric.buildActivity(HomeDnaDetailActivity.class, open).setup().get();
        TextView likes = detail.findViewById(R.id.tv_comment_count);
        // The name appearing marks the case's data as loaded.
        idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
        assertEquals("原木北欧", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // A single tap on the like block must bring the count to 1.
        detail.findViewById(R.id.ll_comment_count).performClick();
        idleUntil(() -> "1".equals(likes.getText().toString()));
        assertEquals("1", likes.getText().toString());
        detail.findViewById(R.id.ll_collection_count).performClick();
        // Collecting is confirmed by the icon's selected state, after which the count reads 1.
        idleUntil(() -> detail.findViewById(R.id.iv_collection_count).isSelected());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_collection_count)).getText().toString());
        detail.findViewById(R.id.dna_commit).performClick();
        // The design-demand popup is the latest dialog, and its confirm text is read from there.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("提交设计需求", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv)).getText().toString());

        // the designer's video and the VR page, as the detail opens them
        detail.findViewById(R.id.iv_video).performClick();
        DnaDesignerVideoActivity video = Robolectric.buildActivity(DnaDesignerVideoActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("设计师/林设计", ((TextView) video.findViewById(R.id.txt_designer_name)).getText().toString());
        Player player = ((PlayerView) video.findViewById(R.id.pl_video)).getPlayer();
        // The duration stays unknown until the clip is prepared. 10000 ms is a ten-second clip.
        idleUntil(() -> player.getDuration() > 0);
        assertEquals(10000, player.getDuration());
        video.finish();
        detail.findViewById(R.id.iv_vr).performClick();
        HorizontalWebActivity vr = Robolectric.buildActivity(HorizontalWebActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        WebView web = ((WebViewWithProgress) vr.findViewById(R.id.webview_with_progress)).getWebView();
        // The VR address is the server base followed by the case's own path.
        assertEquals(com.melrador.constant.Config.SERVER + "m/dna/301/vr", shadowOf(web).getLastLoadedUrl());
        // The same URL is fetched for real. try-with-resources closes the response once its body
        // is read.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute()) {
            assertEquals(200, page.code()); // what the web view gets there: the case's title and its rooms' pictures
            assertTrue(page.body().string().contains("<h1>原木北欧</h1><p><img src=\"" + com.melrador.constant.Config.SERVER + "upload/dna/301-1.png\""));
        }

        detail.findViewById(R.id.bt_look_all_comment).performClick();
        DnaAllCommentActivity all = Robolectric.buildActivity(DnaAllCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Text of spaces only counts as empty.
        publish(all, "  ", "评论内容不能为空!");
        // 201 NUL characters, each replaced by one character, make a 201-character comment, one
        // over the limit.
        publish(all, new String(new char[201]).replace('\0', '美'), "评论不能超过200字");
        ((EditText) all.findViewById(R.id.et_content)).setText("客厅的原木色真温暖");
        // A valid comment is posted. The title's count turning to 1 shows that it was accepted.
        all.findViewById(R.id.dna_publish).performClick();
        TextView title = all.findViewById(R.id.dna_title);
        idleUntil(() -> title.getText().toString().equals("全部评论(1)"));
        assertEquals("全部评论(1)", title.getText().toString());
        ListView list = all.findViewById(R.id.lv_comment);
        assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount());
    }

    @Test
    public void aCommentIsWrittenOnTheDetail() throws Exception {
        Calls.signIn("13800000003");
        // The saved user is read, given an ID card number and saved back, so the session is kept
        // while the number is added.
        UserInfoModel user = UserResource.getUserInfo();
        user.setIdCardNum("33010619900101123X"); // 实名认证 done, as AttestationActivity keeps it
        UserResource.saveUserInfo(user);
        HomeDnaDetailActivity detail = Robolectric.buildActivity(HomeDnaDetailActivity.class, new Intent().putExtra("dnaId", "301")).setup().get();
        idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
        View composer = detail.findViewById(R.id.rl_publish_comment);
        // The composer stays hidden until the write-comment label is tapped.
        assertFalse(composer.isShown());
        detail.findViewById(R.id.tv_add_click_comment).performClick(); // 写评论
        assertTrue(composer.isShown());
        ((EditText) detail.findViewById(R.id.et_content)).setText("书房的光线真好");
        // Sending shows the success toast once the server accepts the comment.
        detail.findViewById(R.id.iv_publish).performClick();
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }
}
