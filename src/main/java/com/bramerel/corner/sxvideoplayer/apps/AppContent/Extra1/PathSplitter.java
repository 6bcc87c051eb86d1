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
     * gives "clip". With no dot, substring throws.
     */
    public String getName() {

        return path.substring(path.lastIndexOf(separator) + 1, path.lastIndexOf(extensionDot));

    }

}
