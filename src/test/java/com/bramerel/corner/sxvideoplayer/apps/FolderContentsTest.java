/*
 * Tests VideoListActivity11 by first scanning through MainActivity1, then tapping a folder row to
 * start the list, and checking row texts, taps, selection, popup-menu actions and deletion. The
 * main field holds one MainActivity1 per test: openFolder scans only while it is null, and
 * scanFolders fills it and returns the static VideoFoldersAdapter.buckets, whose items the list
 * then shows. The row helpers force an exact 1080x1920 measure and layout on the RecyclerView
 * before searching its children by video_name, so rows exist without a window pass. Statics are
 * reset after each test because they outlive the activities that filled them.
 */
package com.bramerel.corner.sxvideoplayer.apps;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AppSettings;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.SharedVideoData;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.MainActivity1;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoListActivity11;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoPlayActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import adapters.FilesGridAdapter;
import adapters.VideoFoldersAdapter;
import model.VideoFolder;
import model.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A folder's videos in VideoListActivity11, opened from the folder row of MainActivity1.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderContentsTest {
    /**
     * Set by scanFolders and reused by openFolder; JUnit builds a new test instance for each test
     * method, so it starts null every time.
     */
    private MainActivity1 main;

    /**
     * These statics survive the activities that filled them, so each is replaced after every test
     * to keep one test's folder adapter, buckets or playlist out of the next.
     */
    @After
    public void resetSharedState() {
        MainActivity1.folderAdapter = null;
        VideoFoldersAdapter.buckets = new ArrayList<>();
        SharedVideoData.playlist = new ArrayList<>();
    }

    @Test
    public void folderRowOpensItsVideosAndATapPlaysFromThatRow() throws Exception {
        TestMedia.registerVideos("Movies/trailer.mp4", "Camera/holiday.mp4", "Camera/party.mp4");
        VideoListActivity11 list = openFolder("Camera", 2);
        // Bucket order is not fixed, so the index of the Camera bucket is looked up; with exactly
        // two buckets the other one is 1 - group.
        int group = VideoFoldersAdapter.buckets.get(0).getName().equals("Camera") ? 0 : 1;
        // This is the Camera bucket's own list; the play intent must carry this same instance,
        // which assertSame checks below.
        ArrayList<VideoItem> videos = VideoFoldersAdapter.buckets.get(group).getVideos();
        // The row whose index differs from the folder's.
        File video = new File(videos.get(1 - group).path);

        // Per the check below, the tested row is Camera's row at index 1 - group, which differs
        // from the folder's index, so a mix-up between the two would show.
        assertEquals("Camera", text(list.getWindow().getDecorView(), R.id.tv_tital));
        assertEquals(2, adapter(list).getItemCount());
        View row = row(list, video.getName().replace(".mp4", ""));
        // The test files carry no media metadata, so the time reads 00:00 and the resolution 0x0.
        // 1.5 KB is a 1536-byte file divided by 1024, the same byte count MediaServiceTest expects
        // as size "1536".
        assertEquals("00:00", text(row, R.id._time));
        assertEquals("0x0", text(row, R.id.resolution));
        assertEquals(DateFormat.format("MMM dd", new Date(video.lastModified())).toString(), text(row, R.id.date));
        assertEquals("1.5 KB", text(row, R.id.size));
        assertEquals(video.getAbsolutePath(), text(row, R.id.location));

        // The tap on the thumbnail image starts the player. position is put as an int but group as
        // a String, so each is read back with the matching getter.
        row.findViewById(R.id.image).performClick();
        Intent play = TestMedia.nextStarted(list, VideoPlayActivity1.class);
        assertEquals("folder", play.getStringExtra("type"));
        assertEquals(1 - group, play.getIntExtra("position", -1));
        assertEquals(String.valueOf(group), play.getStringExtra("group"));
        assertSame(videos, play.getSerializableExtra("Data"));
    }

    /** The name follows the extension setting, the size the size setting, the time the media. */
    @Test
    public void rowTextsFollowTheSettingsAndTheMediaDuration() throws Exception {
        // The file name starts with a dot, yet with file_extention saved as 2 the row is found
        // under video_name "clip.mp4".
        File root = TestMedia.registerVideos("Camera/.clip.mp4");
        String path = new File(root, "Camera/.clip.mp4").getAbsolutePath();
        // Registers a 3725000 ms duration for the file's URI: 3725 s is 1 h 2 min 5 s, which the
        // row shows as 1:02:05, with the hour unpadded next to the 00:00 form of short clips.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(3725000, 0));
        // Both settings are saved before openFolder, so the list binds its rows with them; with
        // size at 0 the size view is GONE, while the location still shows the full path.
        AppSettings.saveInt(RuntimeEnvironment.getApplication(), "file_extention", 2);
        AppSettings.saveInt(RuntimeEnvironment.getApplication(), "size", 0);
        VideoListActivity11 list = openFolder("Camera", 1);

        View row = row(list, "clip.mp4");
        assertEquals("1:02:05", text(row, R.id._time));
        assertEquals(View.GONE, row.findViewById(R.id.size).getVisibility());
        assertEquals(path, text(row, R.id.location));
    }

    /** Rows without thumbnails still get their texts and taps. */
    @Test
    public void rowsBindWhenThumbnailsAreOff() throws Exception {
        TestMedia.registerVideos("Camera/a.mp4");
        // Saved before the list opens, so rows bind with thumbnail set to 1; the image view must
        // still take the click that starts the player.
        AppSettings.saveInt(RuntimeEnvironment.getApplication(), "thumbnail", 1);
        VideoListActivity11 list = openFolder("Camera", 1);
        row(list, "a").findViewById(R.id.image).performClick();
        assertEquals("folder", TestMedia.nextStarted(list, VideoPlayActivity1.class).getStringExtra("type"));
    }

    /** A long press selects; while selecting a tap (or the menu's play) toggles; back clears. */
    @Test
    public void longPressSelectsAndTapsToggleWhileSelecting() throws Exception {
        TestMedia.registerVideos("Camera/a.mp4", "Camera/b.mp4");
        VideoListActivity11 list = openFolder("Camera", 1);
        TextView title = list.findViewById(R.id.tv_tital);

        // idle() after each gesture lets the posted title update run before the title is read.
        row(list, "a").findViewById(R.id.image).performLongClick();
        TestMedia.idle();
        assertEquals("1 selected", title.getText().toString());
        row(list, "b").findViewById(R.id.image).performClick();
        TestMedia.idle();
        assertEquals("2 selected", title.getText().toString());
        // In selection mode the menu's play toggles b instead of starting the player: the count
        // drops from 2 to 1 and no VideoPlayActivity1 intent is queued.
        menu(list, "b", R.id.action_play);
        TestMedia.idle();
        assertEquals("1 selected", title.getText().toString());
        assertNull(TestMedia.nextStarted(list, VideoPlayActivity1.class));

        // The first back only leaves selection mode and restores the folder name as title; the
        // activity keeps running, and play from the menu then starts the player.
        list.onBackPressed();
        TestMedia.idle();
        assertEquals("Camera", title.getText().toString());
        assertFalse(list.isFinishing());
        menu(list, "b", R.id.action_play);
        Intent play = TestMedia.nextStarted(list, VideoPlayActivity1.class);
        // The expected position is read from the RecyclerView, because the order of a and b in the
        // list is not fixed.
        assertEquals(index(list, "b"), play.getIntExtra("position", -1));
        assertEquals("folder", play.getStringExtra("type"));
    }

    @Test
    public void rowMenuDeleteRemovesTheVideoFromTheStoreTheListAndTheFolder() throws Exception {
        File root = TestMedia.registerVideos("Camera/a.mp4", "Camera/b.mp4");
        VideoListActivity11 list = openFolder("Camera", 1);

        menu(list, "a", R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is tried first: after it both rows remain, and the same delete is
        // then repeated and confirmed.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestMedia.idle();
        assertEquals(2, adapter(list).getItemCount());

        menu(list, "a", R.id.action_delete);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMedia.idle();
        // After the confirmed delete four views must agree: the file is gone from disk, the media
        // store holds only b.mp4, the adapter has one row, and the shared bucket list returned by
        // scanFolders holds one item.
        assertFalse(new File(root, "Camera/a.mp4").exists());
        try (Cursor cursor = list.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_display_name"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("b.mp4", cursor.getString(0));
        }
        assertEquals(1, adapter(list).getItemCount());
        // The row shows the name without extension, "b", while the bucket's VideoItem keeps
        // "b.mp4" in name.
        assertEquals("b", text(((RecyclerView) list.findViewById(R.id.video_recyclerview)).getChildAt(0), R.id.video_name));
        ArrayList<VideoItem> folder = VideoFoldersAdapter.buckets.get(0).getVideos();
        assertEquals(1, folder.size());
        assertEquals("b.mp4", folder.get(0).name);
    }

    /** Deleting a row keeps the selection on the same video. */
    @Test
    public void deletingARowKeepsTheSelectionOnTheSameVideo() throws Exception {
        TestMedia.registerVideos("Camera/a.mp4", "Camera/b.mp4");
        VideoListActivity11 list = openFolder("Camera", 1);
        // The second row in list order is long-pressed and the first one deleted, so the selected
        // video moves from position 1 to 0. For the selection to stay on that video, position 0
        // must be the single selected one.
        String first = index(list, "a") == 0 ? "a" : "b";
        row(list, first.equals("a") ? "b" : "a").findViewById(R.id.image).performLongClick();
        menu(list, first, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMedia.idle();
        FilesGridAdapter files = (FilesGridAdapter) adapter(list);
        assertEquals(1, files.getSelectedCount());
        assertTrue(files.getSelectedItems().get(0));
    }

    @Test
    public void rowMenuShowsDetailsAndSharesTheVideo() throws Exception {
        File root = TestMedia.registerVideos("Camera/holiday.mp4");
        File video = new File(root, "Camera/holiday.mp4");
        // The media store stand-in reads no metadata from the plain test files: give the row some.
        VideoItem item = scanFolders(1).get(0).getVideos().get(0);
        item.width = 1280;
        item.height = 720;
        // 65000 ms is 65 s, shown as 01:05; width 1280 and height 720 give 1280x720.
        item.duration = 65000;
        VideoListActivity11 list = openFolder("Camera", 1);

        menu(list, "holiday", R.id.action_details);
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("holiday", text(details, R.id.tv_name));
        // The dialog's location is the parent folder, while the list row shows the full file path.
        assertEquals(video.getParent(), text(details, R.id.tv_location));
        assertEquals("1.5 KB", text(details, R.id.tv_size));
        assertEquals(".mp4", text(details, R.id.tv_format));
        assertEquals("01:05", text(details, R.id.tv_duration));
        assertEquals("1280x720", text(details, R.id.tv_resolution));
        // The modified date uses Date.toString, not the MMM dd format of the list row.
        assertEquals(new Date(video.lastModified()).toString(), text(details, R.id.tv_date_modified));

        menu(list, "holiday", R.id.action_share);
        // Share starts a chooser around an ACTION_SEND whose stream is the media store content URI
        // built from item.id, with read permission granted on it.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.id), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** MainActivity1 over the media store, after its scan found the given number of folders. */
    private ArrayList<VideoFolder> scanFolders(int count) throws Exception {
        TestMedia.grantPermissions();
        main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        RecyclerView folders = main.findViewById(R.id.album_recyclerview);
        // The condition needs an adapter with exactly count rows, so count must equal the number
        // of distinct parent folders registered.
        TestMedia.waitForScan(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == count);
        return VideoFoldersAdapter.buckets;
    }

    /** Taps the folder's row; the interstitial stand-in closes at once and the list starts. */
    private VideoListActivity11 openFolder(String name, int count) throws Exception {
        // A test that already called scanFolders, to change items before opening, keeps that
        // activity and its buckets instead of scanning again.
        if (main == null) {
            scanFolders(count);
        }
        RecyclerView folders = main.findViewById(R.id.album_recyclerview);
        // Only rows already laid out as children are checked, and every row whose folder_name
        // matches gets clicked.
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (name.equals(text(folders.getChildAt(i), R.id.folder_name))) {
                folders.getChildAt(i).findViewById(R.id.rootview).performClick();
            }
        }
        return TestMedia.start(TestMedia.nextStarted(main, VideoListActivity11.class));
    }

    private static RecyclerView.Adapter<?> adapter(VideoListActivity11 list) {
        return ((RecyclerView) list.findViewById(R.id.video_recyclerview)).getAdapter();
    }

    private static int index(VideoListActivity11 list, String name) {
        RecyclerView recycler = list.findViewById(R.id.video_recyclerview);
        // getChildAdapterPosition maps the laid-out child back to its adapter index, the position
        // the play intent carries.
        return recycler.getChildAdapterPosition(row(list, name));
    }

    private static View row(VideoListActivity11 list, String name) {
        RecyclerView recycler = list.findViewById(R.id.video_recyclerview);
        // An exact measure and layout make the RecyclerView create and bind its rows without a
        // window pass; only rows that fit in 1920 px become children and can be found.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (name.equals(text(recycler.getChildAt(i), R.id.video_name))) {
                return recycler.getChildAt(i);
            }
        }
        // Fails with the row's name, so a missing row is reported directly instead of as a null
        // view later.
        throw new AssertionError("no row " + name);
    }

    /** Opens the row's menu from its more button and picks the item. */
    private static void menu(VideoListActivity11 list, String name, int itemId) {
        // Items are matched by id rather than position, so a change in menu order does not matter;
        // performItemClick gets a null view and i as both position and id.
        row(list, name).findViewById(R.id.iv_more).performClick();
        // The row's androidx PopupMenu shows its items in a PopupWindow's list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
            }
        }
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view under id is not a TextView, and
        // NullPointerException if parent has no such view.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
