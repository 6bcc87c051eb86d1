package media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import model.VideoItem;

/**
 * Reads the videos of the media store on a background thread and hands them, grouped by folder
 * (bucket display name), to a MediaLoadListener on the main thread.
 */
public class MediaScanner {
    private static final String[] PROJECTION = new String[]{"_id", "_data", "_display_name", "title", "_size", "duration", "width", "height", "bucket_id", "bucket_display_name", "datetaken", "mime_type"};

    private final Context context;
    /**
     * The media type asked for, as MediaStore.Files.FileColumns.MEDIA_TYPE_*. Callers pass 3
     * (video), which is the one type scanned.
     */
    private final int mediaType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaScanner(Context context, int mediaType) {
        this.context = context.getApplicationContext();
        this.mediaType = mediaType;
    }

    /**
     * Starts the scan and returns at once. The listener is called once, on the main thread.
     */
    public void startScan(final MediaLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaData mediaData = scan();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMediaLoaded(mediaData);
                    }
                });
            }
        }).start();
    }

    private MediaData scan() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        HashMap<String, List<VideoItem>> groupedVideos = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null);
        // No media store answering the query gives an empty result.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    VideoItem item = readVideo(cursor);
                    videos.add(item);
                    List<VideoItem> folderVideos = groupedVideos.get(item.bucketName);
                    if (folderVideos == null) {
                        folderVideos = new ArrayList<>();
                        groupedVideos.put(item.bucketName, folderVideos);
                    }
                    folderVideos.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        return new MediaData(videos, groupedVideos);
    }

    private VideoItem readVideo(Cursor cursor) {
        VideoItem item = new VideoItem();
        item.id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        item.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        item.name = new File(item.path).getName();
        item.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
        item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        // A missing size reads as 0, so the text always parses as a number.
        item.size = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
        item.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        item.width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
        item.height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
        item.bucketId = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
        item.bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
        item.bucket = item.bucketName;
        item.folder = item.bucketName;
        item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        item.dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow("datetaken"));
        // Same text as GetFileList1, for example "Mar 05".
        item.dateText = DateFormat.format("MMM dd", new Date(item.dateTaken)).toString();
        // The video file itself; Glide draws a frame of it.
        item.thumbnail = item.path;
        return item;
    }
}
