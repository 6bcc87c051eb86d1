/*
 * Robolectric tests drive the player activity over the two videos of one scanned "Camera" folder,
 * each registered with ShadowMediaPlayer as a 60 s clip. Setup grants permissions, writes the
 * files and opens the folders screen. It then waits for the shared playlist to hold the folder and
 * takes that folder's videos. play builds a player from an intent, fires the surface callbacks and
 * waits for playback to show. Each controller it builds is kept in a static list so teardown can
 * destroy it and stop its progress ticks. A device-like equalizer shadow replaces Robolectric's
 * default for the whole class, and one test swaps in an equalizer that fails to initialise.
 */
package com.bramerel.corner.sxvideoplayer.apps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AppSettings;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.SharedVideoData;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.MainActivity1;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoListActivity11;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoPlayActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

import model.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player (VideoPlayActivity1) over two scanned videos of one folder, each registered
 * with ShadowMediaPlayer as a 60 s clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerTest.DeviceEqualizer.class)
public class VideoPlayerTest {
    /**
     * The folders screen opened in setup. Tests use it as the context for settings and to trigger
     * last play and search.
     */
    private MainActivity1 main;
    /**
     * The videos of the scanned folder, in playlist order. Index 0 and 1 are the two clips.
     */
    private ArrayList<VideoItem> videos;
    /** Players this test started: destroyed after it, so their progress ticks stop. */
    private static final ArrayList<ActivityController<VideoPlayActivity1>> players = new ArrayList<>();

    @Before
    public void scanFolder() throws Exception {
        TestMedia.grantPermissions();
        TestMedia.registerVideos("Camera/holiday.mp4", "Camera/party.mp4");
        main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        // One folder in the shared playlist means the scan has finished.
        TestMedia.waitForScan(() -> SharedVideoData.playlist.size() == 1);
        videos = SharedVideoData.playlist.get(0).getVideos();
        for (VideoItem video : videos) {
            // MediaInfo(60000, 0) gives each path a 60 s duration and no preparation delay, so
            // prepare completes as soon as the looper runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void resetShared() {
        // Players that a test already destroyed are skipped.
        for (ActivityController<VideoPlayActivity1> player : players) {
            if (!player.get().isDestroyed()) {
                player.destroy();
            }
        }
        players.clear();
        // The shared playlist and ready flag are statics, so they are cleared for the next test's
        // scan.
        SharedVideoData.isReady = false;
        SharedVideoData.playlist.clear();
    }

    @Test
    public void playsTheTappedRowStepsThroughTheFolderAndSavesWhereItStopped() throws Exception {
        Bundle extras = new Bundle();
        // The list screen gets the folder's videos and group "0", as the folders screen's Open
        // passes them.
        extras.putSerializable("FilesList", videos);
        extras.putString("group_pos", "0");
        VideoListActivity11 list = TestMedia.start(new Intent(main, VideoListActivity11.class).putExtras(extras));
        RecyclerView rows = list.findViewById(R.id.video_recyclerview);
        // Tapping the row's image starts the player.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        ActivityController<VideoPlayActivity1> controller = play(TestMedia.nextStarted(list, VideoPlayActivity1.class));
        VideoPlayActivity1 player = controller.get();
        assertEquals(videos.get(0).title, text(player, R.id.title));
        // While the clip plays, the button shows the pause icon.
        assertEquals(R.drawable.pause, icon(player.playButton));

        player.playButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(player.playButton));
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());

        // Next moves to index 1 and shows its title.
        player.findViewById(R.id.next_layout).performClick();
        assertEquals(videos.get(1).title, text(player, R.id.title));
        // 5 s of playback, then a progress tick stores the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Waits until the stored seconds value reads 5 after the tick.
        TestMedia.waitForScan(() -> AppSettings.getIntSetting(main, "second1") == 5);
        // Pausing saves the current video's title, index, group and position.
        controller.pause();
        assertEquals(videos.get(1).title, AppSettings.getStringSetting(main, "last_played_video"));
        // Index 1 within group 0.
        assertEquals("1", AppSettings.getStringSetting(main, "LAST_POSITON1"));
        assertEquals("0", AppSettings.getStringSetting(main, "LAST_GROUP_POSITON1"));
        // About 5 s of playback, within 100 ms.
        assertEquals(5000, AppSettings.getIntSetting(main, "duration1"), 100);
        // The 60000 ms clip counts as 1 minute.
        assertEquals(1, AppSettings.getIntSetting(main, "total_minute1"));

