package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the ad SDK's splash base activity (com.pesonal.adsdk, not available to this build).
 * It asks no server: the version answer comes from the stand-in's own state in AdManager
 * (redirectLink, restartRequested, latestVersionCode with updateLink), which is empty by default,
 * so the answer is onProceed.
 */
public class ADS_SplashActivity extends AppCompatActivity {
    /**
     * When true, S_SplashScreen proceeds only with a network connection. Static, so a test that
     * sets it resets it.
     */
    public static boolean internetRequired = false;

    /**
     * Answers at once, in this order: a redirect link set -> onRedirect(link); a restart requested
     * -> onRestart(); a latest version code above versionCode -> onUpdate(updateLink); otherwise
     * onProceed().
     */
    public void checkAppVersion(Activity activity, int versionCode, SplashCallback callback) {
        AdManager adManager = AdManager.getInstance(activity);
        if (adManager.redirectLink != null) {
            callback.onRedirect(adManager.redirectLink);
        } else if (adManager.restartRequested) {
            callback.onRestart();
        } else if (adManager.latestVersionCode > versionCode) {
            callback.onUpdate(adManager.updateLink);
        } else {
            callback.onProceed();
        }
    }

    /**
     * Opens the redirect link (the new app's store page) in a viewer. Throws
     * ActivityNotFoundException when nothing handles it.
     */
    public void openStoreLink(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.getInstance(activity).redirectLink)));
    }
}
