/*
 * Exercises the first splash, the second splash and the privacy web page under Robolectric. App
 * lists, more-apps items and links go in through the shared AdManager instance, and each test
 * checks the intents, dialogs and toasts an interaction produces. Helpers lay out a RecyclerView
 * so its cells exist, read the drawable resource a cell's background came from, drop the network,
 * and register fake installed packages with a launcher activity. The exit-screen tests also use
 * cell, cellBackground and disconnect. Installed packages open directly while missing ones go to
 * their Play Store page, so several tests pair one installed and one missing package.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.corner.sxvideoplayer.apps.R;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_ExitActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_FirstSplashActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_SecondSplashActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_WebActivity;
import com.bramerel.corner.sxvideoplayer.apps.TestMedia;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.AppItem;
import com.pesonal.adsdk.MoreAppItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first splash, the second splash and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class SplashHubTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdManager ads = AdManager.getInstance(app);

    @Before
    @After
    public void resetBackgrounds() {
        TestMedia.resetBackgrounds();
    }

    /** Lays the grid out and returns the cell at position. */
    static View cell(RecyclerView grid, int position) {
        // A RecyclerView has no child views until it is measured and laid out, so this is done
        // before looking a position up; the fixed 900 by 2000 size leaves room for the cells the
        // tests read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 2000);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    static int cellBackground(RecyclerView grid, int position) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so
        // callers compare it with R.drawable ids.
        return shadowOf(cell(grid, position).getBackground()).getCreatedFromResId();
    }

    static void disconnect() {
        // A null active network makes the activities see no connection for the rest of the test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Registers the package and an ACTION_MAIN/CATEGORY_LAUNCHER activity named packageName +
     * ".Main", so a launcher query for that package finds something to start.
     */
    private void installWithLauncher(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void connectivityBroadcastFillsTheFirstSplashGridOnCyclingBackgrounds() {
        TestMedia.grantPermissions();
        for (String name : new String[]{"One", "Two", "Three", "Four"}) {
            // Package names are built from the display names, e.g. com.example.Four.
            ads.getSplashAppList().add(new AppItem(name, null, "com.example." + name));
        }
        S_FirstSplashActivity first = Robolectric.buildActivity(S_FirstSplashActivity.class).setup().get();
        first.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestMedia.idle();
        RecyclerView grid = first.findViewById(R.id.rvApplist);
        // Three columns, so the fourth app sits alone on a second row and must still be laid out.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Four", ((TextView) cell(grid, 3).findViewById(R.id.txt_title)).getText().toString());
        // Backgrounds run bg_1, bg_2, bg_3 and then wrap, so position 3 gets bg_1 again.
        int[] expected = {R.drawable.s_applist_download_bg_1, R.drawable.s_applist_download_bg_2,
                R.drawable.s_applist_download_bg_3, R.drawable.s_applist_download_bg_1};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], cellBackground(grid, i));
        }
    }

    @Test
    public void gridCellOpensTheInstalledAppOrItsStorePage() {
        installWithLauncher("com.example.installed");
        ads.getSplashAppList().add(new AppItem("Installed", null, "com.example.installed"));
        ads.getSplashAppList().add(new AppItem("Missing", null, "com.example.missing"));
        S_FirstSplashActivity first = Robolectric.buildActivity(S_FirstSplashActivity.class).setup().get();
        // Fills the grid directly instead of through a connectivity broadcast.
        first.loadContent();
        RecyclerView grid = first.findViewById(R.id.rvApplist);
        // Drops anything started during setup so the reads below see only the clicks.
        shadowOf(first).clearNextStartedActivities();

        cell(grid, 0).performClick();
        // An installed package is opened through its launcher activity.
        assertEquals("com.example.installed", shadowOf(first).getNextStartedActivity().getComponent().getPackageName());
        cell(grid, 1).performClick();
        // A package that is not installed opens its Play Store details page instead.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.missing"),
                shadowOf(first).getNextStartedActivity().getData());
    }

    @Test
    public void firstSplashAsksForMissingPermissionsAndClosesOnADenial() {
        S_FirstSplashActivity first = Robolectric.buildActivity(S_FirstSplashActivity.class).setup().get();
        // Reads the permissions the first splash requested during setup.
        String[] asked = shadowOf(first).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // A single denial among the three results is enough to make the splash toast and finish.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        first.onRequestPermissionsResult(shadowOf(first).getLastRequestedPermission().requestCode, asked, results);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without"));
        assertTrue(first.isFinishing());
    }

    @Test
    public void moreAppsDialogShowsTheTitleBeforeTheCommaAndDownloadOpensItsLink() {
        // The item name carries the title before the comma and the download link after it.
        ads.getMoreApps().add(new MoreAppItem("Cool App,https://example.com/cool", null, "com.example.cool"));
        S_SecondSplashActivity second = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        second.findViewById(R.id.iv_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cool App", ((TextView) dialog.findViewById(R.id.dialog_ad_title)).getText().toString());
        dialog.findViewById(R.id.dialog_download).performClick();
        assertEquals(Uri.parse("https://example.com/cool"), shadowOf(second).getNextStartedActivity().getData());
        // Download also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreAppsDownloadOpensTheInstalledAppOrTheStoreAndAnEmptyListToasts() {
        S_SecondSplashActivity second = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        // With no more-apps items, the ad icon only toasts.
        second.findViewById(R.id.iv_ad).performClick();
        assertEquals("Something went wrong. Try after some time.", ShadowToast.getTextOfLatestToast());

        installWithLauncher("com.example.installed");
        ads.getMoreApps().add(new MoreAppItem("Installed", null, "com.example.installed"));
        second.findViewById(R.id.iv_ad).performClick();
        // The ad icon opens the same dialog, whose download button starts the app when it is
        // installed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download).performClick();
        assertEquals("com.example.installed", shadowOf(second).getNextStartedActivity().getComponent().getPackageName());

        second = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        // Replacing item 0 with a package that is not installed sends the download to the store
        // page.
        ads.getMoreApps().set(0, new MoreAppItem("Missing", null, "com.example.missing"));
        second.findViewById(R.id.iv_ad).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.missing"),
                shadowOf(second).getNextStartedActivity().getData());
    }

    @Test
    public void privacyOpensTheWebPageOnlyWithNetworkAndURL() {
        S_SecondSplashActivity second = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        // Connected but without a privacy URL, the icon still toasts about the connection.
        second.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());

        ads.privacyPolicyUrl = "https://example.com/privacy";
        second.findViewById(R.id.iv_privacy).performClick();
        // Both a URL and a network are needed before the web page starts.
        assertEquals(S_WebActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        disconnect();
        ShadowToast.reset();
        second.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheMarketAndShareSendsTheBannerWithTheStoreLink() {
        S_SecondSplashActivity second = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        second.findViewById(R.id.iv_rate).performClick();
        // Rate opens the market page for the app's own package.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(second).getNextStartedActivity().getData());

        second.findViewById(R.id.iv_share).performClick();
        // Share starts a chooser; the real ACTION_SEND intent travels in its EXTRA_INTENT.
        Intent chooser = shadowOf(second).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through the app's FileProvider authority, the package name plus
        // ".provider".
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertEquals("/external_cache/image.png", stream.getPath());
        // The shared image must actually be written to the external cache as image.png and must
        // not be empty.
        assertTrue(new File(second.getExternalCacheDir(), "image.png").length() > 0);
    }

    @Test
    public void backGoesToTheExitScreenWhoseConfirmationClosesTheHub() {
        S_SecondSplashActivity second = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        // Back does not close the hub; it opens the exit screen for a result.
        second.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(S_ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        // Request code 3 is what the hub matches when the result comes back.
        assertEquals(3, exit.requestCode);
        answerExitScreen(second, exit.intent, R.id.exit_no);
        // No leaves the hub open; only a yes result closes it.
        assertFalse(second.isFinishing());
        answerExitScreen(second, exit.intent, R.id.exit_yes);
        assertTrue(second.isFinishing());
    }

    /** Opens the exit screen the hub started, taps the button and hands its result back. */
    private static void answerExitScreen(Activity hub, Intent started, int button) {
        // Building the exit screen from the very intent the hub started keeps the result tied to
        // that request.
        S_ExitActivity exit = Robolectric.buildActivity(S_ExitActivity.class, started).setup().get();
        exit.findViewById(button).performClick();
        assertTrue(exit.isFinishing());
        // Delivers the exit screen's result code and data to the hub as if it had finished
        // normally.
        shadowOf(hub).receiveResult(started, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
    }

    @Test
    public void privacyPageLoadsTheURLKeepsWebLinksAndHandsOtherSchemesOut() {
        ads.privacyPolicyUrl = "https://example.com/privacy";
        S_WebActivity web = Robolectric.buildActivity(S_WebActivity.class).setup().get();
        WebView page = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals("https://example.com/privacy", shadowOf(page).getLastLoadedUrl());
        // An http link returns false, so the WebView loads it itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/terms"));
        // A mailto link returns true and is handed to an ACTION_VIEW intent instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@example.com"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("mailto:help@example.com"), out.getData());
        // From here a started intent with no handler throws ActivityNotFoundException; the next
        // call must still return true rather than fail.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@example.com"));
        // The back icon closes the privacy page.
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }
}
