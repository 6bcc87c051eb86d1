/*
 * Static fields shared across the app: a VideoFolder playlist, the current URL and a readiness
 * flag that starts false.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1;

import java.util.ArrayList;

import model.VideoFolder;

public class SharedVideoData {
    public static ArrayList<VideoFolder> playlist = new ArrayList<>();
    public static String currentUrl = "";
    public static boolean isReady=false;
}
