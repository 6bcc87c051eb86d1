/*
 * Exercises GetFileList1 against the media content provider: its static getVideosInBucket
 * directly, and its start command for the actions tools, album and photo. RecordingProvider takes
 * over the media authority and records each query's path and sort order, its cursor and its
 * calling thread. From these the tests check which query an action runs, that the work stays off
 * the test thread and that every cursor gets closed. startAndWait builds the service, destroys it
 * and waits on its private worker executor before idling the main looper, so queries and Messenger
 * deliveries have both finished before any assertion.
 */
package com.bramerel.corner.sxvideoplayer.apps;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Services1.GetFileList1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import mediastore.MediaStoreProvider;
import model.VideoFolder;
import model.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The media service over the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {

    @Test
    public void videosInBucketAreSortedByNameWithTheirDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = TestMedia.registerVideos("Movies/b.mp4", "Movies/A.mkv", "Camera/c.mp4");
        File movies = new File(root, "Movies");
        // A bucket id is the hashCode of the lower-cased folder path, as a string; imageRow builds
        // image bucket ids the same way.
        String bucketId = String.valueOf(movies.getAbsolutePath().toLowerCase().hashCode());
        // Only b.mp4 gets a thumbnail row, linked by video_id to its media _id, so A.mkv's
        // thumbnailPath stays null.
        app.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbnailRow(app, "/thumbs/b.jpg", new File(movies, "b.mp4")));

        ArrayList<VideoItem> videos = GetFileList1.getVideosInBucket(app, bucketId);

        assertEquals(2, videos.size());
        VideoItem first = videos.get(0);
        File file = new File(movies, "A.mkv");
        // Camera/c.mp4 lies in another bucket and is left out; of the two Movies files, A.mkv
        // comes first.
        assertEquals(Arrays.asList("A.mkv", "b.mp4"), Arrays.asList(first.displayName, videos.get(1).displayName));
        assertEquals(file.getAbsolutePath(), first.path);
        // size is the byte count as a String: 1536 here, which the list shows as 1.5 KB.
        assertEquals("1536", first.size);
        assertEquals("video/x-matroska", first.mimeType);
        assertEquals("Movies", first.bucketName);
        assertEquals(bucketId, first.bucketId);
        // dateTaken is the file's lastModified in milliseconds, and dateText is that instant
        // formatted as MMM dd.
        assertEquals(file.lastModified(), first.dateTaken);
        assertEquals(DateFormat.format("MMM dd", new Date(file.lastModified())).toString(), first.dateText);
        assertNull(first.thumbnailPath);
        assertEquals("/thumbs/b.jpg", videos.get(1).thumbnailPath);
    }

    private static ContentValues thumbnailRow(Application app, String path, File video) {
        // Finds the video's _id by its _data path; if the file was not registered, moveToFirst
        // finds no row and getLong throws.
        Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{video.getAbsolutePath()}, null);
        cursor.moveToFirst();
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("video_id", cursor.getLong(0));
        cursor.close();
        return values;
    }

    /**
     * The media store stand-in, noting each query as "path sortOrder" and keeping its cursor and
     * the thread that asked.
     */
    public static class RecordingProvider extends MediaStoreProvider {
        /**
         * The three lists grow in step, one entry per query, so index i of each belongs to the
         * same call.
         */
        final List<String> queries = new ArrayList<>();
        final List<Cursor> cursors = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Entries read like "/external/video/media null" for a video query with no sort order.
            queries.add(uri.getPath() + " " + sortOrder);
            threads.add(Thread.currentThread());
            // The cursor is kept exactly as handed out, so the test can later see whether the
            // caller closed it.
            cursors.add(super.query(uri, projection, selection, selectionArgs, sortOrder));
            return cursors.get(cursors.size() - 1);
        }
    }

    /** Loading the albums, a bucket query each, runs off the main thread and closes every cursor it opens. */
    @Test
    public void albumLoadingRunsOffTheMainThreadAndClosesItsCursors() throws Exception {
        File root = TestMedia.registerVideos("Movies/a.mp4", "Camera/b.mp4");
        // Installed under the media authority before the service runs, and scan(root) is called on
        // it so it holds the registered videos.
        RecordingProvider provider = Robolectric.setupContentProvider(RecordingProvider.class, "media");
        provider.scan(root);
        startAndWait(new Intent(RuntimeEnvironment.getApplication(), GetFileList1.class).putExtra("action", "tools"));
        // The count of 5 pins how many queries the tools action makes for two video folders, and
        // each of their cursors must be closed once the service is done.
        assertEquals(5, provider.cursors.size());
        for (Cursor cursor : provider.cursors) {
            assertTrue(cursor.isClosed());
        }
        // No recorded thread may be the thread running the test, which is the one whose looper
        // idle() drives.
        assertFalse(provider.threads.contains(Thread.currentThread()));
    }

    /** Each query's result reaches the Messenger of the start that asked for it, as message 21. */
    @Test
    public void eachQueryHandsItsResultToTheStartersMessenger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = TestMedia.registerVideos("Movies/a.mp4", "Camera/b.mp4");
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), imageRow(root, "Pictures/old.jpg", 1000));
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), imageRow(root, "Pictures/new.jpg", 2000));
        List<Message> results = new ArrayList<>();
        // Message.obtain copies each message, because the looper recycles the original once
        // handleMessage returns.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                results.add(Message.obtain(message));
            }
        });
        // Each start is awaited fully before the next, so results arrive in the order photo,
        // album, tools.
        for (String action : new String[]{"photo", "album", "tools"}) {
            startAndWait(new Intent(app, GetFileList1.class).putExtra("action", action).putExtra("messenger", messenger));
        }

        assertEquals(3, results.size());
        for (Message message : results) {
            assertEquals(21, message.what);
        }
        // photo yields image paths newest first: datetaken 2000 before 1000, matching the
        // "datetaken DESC" sort expected in the last test.
        assertEquals(Arrays.asList(new File(root, "Pictures/new.jpg").getPath(), new File(root, "Pictures/old.jpg").getPath()), results.get(0).obj);
        List<?> imageAlbums = (List<?>) results.get(1).obj;
        assertEquals(1, imageAlbums.size());
        // album groups images by folder: both pictures are in Pictures, giving one VideoFolder
        // whose path is that folder.
        assertEquals(new File(root, "Pictures").getPath(), ((VideoFolder) imageAlbums.get(0)).path);
        List<String> videoAlbums = new ArrayList<>();
        for (Object album : (List<?>) results.get(2).obj) {
            videoAlbums.add(((VideoFolder) album).getName() + " " + ((VideoFolder) album).getVideos().size());
        }
        // tools yields video folders, Movies before Camera, each holding its one video.
        assertEquals(Arrays.asList("Movies 1", "Camera 1"), videoAlbums);
    }

    private static ContentValues imageRow(File root, String relativePath, long dateTaken) {
        File file = new File(root, relativePath);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // bucket_id uses the same lower-cased parent-path hash as the video buckets, and
        // media_type 1 is the files table's image type.
        values.put("bucket_id", file.getParent().toLowerCase().hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("datetaken", dateTaken);
        values.put("media_type", 1);
        return values;
    }

    /** Starts the service as the system does, then stops it and waits until its queries are done and delivered. */
    private static void startAndWait(Intent intent) throws InterruptedException {
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        ServiceController<GetFileList1> service = Robolectric.buildService(GetFileList1.class, intent).create().startCommand(0, 1);
        // Reads the service's private worker field by reflection, so the service must keep an
        // ExecutorService under that name.
        ExecutorService worker = ReflectionHelpers.getField(service.get(), "worker");
        // destroy runs before awaitTermination, so the wait only ends early if destroy shuts the
        // executor down; otherwise it runs the full 5 s and the assertion fails.
        service.destroy();
        assertTrue(worker.awaitTermination(5, TimeUnit.SECONDS));
        // Idling after the worker ends delivers the Messenger messages that the worker sent to the
        // main looper.
        TestMedia.idle();
    }

    @Test
    public void startCommandRunsTheQueryItsActionNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException when the manifest does not declare
        // GetFileList1, so this line checks the declaration.
        app.getPackageManager().getServiceInfo(new ComponentName(app, GetFileList1.class), 0);
        RecordingProvider provider = Robolectric.setupContentProvider(RecordingProvider.class, "media");

        // tools queries videos, album queries images unsorted, and photo queries images by
        // datetaken DESC. "other" and null have no expected entry and so must run no query at all.
        String[] actions = {"tools", "album", "photo", "other", null};
        String[] expected = {"/external/video/media null", "/external/images/media null",
                "/external/images/media datetaken DESC"};
        for (int i = 0; i < actions.length; i++) {
            provider.queries.clear();
            startAndWait(new Intent(app, GetFileList1.class).putExtra("action", actions[i]));
            // The action doubles as the assertion message, so a failure names the action that ran
            // the wrong queries.
            assertEquals(actions[i], i < expected.length ? Arrays.asList(expected[i]) : Arrays.asList(), provider.queries);
        }
    }
}
