package util;

import java.util.ArrayList;

/**
 * Backgrounds of the app grid cells, kept for the whole process so a screen shown again keeps its
 * colours. Both screens share backgroundIndex: 1, 2, 3 stand for s_applist_download_bg_1, _2, _3
 * and the next cell takes the one after the last used.
 */
public class AdapterRegistry {
    public static ArrayList<Integer> splashBackgrounds = new ArrayList<>();
    public static ArrayList<Integer> exitBackgrounds = new ArrayList<>();
    public static int backgroundIndex = 1;
}
