/*
 * Opens a picture category's albums and the first album's browser under Robolectric, then toggles
 * the album's favourite. The state is checked through the favourite icon's drawable.
 * browseFirstAlbum runs again after each change, so the state read on a freshly built screen is
 * the one the backend kept, not one held by the earlier screen.
 */
package com.melrador.content;

import static com.melrador.content.Calls.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.ui.activity.image.PictureBrowsingActivity;
import com.melrador.ui.activity.image.PictureEnjoyActivity;
import com.melrador.ui.view.pla.lib.MultiColumnListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * Pictures: PictureEnjoy lists a category's albums (as NativeModule opens it), an album opens in
 * PictureBrowsing, whose picture is favoured, read back on browsing it again, and unfavoured.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class PictureJobTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    private static boolean favoured(PictureBrowsingActivity browsing) {
        // Favoured means the icon's drawable was created from icon_fav_selected. Robolectric's
        // drawable shadow records which resource each drawable came from.
        return shadowOf(((ImageView) browsing.findViewById(R.id.right_img3)).getDrawable()).getCreatedFromResId() == R.drawable.icon_fav_selected;
    }

    /** PictureEnjoy of category 61 → its first album in PictureBrowsing. */
    private static PictureBrowsingActivity browseFirstAlbum() throws InterruptedException {
        // The category id goes in as a long under extra_long.
        PictureEnjoyActivity enjoy = Robolectric.buildActivity(PictureEnjoyActivity.class, new Intent().putExtra("extra_long", 61L)).setup().get();
        MultiColumnListView albums = enjoy.findViewById(R.id.lv_all_picture);
        idleUntil(() -> albums.getAdapter().getCount() > 0);
        // Category 61 holds two albums.
        assertEquals(2, albums.getAdapter().getCount());
        albums.performItemClick(null, 0, 0);
        PictureBrowsingActivity browsing = Robolectric.buildActivity(PictureBrowsingActivity.class, shadowOf(enjoy).getNextStartedActivity()).setup().get();
        // One idle lets the browsing screen's first answers land before the caller reads the icon.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return browsing;
    }

    @Test
    public void anAlbumIsBrowsedAndItsPictureFavouredReadBackAndUnfavoured() throws Exception {
        Calls.signIn("13800000001");
        PictureBrowsingActivity browsing = browseFirstAlbum();
        browsing.findViewById(R.id.right_img3).performClick();
        idleUntil(() -> favoured(browsing));
        PictureBrowsingActivity again = browseFirstAlbum();
        assertTrue(favoured(again));
        again.findViewById(R.id.right_img3).performClick();
        idleUntil(() -> !favoured(again));
        // After unfavouring, a third fresh browse shows the plain icon.
        assertTrue(!favoured(browseFirstAlbum()));
    }
}
