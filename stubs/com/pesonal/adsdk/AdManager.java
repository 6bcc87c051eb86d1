package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for the ad SDK's ad manager and its ad server (com.pesonal.adsdk, not available to this
 * build). It shows no ad: interstitial callbacks fire at once so the flows go on, native, banner
 * and interstitial loads report onAdFailed. The app lists, links and version answer are its own
 * state, empty or null until a test or the start sets them.
 */
public class AdManager {
    private static AdManager instance;

    private final Context application;

    public String adUrl;
    public String privacyPolicyUrl;
    public String moreAppsLink;

    /**
     * The version answer read by ADS_SplashActivity.checkAppVersion.
     */
    public String redirectLink;
    public boolean restartRequested;
    public int latestVersionCode;
    public String updateLink;

    private final ArrayList<AppItem> splashAppList = new ArrayList<>();
    private final ArrayList<AppItem> exitAppList = new ArrayList<>();
    private final ArrayList<MoreAppItem> moreApps = new ArrayList<>();

    private AdManager(Context application) {
        this.application = application;
    }

    /**
     * One instance per Application, so a new Application (as each Robolectric test has) starts
     * from empty state.
     */
    public static AdManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new AdManager(application);
        }
        return instance;
    }

    public interface AdLoadListener {
        void onAdLoaded();

        void onAdFailed();
    }

    public interface InterstitialAdListener {
        void onAdClosed();
    }

    /**
     * The name S_SecondSplashActivity uses for an interstitial listener.
     */
    public interface AdCloseListener extends InterstitialAdListener {
    }

    public interface AdCallback {
        void onComplete();
    }

    public interface NativeAdListener {
        void onAdLoaded();

        void onAdFailed();
    }

    /**
     * The name S_SecondSplashActivity and S_ThankyouActivity use for a native ad listener.
     */
    public interface AdNativeListener extends NativeAdListener {
    }

    public interface AdBannerListener {
        void onAdLoaded();

        void onAdFailed();
    }

    public void loadAd(Activity activity, AdLoadListener listener) {
        listener.onAdFailed();
    }

    public void showInterstitialAd(Activity activity, InterstitialAdListener listener) {
        listener.onAdClosed();
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        callback.onComplete();
    }

    public void showNativeAd(Activity activity, FrameLayout container, NativeAdListener listener) {
        listener.onAdFailed();
    }

    public void showSecondNativeAd(Activity activity, FrameLayout container, NativeAdListener listener) {
        listener.onAdFailed();
    }

    public void showNativeBannerAd(Activity activity, ViewGroup container, NativeAdListener listener) {
        listener.onAdFailed();
    }

    public void showBannerAd(Activity activity, AdBannerListener listener) {
        listener.onAdFailed();
    }

    /**
     * No ad is ever loaded.
     */
    public boolean isAdReady() {
        return false;
    }

    /**
     * Ads are never enabled.
     */
    public boolean isEnabled() {
        return false;
    }

    public ArrayList<AppItem> getSplashAppList() {
        return splashAppList;
    }

    public ArrayList<AppItem> getExitAppList() {
        return exitAppList;
    }

    public ArrayList<MoreAppItem> getMoreApps() {
        return moreApps;
    }
}
