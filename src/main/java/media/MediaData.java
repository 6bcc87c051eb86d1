package media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.VideoItem;

/**
 * Result of one media scan. getAllVideos, getGroupedVideos and getAllItems hold what the scan
 * found. getVideos, getFolderMap and getSearchResults are separate collections that start empty,
 * for the screen to fill from them.
 */
public class MediaData {
    private final ArrayList<VideoItem> allVideos;
    private final HashMap<String, List<VideoItem>> groupedVideos;
    private final ArrayList<VideoItem> videos = new ArrayList<>();
    private HashMap<String, List<VideoItem>> folderMap = new HashMap<>();
    private final ArrayList<VideoItem> searchResults = new ArrayList<>();

    /**
     * @param allVideos     every scanned video, in scan order
     * @param groupedVideos the same videos keyed by folder name
     */
    public MediaData(ArrayList<VideoItem> allVideos, HashMap<String, List<VideoItem>> groupedVideos) {
        this.allVideos = allVideos;
        this.groupedVideos = groupedVideos;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public ArrayList<VideoItem> getAllVideos() {
        return allVideos;
    }

    public HashMap<String, List<VideoItem>> getFolderMap() {
        return folderMap;
    }

    public void setFolderMap(HashMap<String, List<VideoItem>> folderMap) {
        this.folderMap = folderMap;
    }

    public HashMap<String, List<VideoItem>> getGroupedVideos() {
        return groupedVideos;
    }

    public ArrayList<VideoItem> getSearchResults() {
        return searchResults;
    }

    /**
     * Every scanned item, for search. The scanner looks at one media type, so these are the
     * scanned videos.
     */
    public ArrayList<VideoItem> getAllItems() {
        return allVideos;
    }
}
