package com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1;

import android.content.Context;

import com.pesonal.adsdk.AdManager;

/**
 * Asks the ad manager whether ads are on and whether one is ready to show.
 */
public class AdHelper {
    private final Context context;

    public AdHelper(Context context) {
        this.context = context;
    }

    public boolean isAdReady() {
        return AdManager.getInstance(context).isAdReady();
    }

    public boolean isEnabled() {
        return AdManager.getInstance(context).isEnabled();
    }
}
