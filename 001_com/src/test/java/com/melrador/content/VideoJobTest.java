/*
 * Plays a clip served by the local backend in VideoPlayActivity. It waits on the main looper until
 * the player knows the clip's length, then lets the clock run until the position moves. The pause,
 * play and back controls are clicked in turn. Each is checked right away, by the player's
 * play-when-ready flag or by the activity finishing.
 */
package com.melrador.content;

import static com.melrador.content.Calls.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.constant.Config;
import com.melrador.ui.activity.common.video.VideoIntent;
import com.melrador.ui.activity.common.video.VideoPlayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Video: VideoPlayActivity loads the clip the stand-in serves, plays, pauses and plays it with its controls, and closes on back. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AiHomeApplication.class)
public class VideoJobTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aServedClipPlaysPausesAndPlaysAndBackCloses() throws Exception {
        // The clip URL is the server base followed by the upload path. The shown name goes under
        // its own key.
        Intent intent = new Intent().putExtra(VideoIntent.INTENT_VIDEO_PATH, Config.SERVER + "upload/video/dna301.wav")
                .putExtra(VideoIntent.INTENT_VIDEO_NAME, "设计师说");
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        PlayerView view = video.findViewById(R.id.pl_video);
        Player player = view.getPlayer();
        // The 10000 ms duration is known only after the player has left the idle state and
        // prepared the clip.
        idleUntil(() -> player.getPlaybackState() != Player.STATE_IDLE && player.getDuration() > 0);
        assertEquals(10000, player.getDuration());
        // Up to 100 rounds, each with a 20 ms sleep and 50 ms of looper time, until the position
        // moves past 0.
        for (int i = 0; i < 100 && player.getCurrentPosition() == 0; i++) { // the clock moves on while it plays
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(player.getCurrentPosition() > 0);
        assertTrue(player.getPlayWhenReady()); // played (the tone runs through fast on the host's clock)
        view.findViewById(R.id.exo_pause).performClick();
        // Pausing clears play-when-ready at once, so no wait is needed before checking.
        assertFalse(player.getPlayWhenReady());
        view.findViewById(R.id.exo_play).performClick();
        assertTrue(player.getPlayWhenReady());
        video.findViewById(R.id.btn_back).performClick();
        assertTrue(video.isFinishing());
    }
}
