/*
 * Robolectric tests run the video folders screen over videos written to a temporary tree and
 * scanned into the media store provider. They also cover the settings screen reached from its
 * menu. The cases cover the permission-gated scan, long-press selection with its properties and
 * delete actions, search with its drop-down, last play, a row's own menu, and the stored settings
 * toggles. Static playlist, ready flag and folder adapter state is reset before each test because
 * it outlives a test. Private helpers wait for the scan to reach a folder count, find rows and
 * popup entries by their text, and walk view trees to collect text or the first view of a type.
 */
package com.bramerel.corner.sxvideoplayer.apps;

import android.app.Activity;
import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AppSettings;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.SharedVideoData;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.MainActivity1;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.SettingActivity11;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoListActivity11;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoPlayActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video folders screen (MainActivity1) over the media store stand-in, and
 * the settings screen opened from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFoldersTest {

    /**
     * The playlist, the ready flag and the folder adapter are statics. Without this reset, a scan
     * or adapter from an earlier test would leak into the next one.
     */
    @Before
    public void resetSharedState() {
        SharedVideoData.playlist = new ArrayList<>();
        SharedVideoData.isReady = false;
        MainActivity1.folderAdapter = null;
    }

    /** A row per folder with its count, "0" as "Internal Memory"; the scan waits for the grant. */
    @Test
    public void scanListsFoldersOnceStoragePermissionIsGranted() throws Exception {
        // Three videos in two folders: "0" holds one and "Movies" holds two.
        TestMedia.registerVideos("0/a.mp4", "Movies/b.mp4", "Movies/c.mp4");
        Application app = RuntimeEnvironment.getApplication();
        // Puts the write-settings app-op into MODE_ERRORED, so the app sees that permission as not
        // held while the screen starts.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        // Gives any background work the screen started time to finish before the main looper is
        // drained, so the missing adapter below is not just a race.
        Thread.sleep(200);
        TestMedia.idle();
        RecyclerView folders = main.findViewById(R.id.album_recyclerview);
        // Storage permissions have not been granted yet, so no scan result has reached the list.
        assertNull(folders.getAdapter());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        TestMedia.grantPermissions();
        // Request code 1 with a result of 0, which is PackageManager.PERMISSION_GRANTED, stands
        // for the user accepting the prompt.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // Polls for up to 100 rounds of 20 ms, about 2 s, draining the main looper each round,
        // until the scan has set an adapter.
        TestMedia.waitForScan(() -> folders.getAdapter() != null);
        List<String> texts = texts(folders);
        // Two folders with a name and a count each give four texts.
        assertEquals(4, texts.size());
        // texts returns views in tree order, so a row's count directly follows its name. Folder
        // "0" is shown as "Internal Memory".
        assertEquals(texts.indexOf("Internal Memory") + 1, texts.indexOf("1 Video"));
        assertEquals(texts.indexOf("Movies") + 1, texts.indexOf("2 Video"));
        // After the grant, the latest dialog carries the "Important!" notice.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Important!"));
    }

    /** Long press selects, properties totals the selection, delete removes the selected folders. */
    @Test
    public void selectedFoldersShowPropertiesAndAreDeleted() throws Exception {
        // Four videos in three folders: Movies 1, Camera 2, Music 1.
        File root = TestMedia.registerVideos("Movies/trailer.mp4", "Camera/holiday.mp4", "Camera/party.mp4", "Music/song.mp4");
        MainActivity1 main = openFolders(3);
        // A long press enters selection mode and selects that row.
        row(main, "Camera").performLongClick();
        TestMedia.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_bottom_menu).getVisibility());
        assertEquals("1 selected", main.titleText.getText().toString());
        row(main, "Music").performLongClick();
        TestMedia.idle();
        // The menu_share button opens the properties dialog for the current selection.
        main.findViewById(R.id.menu_share).performClick();
        // Camera's 2 videos plus Music's 1 make 3.
        assertEquals("3 videos", dialogText(R.id.contain_name));
        // 3 files × 1536 bytes = 4608 bytes, and 4608 / 1024 = 4.5 KB.
        assertEquals("4.5 KB", dialogText(R.id.totalsize_name));
        // Opening the properties ends selection mode, so the count drops to 0 and the title goes
        // back to the app name.
        assertEquals(0, MainActivity1.folderAdapter.getSelectedCount());
        assertEquals("SX Video Player", main.titleText.getText().toString());

        TestMedia.idle();
        // Selection was cleared above, so both folders are selected again before deleting.
        row(main, "Camera").performLongClick();
        row(main, "Music").performLongClick();
        main.findViewById(R.id.menu_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Are you sure?"));
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.idle();
        assertFalse(new File(root, "Camera/party.mp4").exists());
        assertFalse(new File(root, "Music/song.mp4").exists());
        // Only Movies/trailer.mp4 is left in the store.
        assertEquals(1, mediaStoreCount());
        // The list is rebuilt with only the surviving folder, and selection mode has ended.
        assertEquals(Arrays.asList("Movies", "1 Video"), texts(main.findViewById(R.id.album_recyclerview)));
        assertEquals(View.GONE, main.findViewById(R.id.lin_bottom_menu).getVisibility());
    }

    /**
     * Selection rules: a second long press deselects, a tap in selection mode selects; select-all
     * selects every folder, then clears.
     */
    @Test
    public void selectionTogglesPerRowAndSelectAllToggles() throws Exception {
        TestMedia.registerVideos("A/a.mp4", "B/b.mp4", "C/c.mp4");
        MainActivity1 main = openFolders(3);
        row(main, "B").performLongClick();
        TestMedia.idle();
        // A second long press on a selected row deselects it. With nothing selected, the bottom
        // menu and the title return to normal.
        row(main, "B").performLongClick();
        TestMedia.idle();
        assertEquals(0, MainActivity1.folderAdapter.getSelectedCount());
        assertEquals(View.GONE, main.findViewById(R.id.lin_bottom_menu).getVisibility());
        assertEquals("SX Video Player", main.titleText.getText().toString());

        row(main, "A").performLongClick();
        TestMedia.idle();
        // In selection mode a tap selects the row instead of opening it, so no activity may be
        // started.
        row(main, "C").performClick();
        assertEquals("2 selected", main.titleText.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // With some rows selected, select-all selects all three. Pressed again, it clears the
        // selection and leaves selection mode.
        main.findViewById(R.id.menu_allselect).performClick();
        assertEquals(3, MainActivity1.folderAdapter.getSelectedCount());
        assertEquals("3 selected", main.titleText.getText().toString());
        main.findViewById(R.id.menu_allselect).performClick();
        assertEquals(0, MainActivity1.folderAdapter.getSelectedCount());
        assertEquals(View.GONE, main.findViewById(R.id.lin_bottom_menu).getVisibility());
    }

    /** Typing filters by name and a pick plays it first, type "file". */
    @Test
    public void searchPickPlaysThatVideo() throws Exception {
        TestMedia.registerVideos("Movies/trailer.mp4", "Camera/holiday.mp4", "Camera/party.mp4");
        MainActivity1 main = openFolders(2);
        main.searchIcon.performClick();
        assertEquals(View.VISIBLE, main.searchBox.getVisibility());
        // The upper-case query matching "party.mp4" shows that the filter ignores case. Only that
        // name contains "par".
        assertEquals(Arrays.asList("party.mp4"), search(main, "PAR"));

        clickPopupItem("party.mp4");
        // A search pick hands the picked video over first in "data", with type "file", and closes
        // the search box.
        Intent play = TestMedia.nextStarted(main, VideoPlayActivity1.class);
        assertEquals("file", play.getStringExtra("type"));
        assertEquals("party.mp4", ((VideoItem) ((List<?>) play.getSerializableExtra("data")).get(0)).name);
        assertEquals(View.GONE, main.searchBox.getVisibility());
    }

    /** Search branches: a gone file, the clear icon, back closing the box. */
    @Test
    public void searchMissingFileClearIconAndBack() throws Exception {
        File root = TestMedia.registerVideos("Movies/trailer.mp4", "Camera/holiday.mp4");
        MainActivity1 main = openFolders(2);
        main.searchIcon.performClick();
        // "A" matches both "trailer.mp4" and "holiday.mp4".
        assertEquals(2, search(main, "A").size());
        // The file is removed from disk but stays in the store, so the drop-down still lists it.
        new File(root, "Movies/trailer.mp4").delete();
        clickPopupItem("trailer.mp4");
        // Picking a video whose file is gone shows a toast and starts no player.
        assertEquals("This Video not exist more!!", ShadowToast.getTextOfLatestToast());
        assertNull(TestMedia.nextStarted(main, VideoPlayActivity1.class));

        main.searchIcon.performClick();
        search(main, "holi");
        int width = main.searchBox.getWidth();
        // An ACTION_UP 5 px inside the right edge lands on the right compound drawable, the clear
        // icon, which empties the text.
        main.searchBox.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, width - 5, 10, 0));
        assertEquals("", main.searchBox.getText().toString());
        // While the search box is open, back closes it instead of finishing the screen.
        main.onBackPressed();
        assertEquals(View.GONE, main.searchBox.getVisibility());
        assertFalse(main.isFinishing());
    }

    /** A clear icon given to the search box is the one it shows. */
    @Test
    public void searchBoxShowsTheClearIconItIsGiven() throws Exception {
        TestMedia.registerVideos("Camera/holiday.mp4");
        MainActivity1 main = openFolders(1);
        Drawable icon = new ColorDrawable();
        main.searchBox.setImgClearButton(icon);
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the clear icon sits.
        assertSame(icon, main.searchBox.getCompoundDrawables()[2]);
    }

    /** Last play replays the saved folder and position, or the last search pick. */
    @Test
    public void lastPlayReplaysSavedPositionOrSearchPick() throws Exception {
        TestMedia.registerVideos("Movies/trailer.mp4", "Camera/holiday.mp4", "Camera/party.mp4");
        MainActivity1 main = openFolders(2);
        // what the player stores when a video of folder 1 at index 1 is paused
        AppSettings.saveString(main, "LAST_POSITON1", "1");
        // Position "1" in group "1" names the video at index 1 of the second folder.
        AppSettings.saveString(main, "LAST_GROUP_POSITON1", "1");
        main.findViewById(R.id.lin_last_play).performClick();
        Intent play = TestMedia.nextStarted(main, VideoPlayActivity1.class);
        assertEquals("lastplay", play.getStringExtra("type"));
        // Last play passes the saved position as an int and the group as a string.
        assertEquals(1, play.getExtras().getInt("position"));
        assertEquals("1", play.getStringExtra("group"));

        main.searchIcon.performClick();
        search(main, "holiday");
        clickPopupItem("holiday.mp4");
        // Consumes the player intent for the pick, so that the next lookup finds the last-play
        // intent.
        TestMedia.nextStarted(main, VideoPlayActivity1.class);
        main.findViewById(R.id.lin_last_play).performClick();
        play = TestMedia.nextStarted(main, VideoPlayActivity1.class);
        assertEquals("lastplay", play.getStringExtra("type"));
        // After a search pick, last play hands over that picked video instead of the saved folder
        // position.
        assertEquals("holiday.mp4", ((VideoItem) ((List<?>) play.getSerializableExtra("data")).get(0)).name);
    }

    /** No folders, no playback. */
    @Test
    public void lastPlayWithoutFoldersShowsToast() throws Exception {
        // No paths creates an empty folder, so the scan finds no videos.
        TestMedia.registerVideos();
        TestMedia.grantPermissions();
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        // With no folders, the item count stays 0, so the wait is only for an adapter to appear.
        TestMedia.waitForScan(() -> ((RecyclerView) main.findViewById(R.id.album_recyclerview)).getAdapter() != null);
        main.findViewById(R.id.lin_last_play).performClick();
        // With no folders, last play shows a toast and starts nothing.
        assertEquals("No any video available for playback", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A row's menu opens the folder, shows its details and deletes it. */
    @Test
    public void folderMenuOpensShowsDetailsAndDeletes() throws Exception {
        File root = TestMedia.registerVideos("Movies/trailer.mp4", "Camera/holiday.mp4", "Camera/party.mp4");
        MainActivity1 main = openFolders(2);
        // ic_more inside the row opens its popup menu with Open, Details and Delete.
        row(main, "Camera").findViewById(R.id.ic_more).performClick();
        clickPopupItem("Open");
        Intent open = TestMedia.nextStarted(main, VideoListActivity11.class);
        // Open passes the folder's videos as "FilesList": Camera holds 2.
        assertEquals(2, ((List<?>) open.getSerializableExtra("FilesList")).size());

        row(main, "Camera").findViewById(R.id.ic_more).performClick();
        clickPopupItem("Details");
        assertEquals("2 videos", dialogText(R.id.contain_name));
        // 2 × 1536 = 3072 bytes, and 3072 / 1024 = 3 KB.
        assertEquals("3 KB", dialogText(R.id.totalsize_name));

        row(main, "Camera").findViewById(R.id.ic_more).performClick();
        clickPopupItem("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.idle();
        assertFalse(new File(root, "Camera/holiday.mp4").exists());
        // Deleting the Camera folder leaves one video in the store and one row in the list.
        assertEquals(1, mediaStoreCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.album_recyclerview)).getAdapter().getItemCount());
        assertTrue(texts(main.findViewById(R.id.album_recyclerview)).contains("Movies"));
    }

    /** Settings from the menu store the toggles as "0"/"1" and the resume choice. */
    @Test
    public void settingsStoreTogglesAndResumeChoice() throws Exception {
        TestMedia.registerVideos("Movies/trailer.mp4");
        MainActivity1 main = openFolders(1);
        // clickMenuItem fires the options-menu handler for the settings item without showing the
        // menu.
        shadowOf(main).clickMenuItem(R.id.settings);
        SettingActivity11 settings = TestMedia.start(TestMedia.nextStarted(main, SettingActivity11.class));
        CheckBox lastCheck = settings.findViewById(R.id.last_check);
        assertFalse(lastCheck.isChecked());
        CheckBox folderCheck = settings.findViewById(R.id.check_folders);
        // The folder checkbox starts checked while nothing is stored. Clicking its row stores "1"
        // and unchecks it.
        assertTrue(folderCheck.isChecked());
        settings.findViewById(R.id.folder_layout).performClick();
        assertEquals("1", AppSettings.getStringSetting(settings, "AUTO_ROTATED1"));
        assertFalse(folderCheck.isChecked());
        // Clicking the row stores "1" and checks the box. Clicking the checkbox itself stores "0"
        // and unchecks it.
        settings.findViewById(R.id.last_play).performClick();
        assertEquals("1", AppSettings.getStringSetting(settings, "last_played"));
        assertTrue(lastCheck.isChecked());
        lastCheck.performClick();
        assertEquals("0", AppSettings.getStringSetting(settings, "last_played"));
        assertFalse(lastCheck.isChecked());

        settings.findViewById(R.id.resume_layout).performClick();
        // The resume choice dialog is a single-choice list. With nothing stored, the first entry
        // is checked.
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(0, choices.getCheckedItemPosition());
        // Picking entry 1 stores "1", and reopening the dialog shows that entry checked.
        choices.performItemClick(null, 1, 1);
        assertEquals("1", AppSettings.getStringSetting(settings, "SHOW_RESUME1"));
        settings.findViewById(R.id.resume_layout).performClick();
        choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, choices.getCheckedItemPosition());

        // The home button finishes settings with RESULT_OK.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    /**
     * Grants the permissions before building the screen, so the scan starts during setup without a
     * prompt. It then waits until the adapter shows folderCount rows. If the wait runs out, it
     * returns anyway and the caller's assertions fail.
     */
    private static MainActivity1 openFolders(int folderCount) throws Exception {
        TestMedia.grantPermissions();
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        RecyclerView folders = main.findViewById(R.id.album_recyclerview);
        TestMedia.waitForScan(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == folderCount);
        return main;
    }

    /**
     * Types into the open search box and waits until the worker-thread filter has published its
     * drop-down. The drop-down needs a visible, focused window, which Robolectric doesn't report.
     */
    private static List<String> search(MainActivity1 main, String text) throws Exception {
        // Marks the window visible and focused, as the drop-down requires.
        main.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        main.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        TestMedia.idle();
        main.searchBox.setText(text);
        List<String> shown = new ArrayList<>();
        // Keeps polling, for up to 100 rounds of 20 ms, until the drop-down is non-empty and each
        // entry contains the query in any case. This skips a stale list left by an earlier query,
        // such as "trailer.mp4" still shown after typing "holi".
        for (int i = 0; i < 100 && (shown.isEmpty() || !shown.stream().allMatch(name -> name.toLowerCase().contains(text.toLowerCase()))); i++) {
            Thread.sleep(20);
            TestMedia.idle();
            // While no drop-down shows, the list is empty, so the loop keeps waiting.
            shown = main.searchBox.isPopupShowing() ? texts(popupList()) : new ArrayList<>();
        }
        return shown;
    }

    /**
     * Searches only the rows the RecyclerView has laid out, matching folder_name exactly. It
     * returns the row's rootview, the view whose click and long-click the tests fire.
     */
    private static View row(MainActivity1 main, String folderName) {
        RecyclerView folders = main.findViewById(R.id.album_recyclerview);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (((TextView) folders.getChildAt(i).findViewById(R.id.folder_name)).getText().toString().equals(folderName)) {
                return folders.getChildAt(i).findViewById(R.id.rootview);
            }
        }
        // The message lists every text in the list, so a mismatch shows what was there.
        throw new AssertionError("no row " + folderName + " in " + texts(folders));
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Counts every row of the external video table, with no selection.
     */
    private static int mediaStoreCount() {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
    }

    /** The list of the popup window (menu or drop-down) shown last. */
    private static AdapterView<?> popupList() {
        // WindowManagerGlobal's hidden mViews list holds the root view of each added window. The
        // last one is the most recently shown window, here a popup menu or drop-down.
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        return find(windows.get(windows.size() - 1), AdapterView.class);
    }

    /** Clicks the row of the popup shown last whose text is the given one. */
    private static void clickPopupItem(String text) {
        // Drains the looper first, so a popup opened just before is attached and laid out.
        TestMedia.idle();
        AdapterView<?> list = popupList();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Fires the list's item click with the row's position and id, then drains the
                // looper so the handler's work, such as starting an activity or opening a dialog,
                // has run.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                TestMedia.idle();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + texts(list));
    }

    /**
     * Depth-first and pre-order. The view itself is tested first, then each child subtree in
     * order. The first match wins, and null comes back when no view in the tree matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects the non-empty TextView texts of the tree in pre-order. This order is what puts a
     * folder row's count right after its name.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
