/*
 * Holds one media store bucket: its name, ids, path, its list of VideoItem entries, and display
 * fields set through setters. getName supplies the NamedItem name that folders are sorted by.
 * Serializable lets the folder travel inside intent extras along with its VideoItem entries.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One folder (media store bucket) and its videos.
 */
public class VideoFolder implements NamedItem, Serializable {
    public String name;
    public String bucketId;
    public String path;
    public String id;
    /**
     * Starts as an empty list. setVideos replaces the reference with the caller's list and does
     * not copy it.
     */
    public ArrayList<VideoItem> videos = new ArrayList<>();
    private String cover;
    private String subtitle;
    private String count;
    private String displayName;
    /** 1 marks the folder opened last, 0 any other. */
    private int current;

    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the same field that getName returns.
     */
    public void setFolderName(String folderName) {
        this.name = folderName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getId() {
        return id;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
