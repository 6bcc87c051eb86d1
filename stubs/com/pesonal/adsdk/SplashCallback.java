package com.pesonal.adsdk;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's version-check callback (com.pesonal.adsdk, not available to this build),
 * with the methods S_SplashScreen overrides. ADS_SplashActivity.checkAppVersion calls exactly one
 * of onProceed, onUpdate, onRedirect or onRestart; the stand-in never calls onExtraData.
 */
public interface SplashCallback {
    void onProceed();

    void onUpdate(String link);

    void onRedirect(String link);

    void onExtraData(JSONObject extraData);

    void onRestart();
}
