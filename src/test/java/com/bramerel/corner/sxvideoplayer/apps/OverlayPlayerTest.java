/*
 * Drives OverlayControls, an activity whose player state sits in static fields (mediaPlayer,
 * playState, surfaceView, the control bars), which resetStatics clears after every test. Each test
 * registers PATH with ShadowMediaPlayer as a 60000 ms clip, builds the activity, and invokes
 * surfaceCreated itself, since the fake holder calls no callbacks; idling then lets preparation
 * finish and playback start. The first test covers tapping to toggle the bars, seeking 5 s each
 * way with clamping at 0 and at the end, and the fullscreen orientation toggle. The second covers
 * pinch zoom, surface recreation and release on destroy.
 */
package com.bramerel.corner.sxvideoplayer.apps;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.OverlayControls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overlay player (OverlayControls) over its fixed file, registered as a 60 s clip.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayPlayerTest {
    /**
     * Media info is registered for this exact data source, so it must match the path
     * OverlayControls opens for the duration to apply.
     */
    private static final String PATH = "/storage/emulated/0/Movies/abcdefd/MyVideo1454472652.mp4";

    @After
    public void resetStatics() {
        // Also ends the progress thread that onPrepared started.
        OverlayControls.mediaPlayer = null;
        // -1 is the value asserted right after setup, before any surface exists, so the next test
        // starts from it.
        OverlayControls.playState = -1;
        OverlayControls.activity = null;
    }

    @Test
    public void playsItsFileTogglesControlsSeeksFiveSecondsAndTurns() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 0));
        OverlayControls overlay = Robolectric.buildActivity(OverlayControls.class).setup().get();
        assertEquals(-1, OverlayControls.playState);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(OverlayControls.surfaceView).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks while running does
        // not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        TestMedia.idle();
        assertEquals(DataSource.toDataSource(PATH), shadowOf(OverlayControls.mediaPlayer).getDataSource());
        assertTrue(OverlayControls.mediaPlayer.isPlaying());
        // playState is 2 once the clip plays, having been -1 before the surface was created.
        assertEquals(2, OverlayControls.playState);

        // The bars start shown: a tap hides them, the next shows them for 2 s.
        View parent = overlay.findViewById(R.id.parentview);
        parent.performClick();
        assertEquals(View.INVISIBLE, OverlayControls.bottomControl.getVisibility());
        parent.performClick();
        assertEquals(View.VISIBLE, OverlayControls.bottomControl.getVisibility());
        assertEquals(View.VISIBLE, OverlayControls.titleContainer.getVisibility());
        // 1900 ms and then 200 more bracket the 2 s hide delay: the bars are still visible at 1.9
        // s and hidden by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, OverlayControls.bottomControl.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, OverlayControls.bottomControl.getVisibility());
        assertEquals(View.INVISIBLE, OverlayControls.titleContainer.getVisibility());

        // Seeks are clamped: 3000 back 5000 gives 0, not -2000, and 57000 forward 5000 gives
        // 60000, the clip's length, not 62000. The delta of 0 demands an exact match.
        assertEquals(0, seekThenClick(overlay, 3000, R.id.btn_backword), 0);
        assertEquals(15000, seekThenClick(overlay, 10000, R.id.btn_forward), 0);
        assertEquals(5000, seekThenClick(overlay, 10000, R.id.btn_backword), 0);
        assertEquals(60000, seekThenClick(overlay, 57000, R.id.btn_forward), 0);

        overlay.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, overlay.getRequestedOrientation());
        overlay.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, overlay.getRequestedOrientation());
    }

    @Test
    public void pinchZoomsANewSurfacePlaysOnAndDestroyReleases() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<OverlayControls> controller = Robolectric.buildActivity(OverlayControls.class).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(OverlayControls.surfaceView).getFakeSurfaceHolder();
        SurfaceHolder.Callback overlay = controller.get();
        // As on a device, a call in the wrong state throws.
        shadowOf(OverlayControls.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        overlay.surfaceCreated(holder);
        TestMedia.idle();

        // Two fingers on the video spread from 200 to 250 to 300 px apart: 6/5 of the width.
        View parent = controller.get().findViewById(R.id.parentview);
        // Read before the pinch as the base the zoom scales; width * 6 / 5 multiplies first in int
        // math, so a width of 1080 would give 1296.
        int width = OverlayControls.getSurfaceWidth();
        float y = parent.getHeight() / 2f;
        pinch(parent, MotionEvent.ACTION_DOWN, y, 60);
        // The second finger's index, 1, is shifted into the action's pointer bits; it lands at x
        // 260, 200 px from the first.
        pinch(parent, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, 60, 260);
        pinch(parent, MotionEvent.ACTION_MOVE, y, 35, 285);
        pinch(parent, MotionEvent.ACTION_MOVE, y, 10, 310);
        assertEquals(width * 6 / 5, OverlayControls.surfaceLayoutParams.width);

        // Back from the background: a new surface, and the clip plays on.
        overlay.surfaceDestroyed(holder);
        overlay.surfaceCreated(holder);
        TestMedia.idle();
        // The activity must not finish on surfaceDestroyed, and playback runs again once the new
        // surface exists.
        assertFalse(controller.get().isFinishing());
        assertTrue(OverlayControls.mediaPlayer.isPlaying());

        // The player is kept in a local before teardown, because destroy may clear the static; END
        // is the state a released MediaPlayer reaches.
        MediaPlayer player = OverlayControls.mediaPlayer;
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * Builds one multi-pointer MotionEvent where pointer i has id i and x xs[i], all at height y,
     * and dispatches it through the view. The pointer count comes from xs.length, so each call
     * must list every finger currently down.
     */
    private static void pinch(View view, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coords are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Puts the clip at a position, clicks a button and returns where the clip is then. */
    private static int seekThenClick(OverlayControls overlay, int position, int button) {
        // The seek is idled first so the button starts from the new position; the second idle lets
        // the button's own seek finish before the position is read.
        OverlayControls.mediaPlayer.seekTo(position);
        TestMedia.idle();
        overlay.findViewById(button).performClick();
        TestMedia.idle();
        return OverlayControls.mediaPlayer.getCurrentPosition();
    }
}
