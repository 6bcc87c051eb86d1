/*
 * Robolectric tests drive the stream player activity, started with a loopback URL in its "VURL"
 * extra, through layout and state changes without any network playback. The first test checks the
 * controller title, the path given to the video view and its start state. It then checks the
 * 720:405 box that fullscreen stretches to MATCH_PARENT and back restores, with the action bar
 * hidden and shown again, and a second back that finishes. The second test seeks, recreates the
 * activity and expects the position and the start state to come back.
 */
package com.bramerel.corner.sxvideoplayer.apps;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.StrimingDemo1;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stream player (StrimingDemo1) given a loopback URL; the host's video view plays
 * nothing over the network.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
    private static final String URL = "http://127.0.0.1:8080/videos/clip.mp4";

    @Test
    public void streamsTheUrlAndFullscreenAndBackResizeTheLayout() {
        ActivityController<StrimingDemo1> controller = Robolectric.buildActivity(StrimingDemo1.class,
                new Intent(RuntimeEnvironment.getApplication(), StrimingDemo1.class).putExtra("VURL", URL)).setup();
        // Runs the work the activity posted to the main looper during setup, so the view state
        // checked below is settled.
        TestMedia.idle();
        StrimingDemo1 stream = controller.get();
        UniversalMediaController mediaController = stream.findViewById(R.id.media_controller);
        // The expected title is the last path segment of the URL.
        assertEquals("clip.mp4", ((TextView) mediaController.getChildAt(0)).getText().toString());
        UniversalVideoView video = stream.findViewById(R.id.videoView);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(URL, shadowVideo.getVideoPath());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        View layout = stream.findViewById(R.id.video_layout);
        // Height of a 720:405 box at the laid-out width. A width of 320 gives 320 × 405 / 720 =
        // 180. The int product is formed before the float division.
        int boxHeight = (int) (layout.getWidth() * 405 / 720f);
        // Guards against an unmeasured layout, where both heights would be 0 and the next
        // assertion would pass without testing anything.
        assertTrue(boxHeight > 0);
        assertEquals(boxHeight, layout.getLayoutParams().height);
        video.setFullscreen(true);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
        assertFalse(stream.getSupportActionBar().isShowing());
        // The first back leaves fullscreen instead of closing the screen.
        stream.onBackPressed();
        assertEquals(boxHeight, layout.getLayoutParams().height);
        // Once the bar has slid back in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(stream.getSupportActionBar().isShowing());
        assertFalse(stream.isFinishing());
        stream.onBackPressed();
        assertTrue(stream.isFinishing());
    }

    @Test
    public void positionAtPauseComesBackThroughTheSavedState() {
        ActivityController<StrimingDemo1> controller = Robolectric.buildActivity(StrimingDemo1.class,
                new Intent(RuntimeEnvironment.getApplication(), StrimingDemo1.class).putExtra("VURL", URL)).setup();
        ((UniversalVideoView) controller.get().findViewById(R.id.videoView)).seekTo(42000);
        // Recreate goes through saving and restoring instance state, which is the path the 42 s
        // position has to survive.
        controller.recreate();
        TestMedia.idle();
        UniversalVideoView restored = controller.get().findViewById(R.id.videoView);
        assertEquals(42000, restored.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(restored).getCurrentVideoState());
    }
}
