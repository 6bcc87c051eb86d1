package model;

import java.io.Serializable;

/**
 * One video row of the media store. It travels between screens inside intent extras, so it is
 * Serializable. Fields that a source does not fill stay null or 0.
 */
public class VideoItem implements Serializable {
    /** File name with its extension, for example "clip.mp4". */
    public String name;
    public String title;
    public String displayName;
    public String path;
    /** Size in bytes as decimal text, for example "1572864". Readers parse it as a number. */
    public String size;
    public int width;
    public int height;
    /** Length in milliseconds. */
    public int duration;
    /** Capture time in milliseconds since the epoch. */
    public long dateTaken;
    /** dateTaken as shown in a row, for example "Mar 05". */
    public String dateText;
    /** Folder name; the player stores the last played title under this key. */
    public String bucket;
    /** Folder name; a row is looked up in the settings under this key. */
    public String folder;
    public String bucketId;
    public String bucketName;
    public String id;
    public String mimeType;
    public String thumbnail;
    public String thumbnailPath;
    public int count;

    /**
     * FilesGridAdapter makes a row only for view type 1, which is a video row.
     */
    public int getViewType() {
        return 1;
    }
}
