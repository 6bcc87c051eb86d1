package com.pesonal.adsdk;

/**
 * Stand-in for the ad server's "more apps" entry (com.pesonal.adsdk, not available to this build),
 * as listed by AdManager.getMoreApps. S_SecondSplashActivity reads a title of the form "name" or
 * "name,link".
 */
public class MoreAppItem {
    private final String title;
    private final String iconUrl;
    private final String packageId;

    public MoreAppItem(String title, String iconUrl, String packageId) {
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
