/*
 * Checks the sort orders of the comparators on MediaSortService and MainActivity1. It sorts copies
 * of small fixed lists of videos and folders and compares each result with an expected order.
 * Every field differs among A, B and C, so each comparator sees a single key. The expected orders
 * therefore show each comparator's direction and whether it compares numbers, text, or text with
 * case ignored. A separate test checks that size strings beyond the int range still sort.
 */
package com.bramerel.corner.sxvideoplayer.apps;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Services1.MediaSortService;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.MainActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import model.VideoFolder;
import model.VideoItem;

import static org.junit.Assert.assertEquals;

/**
 * The comparators order items as their comments say.
 */
@RunWith(RobolectricTestRunner.class)
public class SortOrderTest {

    /** Three videos: the field values of a, b and c, in that order. */
    private static final VideoItem A = video("b.mp4", "Beta", "Camera", 1280, 720, 5000, "300", 1_000L, "video/mp4", 2);
    /**
     * B is the largest by area, duration, size, date and count, and its dateTaken of 2^40 does not
     * fit in an int.
     */
    private static final VideoItem B = video("a.mkv", "alpha", "movies", 1920, 1080, 9000, "1200", 1L << 40, "video/x-matroska", 7);
    /**
     * C is the smallest on every numeric field, and its name starts with an upper-case letter, so
     * case handling shows in the name orders.
     */
    private static final VideoItem C = video("C.avi", "Gamma", "Downloads", 640, 480, 100, "40", 0L, "video/avi", 1);

    /**
     * Sets name and displayName to the same string, so a comparator on either one sees the same
     * value.
     */
    private static VideoItem video(String name, String title, String bucketName, int width, int height, int duration,
                                   String size, long dateTaken, String mimeType, int count) {
        VideoItem item = new VideoItem();
        item.name = name;
        item.displayName = name;
        item.title = title;
        item.bucketName = bucketName;
        item.width = width;
        item.height = height;
        item.duration = duration;
        item.size = size;
        item.dateTaken = dateTaken;
        item.mimeType = mimeType;
        item.count = count;
        return item;
    }

    private static <T> List<T> sorted(Comparator<? super T> comparator, List<T> items) {
        // Sorts a copy so the shared input list keeps the order A, B, C for the next assertion.
        List<T> copy = new ArrayList<>(items);
        copy.sort(comparator);
        return copy;
    }

    @Test
    public void mediaSortServiceComparatorsOrderAsDocumented() {
        List<VideoItem> videos = Arrays.asList(A, B, C);
        // Areas are 1280*720 = 921600 for A, 1920*1080 = 2073600 for B and 640*480 = 307200 for C,
        // so B, A, C is largest first; duration, size, MIME type and date below are descending as
        // well.
        assertEquals(Arrays.asList(B, A, C), sorted(MediaSortService.areaComparator, videos));
        assertEquals(Arrays.asList(B, A, C), sorted(MediaSortService.durationComparator, videos));
        // Sizes are strings; "1200", "300", "40" sorted as text descending would give C, A, B, so
        // this expected order needs them compared as numbers.
        assertEquals(Arrays.asList(B, A, C), sorted(MediaSortService.sizeComparator, videos));
        assertEquals(Arrays.asList(B, A, C), sorted(MediaSortService.mimeTypeComparator, videos));
        assertEquals(Arrays.asList(B, A, C), sorted(MediaSortService.dateTakenComparator, videos));
        // Titles "alpha", "Beta", "Gamma" give B, A, C only if case is ignored; a case-sensitive
        // order puts "alpha" last.
        assertEquals(Arrays.asList(B, A, C), sorted(MediaSortService.titleComparator, videos));
        // Bucket names run ascending: Camera, Downloads, movies.
        assertEquals(Arrays.asList(A, C, B), sorted(MediaSortService.bucketNameComparator, videos));

        List<VideoFolder> folders = Arrays.asList(folder("Movies", "12", "-5"), folder("camera", "3", "40"),
                folder("Downloads", "7", "-12"));
        // Expected camera, Downloads, Movies is ascending with case ignored; a case-sensitive
        // order would put "camera" last.
        assertEquals(Arrays.asList(folders.get(1), folders.get(2), folders.get(0)),
                sorted(MediaSortService.albumNameComparator, folders));
        // Ids "12", "7", "3" come out largest first as numbers; as text descending they would be
        // "7", "3", "12".
        assertEquals(Arrays.asList(folders.get(0), folders.get(2), folders.get(1)),
                sorted(MediaSortService.albumIdComparator, folders));
        // Bucket ids come out ascending: -12, -5, 40.
        assertEquals(Arrays.asList(folders.get(2), folders.get(0), folders.get(1)),
                sorted(MediaSortService.albumBucketIdComparator, folders));
    }

    /** Sizes past the int range, as of a video over 2 GB. */
    @Test
    public void sizeComparatorsTakeSizesOver2Gb() {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), yet it must sort ahead of A's "300"
        // in both size comparators.
        VideoItem big = video("big.mp4", "Big", "Movies", 1, 1, 1, "3000000000", 0L, "video/mp4", 1);
        List<VideoItem> videos = Arrays.asList(A, big);
        assertEquals(Arrays.asList(big, A), sorted(MediaSortService.sizeComparator, videos));
        assertEquals(Arrays.asList(big, A), sorted(MainActivity1.sizeComparator, videos));
    }

    private static VideoFolder folder(String name, String id, String bucketId) {
        VideoFolder folder = new VideoFolder();
        folder.setFolderName(name);
        folder.id = id;
        folder.bucketId = bucketId;
        return folder;
    }

    @Test
    public void mainActivityComparatorsOrderAsDocumented() {
        List<VideoItem> videos = Arrays.asList(A, B, C);
        // Names a.mkv, b.mp4, C.avi ascending with case ignored; reverseNameComparator below
        // expects exactly the opposite.
        assertEquals(Arrays.asList(B, A, C), sorted(MainActivity1.nameComparator, videos));
        // Counts 7, 2, 1 run descending.
        assertEquals(Arrays.asList(B, A, C), sorted(MainActivity1.countComparator, videos));
        assertEquals(Arrays.asList(B, A, C), sorted(MainActivity1.sizeComparator, videos));
        assertEquals(Arrays.asList(B, A, C), sorted(MainActivity1.titleComparator, videos));
        assertEquals(Arrays.asList(C, A, B), sorted(MainActivity1.reverseNameComparator, videos));
        assertEquals(Arrays.asList(B, A, C), sorted(MainActivity1.dateComparator, videos));
        assertEquals(Arrays.asList(B, A, C), sorted(MainActivity1.areaComparator, videos));
        // An item compared with itself must give 0.
        assertEquals(0, MainActivity1.dateComparator.compare(A, A));

        List<VideoFolder> folders = Arrays.asList(folder("movies", "1", "1"), folder("Camera", "2", "2"));
        // Camera comes before movies: ascending by folder name.
        assertEquals(Arrays.asList(folders.get(1), folders.get(0)), sorted(MainActivity1.folderNameComparator, folders));
    }
}
