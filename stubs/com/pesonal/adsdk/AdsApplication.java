package com.pesonal.adsdk;

import android.app.Application;

/**
 * Stand-in for the ad SDK's Application base class (com.pesonal.adsdk, not available to this build).
 * MyApplication extends it; the stand-in adds nothing to android.app.Application.
 */
public class AdsApplication extends Application {
}
