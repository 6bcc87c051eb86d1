package com.pesonal.adsdk;

/**
 * Stand-in for the ad server's "more apps" entry (com.pesonal.adsdk, not available to this build),
 * as listed by AdManager.getMoreApps. S_SecondSplashActivity reads a title of the form "name" or
 * "name,link". It carries the same fields as an AppItem.
 */
public class MoreAppItem extends AppItem {

    public MoreAppItem(String title, String iconUrl, String packageId) {
        super(title, iconUrl, packageId);
    }
}
