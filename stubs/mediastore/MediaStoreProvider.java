package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the system media store (authority "media"), which Robolectric lacks. Rows live in an
 * in-memory SQLite database and are made from real video files by scan(dir). Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media") and call scan on the returned
 * instance. It answers queries on MediaStore.Video.Media, Video.Thumbnails (no thumbnails are made)
 * and Images.Media (no images are scanned) of the external volume, inserts of rows as given, and
 * deletes on MediaStore.Files; selection, selectionArgs and sortOrder go to SQLiteDatabase as given.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * media_type values of the files table, as in MediaStore.Files.FileColumns.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 3;

    private static final Map<String, String> VIDEO_MIME_TYPES = new HashMap<>();

    static {
        VIDEO_MIME_TYPES.put("mp4", "video/mp4");
        VIDEO_MIME_TYPES.put("m4v", "video/mp4");
        VIDEO_MIME_TYPES.put("3gp", "video/3gpp");
        VIDEO_MIME_TYPES.put("mkv", "video/x-matroska");
        VIDEO_MIME_TYPES.put("webm", "video/webm");
        VIDEO_MIME_TYPES.put("avi", "video/avi");
        VIDEO_MIME_TYPES.put("mov", "video/quicktime");
        VIDEO_MIME_TYPES.put("flv", "video/x-flv");
        VIDEO_MIME_TYPES.put("wmv", "video/x-ms-wmv");
        VIDEO_MIME_TYPES.put("ts", "video/mp2ts");
        VIDEO_MIME_TYPES.put("mpg", "video/mpeg");
        VIDEO_MIME_TYPES.put("mpeg", "video/mpeg");
    }

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, bucket_id INTEGER, bucket_display_name TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, mime_type TEXT, media_type INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER, resolution TEXT)");
        database.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type = " + MEDIA_TYPE_VIDEO);
        database.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type = " + MEDIA_TYPE_IMAGE);
        database.execSQL("CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " video_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /**
     * Adds a row for every video file in dir and its subfolders.
     */
    public void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String mimeType = dot < 0 ? null : VIDEO_MIME_TYPES.get(name.substring(dot + 1).toLowerCase());
            if (mimeType != null) {
                database.insert("files", null, videoRow(file, name.substring(0, dot), mimeType));
            }
        }
    }

    private ContentValues videoRow(File file, String title, String mimeType) {
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("title", title);
        // The bucket is the parent folder, its id the hash of the folder's lower-case path.
        values.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
        values.put("bucket_display_name", parent.getName());
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("mime_type", mimeType);
        values.put("media_type", MEDIA_TYPE_VIDEO);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            values.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            values.put("width", width);
            values.put("height", height);
            if (width != null && height != null) {
                values.put("resolution", width + "x" + height);
            }
            retriever.release();
        } catch (Exception e) {
            // An unreadable file keeps duration, width, height and resolution null.
        }
        return values;
    }

    /**
     * Maps the path segments after the volume: file, video/media, video/thumbnails, images/media.
     */
    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String path = segments.size() < 2 ? "" : String.join("/", segments.subList(1, segments.size()));
        switch (path) {
            case "file":
                return "files";
            case "video/media":
                return "video";
            case "video/thumbnails":
                return "videothumbnails";
            case "images/media":
                return "images";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Deletes the matching rows of MediaStore.Files and, as the system media store does, their
     * files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        Cursor cursor = database.query(table, new String[]{"_data"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        return database.delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
