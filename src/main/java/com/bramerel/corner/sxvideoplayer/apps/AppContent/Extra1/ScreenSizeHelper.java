/*
 * Returns the default display's width and height in pixels, including areas used by system bars
 * where it can. API 17 and newer read the real metrics directly. Older versions call the display's
 * raw size getters through reflection and, if that fails, fall back to resource metrics, which may
 * exclude system decorations and so be smaller.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenSizeHelper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);

        return new Pair<Integer, Integer>(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * The raw size getters are reached by reflection because they are not part of the public API
     * on these older versions.
     */
    private static Pair<Integer, Integer> getRawScreenSize(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Method method = Display.class.getMethod("getRawWidth");
            Integer width = (Integer) method.invoke(display);
            method = Display.class.getMethod("getRawHeight");
            Integer height = (Integer) method.invoke(display);

            return new Pair<Integer, Integer>(width, height);
        } catch (Exception e) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return new Pair<Integer, Integer>(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
    }

    /**
     * Picks the method by SDK level, so getRealScreenSize is only called where getRealMetrics
     * exists.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getRealScreenSize(context);
        } else {
            return getRawScreenSize(context);
        }
    }
}
