package com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1;

public class PathSplitter {

    private String path;
    private char separator;
    private char extensionDot;

    public PathSplitter(String path, char separator, char extensionDot) {
        this.path = path;
        this.separator = separator;
        this.extensionDot = extensionDot;
    }

    /**
     * Returns the text between the last separator and the last extensionDot, so "/a/clip.mp4"
     * gives "clip". A name with no dot of its own, such as "/a.b/clip", is returned whole.
     */
    public String getName() {

        int start = path.lastIndexOf(separator) + 1;
        int end = path.lastIndexOf(extensionDot);
        return path.substring(start, end < start ? path.length() : end);

    }

}
