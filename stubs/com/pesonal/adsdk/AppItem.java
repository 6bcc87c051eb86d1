package com.pesonal.adsdk;

/**
 * Stand-in for the ad server's app entry (com.pesonal.adsdk, not available to this build), as
 * listed by AdManager.getSplashAppList and getExitAppList for the app grids.
 */
public class AppItem {
    private final String title;
    private final String iconUrl;
    private final String packageId;

    public AppItem(String title, String iconUrl, String packageId) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.packageId = packageId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageId() {
        return packageId;
    }
}
