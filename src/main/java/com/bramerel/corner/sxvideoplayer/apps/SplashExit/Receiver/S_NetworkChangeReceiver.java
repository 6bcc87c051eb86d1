/*
 * Broadcast receiver that, on each broadcast, calls back into the screen it was built with so that
 * screen loads its content or ads. Activities create it with themselves as host in onResume and
 * register it for connectivity changes, and drop it in onPause. Only the four screen types checked
 * below react.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;

import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_ExitActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_FirstSplashActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_SecondSplashActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_SplashScreen;

import broadcast.BaseBroadcastReceiver;

public class S_NetworkChangeReceiver extends BaseBroadcastReceiver {
    Context hostContext;

    /**
     * With this constructor the host stays null, so no instanceof check passes and onReceive does
     * nothing.
     */
    public S_NetworkChangeReceiver() {
    }

    public S_NetworkChangeReceiver(Context context) {
        hostContext = context;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Only these four screens are handled; any other host is ignored.
        if (hostContext instanceof S_FirstSplashActivity) {
            ((S_FirstSplashActivity) hostContext).loadContent();
        } else if (hostContext instanceof S_SecondSplashActivity) {
            ((S_SecondSplashActivity) hostContext).loadNativeAds();
        } else if (hostContext instanceof S_ExitActivity) {
            ((S_ExitActivity) hostContext).loadContent();
        } else if (hostContext instanceof S_SplashScreen) {
            ((S_SplashScreen) hostContext).loadContent();
        }
    }
}