        // Last play on the folder screen reopens that video and offers to resume it; next then
        // runs past the end of the folder and closes the player.
        main.findViewById(R.id.lin_last_play).performClick();
        VideoPlayActivity1 again = play(TestMedia.nextStarted(main, VideoPlayActivity1.class)).get();
        assertEquals(videos.get(1).title, text(again, R.id.title));
        AlertDialog resume = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button resumes from the saved 5 s.
        resume.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestMedia.idle();
        assertEquals(5000, again.mediaPlayer.getCurrentPosition(), 100);
        again.findViewById(R.id.next_layout).performClick();
        // Next from the last video has nowhere to go, so the player closes.
        assertTrue(again.isFinishing());
    }

    @Test
    public void controlsLockScaleTurnEqualizeAndDrag() throws Exception {
        VideoPlayActivity1 player = play(folderIntent(0)).get();
        // Sets the clip size the shadow reports, 640×360, which the scale steps below work from.
        ReflectionHelpers.setField(shadowOf(player.mediaPlayer), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(player.mediaPlayer), "videoHeight", 360);

        // The seek bar seeks the player.
        SeekBar progress = player.progressSeek;
        // A press and release at the middle of the bar seeks to roughly half of the 60 s clip, so
        // the progress is above 20 s and the player's position follows it.
        touch(progress, MotionEvent.ACTION_DOWN, progress.getWidth() / 2f, progress.getHeight() / 2f);
        touch(progress, MotionEvent.ACTION_UP, progress.getWidth() / 2f, progress.getHeight() / 2f);
        TestMedia.idle();
        assertTrue(progress.getProgress() > 20000);
        assertEquals(progress.getProgress(), player.mediaPlayer.getCurrentPosition(), 100);

        // Locking hides the title and the bottom controls, leaving only the unlock button.
        // Unlocking restores them.
        player.lockButton.performClick();
        assertEquals(View.VISIBLE, player.unlockButton.getVisibility());
        assertEquals(View.INVISIBLE, player.bottomControl.getVisibility());
        assertEquals(View.INVISIBLE, player.titleContainer.getVisibility());
        player.unlockButton.performClick();
        assertEquals(View.GONE, player.unlockButton.getVisibility());
        assertEquals(View.VISIBLE, player.bottomControl.getVisibility());
        assertEquals(View.VISIBLE, player.titleContainer.getVisibility());

        // Original size, fit to the 320x470 screen, five times, then 3/4 of the width high.
        int[][] sizes = {{640, 360}, {320, 180}, {3200, 1800}, {320, 240}};
        // Icon shown after each click of the scale button, paired with the sizes above.
        int[] icons = {R.drawable.scale, R.drawable.original, R.drawable.zoom, R.drawable.strach};
        for (int i = 0; i < 4; i++) {
            // Each click moves to the next scale mode. Fitting halves 640×360 to the 320 width,
            // giving 320×180, and 3/4 of 320 is 240.
            player.findViewById(R.id.scale_layout).performClick();
            assertEquals(icons[i], icon((ImageView) player.findViewById(R.id.ratio)));
            assertEquals(sizes[i][0], player.surfaceParams.width);
            assertEquals(sizes[i][1], player.surfaceParams.height);
        }

        // The fullscreen button switches between sensor landscape and sensor portrait.
        player.findViewById(R.id.fullscreeen_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.fullscreeen_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());

        player.findViewById(R.id.lin_equalizer).performClick();
        assertEquals(View.VISIBLE, player.equalizerCard.getVisibility());
        TestMedia.idle();
        // The equalizer is private, so it is read by reflection.
        Equalizer equalizer = ReflectionHelpers.getField(player, "equalizer");
        ((Spinner) player.findViewById(R.id.spinnergo)).setSelection(3);
        TestMedia.idle();
        assertEquals(3, equalizer.getCurrentPreset());
        SeekBar band = player.findViewById(R.id.equilizer_Band2);
        // The touch is a quarter of the height from the top, and the assertion expects three
        // quarters of the maximum, within 1.
        touch(band, MotionEvent.ACTION_DOWN, 5, band.getHeight() / 4f);
        touch(band, MotionEvent.ACTION_MOVE, 5, band.getHeight() / 4f);
        touch(band, MotionEvent.ACTION_UP, 5, band.getHeight() / 4f);
        assertEquals(band.getMax() * 3 / 4, band.getProgress(), 1);
        // The band level is the bottom of the level range plus the bar's progress. equilizer_Band2
        // is band index 1.
        assertEquals(equalizer.getBandLevelRange()[0] + band.getProgress(), equalizer.getBandLevel((short) 1));

        // Up on the left brightens by 10 of 255, up on the right raises the music volume.
        View area = player.findViewById(R.id.main_layout);
        // The current system brightness, or 0 when none is stored.
        int brightness = Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        // A 100 px drag upward on the left side.
        drag(area, 50, 300, 52, 200);
        assertEquals(brightness + 10, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // The window brightness is the stored level over 255. For example, a level of 10 gives
        // about 0.039.
        assertEquals((brightness + 10) / 255f, player.getWindow().getAttributes().screenBrightness, 0.001);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The same upward drag near the right edge.
        drag(area, 270, 300, 272, 200);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
    }

    @Test
    public void resumeChoiceFollowsTheSettingAndPreviousBeforeTheFirstCloses() throws Exception {
        // A stored position of 12 s for index 0 makes the player offer to resume.
        AppSettings.saveInt(main, "second0", 12);
        AppSettings.saveInt(main, "duration0", 12000);
        VideoPlayActivity1 player = play(folderIntent(0)).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts from the beginning, not from 12 s.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMedia.idle();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(0, player.mediaPlayer.getCurrentPosition(), 100);
        // Previous on the first video has nothing before it, so the player closes.
        player.findViewById(R.id.previous_layout).performClick();
        assertTrue(player.isFinishing());

        // With SHOW_RESUME1 set to "1", no resume dialog is shown. Resetting ShadowDialog makes
        // the null check below meaningful.
        AppSettings.saveString(main, "SHOW_RESUME1", "1");
        ShadowDialog.reset();
        player = play(folderIntent(0)).get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(0, player.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void badFileIsReportedAndSearchPickAndLastPickPlayTheirList() throws Exception {
        // Setting the data source of the first video throws this IOException, which the player
        // reports in an error dialog.
        ShadowMediaPlayer.addException(DataSource.toDataSource(videos.get(0).path), new IOException("broken"));
        play(folderIntent(0));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This video can't play", ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        // A search pick hands over the picked video first ("file"); last play replays that pick.
        main.findViewById(R.id.search_icon).performClick();
        main.searchBox.setText("party");
        TestMedia.waitForScan(() -> main.searchBox.getAdapter().getCount() == 1);
        // Calls the drop-down's listener directly for entry 0, without showing the popup.
        main.searchBox.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent pick = TestMedia.nextStarted(main, VideoPlayActivity1.class);
        assertEquals("file", pick.getStringExtra("type"));
        // The title shows the name without its extension.
        assertEquals("party", text(play(pick).get(), R.id.title));
        main.findViewById(R.id.lin_last_play).performClick();
        Intent last = TestMedia.nextStarted(main, VideoPlayActivity1.class);
        assertEquals("lastplay", last.getStringExtra("type"));
        // Last play replays the search pick.
        assertEquals("party", text(play(last).get(), R.id.title));
    }

    @Test
    public void selectedFilesPlayFromTheListedIndexes() throws Exception {
        // type "file_selected" with "1:0" lists indexes into "Data", so the player plays index 1
        // first, then index 0.
        Intent intent = folderIntent(0).putExtra("type", "file_selected").putExtra("list", "1:0");
        VideoPlayActivity1 player = play(intent).get();
        assertFalse(player.isFinishing());
        assertEquals(videos.get(1).title, text(player, R.id.title));
        // The player's own list is reordered to those indexes.
        assertEquals(videos.get(0).title, player.videos.get(1).title);
    }

    @Test
    public void horizontalDragSeeks() throws Exception {
        VideoPlayActivity1 player = play(folderIntent(0)).get();
        View area = player.findViewById(R.id.main_layout);
        // 60 px to the right is 3 s forward, then 20 px back 1 s.
        drag(area, 100, 300, 160, 302);
        TestMedia.idle();
        assertEquals(3000, player.mediaPlayer.getCurrentPosition(), 100);
        drag(area, 160, 300, 140, 301);
        TestMedia.idle();
        assertEquals(2000, player.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void oneEqualizerIsKeptEnabledAndLeavingReleasesItAndTheTicks() throws Exception {
        ActivityController<VideoPlayActivity1> controller = play(folderIntent(0));
        VideoPlayActivity1 player = controller.get();
        Equalizer equalizer = ReflectionHelpers.getField(player, "equalizer");
        // Moving to the next video keeps the same equalizer instance, still enabled.
        player.findViewById(R.id.next_layout).performClick();
        TestMedia.idle();
        assertSame(equalizer, ReflectionHelpers.getField(player, "equalizer"));
        assertTrue(equalizer.getEnabled());
        // Leaving the screen releases the equalizer, so calls on it throw IllegalStateException,
        // and shuts down the progress scheduler.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, equalizer::getEnabled);
        assertTrue(((ExecutorService) ReflectionHelpers.getField(player, "progressScheduler")).isShutdown());
    }

    @Test
    @Config(shadows = NoEqualizer.class)
    public void withoutAnEqualizerTheVideoPlaysAndItsButtonIsHidden() throws Exception {
        VideoPlayActivity1 player = play(folderIntent(0)).get();
        assertFalse(player.isFinishing());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.lin_equalizer).getVisibility());
    }

    /**
     * The host's equalizer as a device has it: levels from -15 to +15 dB, every band at 0.
     * Robolectric's answers 4 zero bytes for these, which a 2-byte band level can't take.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The parameter's first int, read in native order, is the parameter id. duplicate()
            // leaves the caller's buffer position and order untouched.
            switch (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // -1500 to 1500 millibels, the ±15 dB range.
                    return Optional.of(shorts((short) -1500, (short) 1500));
                case Equalizer.PARAM_BAND_LEVEL:
                    return Optional.of(shorts((short) 0));
                // Any other parameter gets Robolectric's default answer.
                default:
                    return super.getDefaultParameter(parameter);
            }
        }

        /**
         * Writes each value as 2 bytes in native order, so two values give 4 bytes. Wrapping the
         * backing array returns a buffer at position 0 with all bytes remaining, where the filled
         * buffer's position sits at its end.
         */
        private static ByteBuffer shorts(short... values) {
            ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
            for (short value : values) {
                buffer.putShort(value);
            }
            return ByteBuffer.wrap(buffer.array());
        }
    }

    /** A session the equalizer can't attach to: every call on it fails. */
    @Implements(Equalizer.class)
    public static class NoEqualizer extends ShadowEqualizer {
        public NoEqualizer() {
            // ERROR_NO_INIT makes every equalizer call fail, as on a session it can't attach to.
            setErrorCode(Equalizer.ERROR_NO_INIT);
        }
    }

    /**
     * The intent the folder screen sends: the videos as "Data", the start index, group "0" and
     * type "folder".
     */
    private Intent folderIntent(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Data", videos);
        return new Intent(main, VideoPlayActivity1.class).putExtras(bundle)
                .putExtra("position", position).putExtra("group", "0").putExtra("type", "folder");
    }

    /** Starts the player, creates its surface and lets the prepared clip start. */
    private static ActivityController<VideoPlayActivity1> play(Intent intent) throws Exception {
        ActivityController<VideoPlayActivity1> controller = Robolectric.buildActivity(VideoPlayActivity1.class, intent).setup();
        // Recorded so teardown can destroy the player.
        players.add(controller);
        VideoPlayActivity1 player = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.surfaceView).getFakeSurfaceHolder();
        // Fires surfaceCreated on each registered callback, as a real surface would. The copy
        // keeps the loop going if a callback changes the registration list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Lets the prepared clip start.
        TestMedia.idle();
        // The progress tick (every second) brings the play icon up to date.
        TestMedia.waitForScan(() -> player.mediaPlayer == null || !player.mediaPlayer.isPlaying()
                || icon(player.playButton) == R.drawable.pause);
        return controller;
    }

    private static int icon(ImageView view) {
        // The resource id the drawable was created from, which the tests compare with R.drawable
        // ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(VideoPlayActivity1 player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * One move between the down and the up events.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }
}
