/*
 * Opens the video screen with ID and TITLE extras and checks what it shows: the title in both the
 * view and the window, a visible YouTube player view, and a hidden ad slot. It then steps the main
 * looper's clock to confirm that the interstitial load fires between 29 and 31 seconds without
 * closing the screen. The load is seen as a log line under the #ADS tag.
 */
package com.melvinor.kamusmandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvinor.kamusmandarin.start.Phone;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Job 9: the video screen. */
public class VideoActivityTest extends AppTest {

    @Test
    public void showsTheVideoAndLoadsAnInterstitialAfterThirtySeconds() {
        VideoActivity video = Phone.start(VideoActivity.class,
                new Intent().putExtra("ID", "kM4ndRn01Qa").putExtra("TITLE", "Salam dan Perkenalan"));
        assertEquals("Salam dan Perkenalan", ((TextView) video.findViewById(R.id.activity_video_title)).getText().toString());
        assertEquals("Salam dan Perkenalan", video.getTitle().toString());
        View player = video.findViewById(R.id.youtube_player_view);
        assertTrue(player instanceof YouTubePlayerView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.ads_palce).getVisibility());

        // Idling 29 seconds and then 2 more brackets a 30-second delay: no #ADS log before it,
        // exactly one after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(ShadowLog.getLogsForTag("#ADS").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ShadowLog.getLogsForTag("#ADS").size());
        assertFalse(video.isFinishing());
    }
}
