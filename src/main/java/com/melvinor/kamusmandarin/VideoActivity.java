/*
 * Plays one YouTube video named by the intent extras "ID" and "TITLE", with an ad view above or
 * below it. onCreate loads the ad, shows the title in a TextView and as the activity title, and
 * registers the player view as a lifecycle observer. The video loads once the player reports
 * ready. Any exception during setup is swallowed, so the screen still opens, and a
 * VideoCountdownTimer of 30 seconds with one-second ticks starts either way. onDestroy releases
 * the player.
 */
package com.melvinor.kamusmandarin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.shared.helper.VideoCountdownTimer;
import app.shared.helper.ads.AdHelper;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class VideoActivity extends AppCompatActivity {
    public HashMap viewCache;
    public String videoId = "";
    public String videoTitle = "";
    /**
     * Stays null if setup throws before the view is found; onDestroy then swallows the resulting
     * exception.
     */
    public YouTubePlayerView youTubePlayerView;
    public AdHelper adHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_video);

            adHelper = new AdHelper(this);
            adHelper.loadAd(findViewById(R.id.ads_palce));


            // String.valueOf turns a missing extra into the text "null" rather than a null
            // reference, so setText and loadVideo receive "null".
            videoTitle = String.valueOf(getIntent().getStringExtra("TITLE"));
            videoId = String.valueOf(getIntent().getStringExtra("ID"));

            TextView textView = (TextView) findCachedView(R.id.activity_video_title);
            textView.setText(videoTitle);
            setTitle(videoTitle);
            youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
            Lifecycle lifecycle = getLifecycle();
            YouTubePlayerView youTubePlayerView3 = youTubePlayerView;
            if (youTubePlayerView3 != null) {
                // Registering the view as an observer lets it receive this activity's lifecycle
                // events.
                lifecycle.addObserver(youTubePlayerView3);
                YouTubePlayerView youTubePlayerView4 = youTubePlayerView;
                if (youTubePlayerView4 != null) {
                    youTubePlayerView4.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(YouTubePlayer youTubePlayer) {
                            // Starts the video from 0 seconds, reading videoId when the player
                            // becomes ready.
                            youTubePlayer.loadVideo(VideoActivity.this.videoId, 0.0f);
                        }
                    });
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("youTubePlayerView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("youTubePlayerView");
                throw null;
            }
        } catch (Exception unused) {
        }


        // Runs even when setup failed, because it is outside the try block: 30000 ms total,
        // ticking every 1000 ms.
        new VideoCountdownTimer(this, 30000, 1000).start();

    }


    /**
     * Releases the player after the superclass teardown. A null player reaches the Intrinsics
     * throw, which the catch then swallows.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            YouTubePlayerView youTubePlayerView2 = youTubePlayerView;
            if (youTubePlayerView2 != null) {
                youTubePlayerView2.release();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("youTubePlayerView");
                throw null;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Same lazy cache as ChatActivity.findCachedView: each id is looked up once, and a null lookup
     * is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }


}
