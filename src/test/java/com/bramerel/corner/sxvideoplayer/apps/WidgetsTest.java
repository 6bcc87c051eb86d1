/*
 * Robolectric tests that drive four view classes with exact measure specs, layouts or synthetic
 * touch events, then compare the pixel sizes, child bounds or progress values they produce. The
 * helpers measured and touch are shared by the tests. Each test builds its own views from the test
 * Application, so no state passes between tests. The resize test fills the activity's player and
 * layout params first and reads the result back from surfaceParams.
 */
package com.bramerel.corner.sxvideoplayer.apps;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.ResizeSurfaceView1;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.SpacingItemDecoration;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.NewVideoView.widget.FullScreenVideoView;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoPlayActivity1;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.widgets1.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video view keeps the video's aspect, the decoration spaces items, the vertical seek
 * bar maps a drag to progress.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Builds a fresh view per call and measures it with EXACTLY specs for both sides. It returns
     * "WxH" so that one assertion checks both measured dimensions.
     */
    private static String measured(int videoWidth, int videoHeight, int width, int height) {
        FullScreenVideoView view = new FullScreenVideoView(RuntimeEnvironment.getApplication(), null);
        view.setVideoWidth(videoWidth);
        view.setVideoHeight(videoHeight);
        view.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(height, EXACTLY));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void fullScreenVideoViewKeepsTheVideosAspect() {
        // A 16:9 video on a 1080x1920 area is bounded by width: 1080*1080/1920 = 607.5, truncated
        // to 607. The next line is the same case turned on its side.
        assertEquals("1080x607", measured(1920, 1080, 1080, 1920));
        assertEquals("607x1080", measured(1080, 1920, 1920, 1080));
        // 1280x720 has the same ratio as 1920x1080, so the view fills the whole area.
        assertEquals("1920x1080", measured(1280, 720, 1920, 1080));
        // With a zero video size there is no ratio, so the given spec is kept as is.
        assertEquals("1080x1920", measured(0, 0, 1080, 1920));
    }

    @Test
    public void spacingItemDecorationSpacesEverySide() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.addItemDecoration(new SpacingItemDecoration(8));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 2;
            }
        });
        // Measure and layout must both run so the RecyclerView creates and places its rows;
        // without them getChildAt returns null.
        list.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(400, EXACTLY));
        list.layout(0, 0, 200, 400);

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // Every row is offset by 8 on each side. The first row spans 8 to 200-8=192 across and 8
        // to 8+50=58 down. The gaps of two rows add up, so the second row starts at 58+8+8=74.
        assertEquals(Arrays.asList(8, 8, 192, 58, 74), Arrays.asList(first.getLeft(), first.getTop(), first.getRight(),
                first.getBottom(), second.getTop()));
    }

    @Test
    public void verticalSeekBarDragMapsTopToMaxAndBelowTheBottomToZero() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setMax(100);
        // The 400 px height is the range a drag's y is mapped across.
        bar.layout(0, 0, 50, 400);
        final List<Integer> reported = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                reported.add(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        List<Integer> progress = new ArrayList<>();
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        for (float y : new float[]{100, 0, 500}) {
            touch(bar, MotionEvent.ACTION_MOVE, y);
            progress.add(bar.getProgress());
        }
        touch(bar, MotionEvent.ACTION_UP, 500);
        // At y=100 of 400, (400-100)/400*100 gives 75. At y=0 the bar reaches max. At y=500, below
        // the bottom, it is held at 0.
        assertEquals(Arrays.asList(75, 100, 0), progress);
        // The listener saw the same three values, so each move reports its progress through
        // onProgressChanged.
        assertEquals(Arrays.asList(75, 100, 0), reported);
    }

    @Test
    public void resizeSurfaceViewFitsTheVideosOwnRatioWhenNoneWasGiven() {
        VideoPlayActivity1 player = Robolectric.buildActivity(VideoPlayActivity1.class).get();
        player.mediaPlayer = new MediaPlayer();
        // Setting the shadow's fields gives the player a 640x360 video size without any data
        // source.
        ReflectionHelpers.setField(shadowOf(player.mediaPlayer), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(player.mediaPlayer), "videoHeight", 360);
        player.surfaceParams = new FrameLayout.LayoutParams(0, 0);
        // Fit on the 320x470 screen.
        new ResizeSurfaceView1(player, null).setAspectRatio(1);
        // Fitted to width 320, the 640x360 ratio gives 320*360/640 = 180 in height.
        assertEquals("320x180", player.surfaceParams.width + "x" + player.surfaceParams.height);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Both down and event time are set to now, and x stays at 10, inside the 50 px wide bar.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }
}
