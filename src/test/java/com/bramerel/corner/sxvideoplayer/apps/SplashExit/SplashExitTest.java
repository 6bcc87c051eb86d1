/*
 * Drives the exit screen and the thank-you screen through Robolectric, clicking their buttons and
 * reading which activity, URI or toast each click produces. The shared AdManager instance supplies
 * app lists and links, and the grid test fills the exit grid with a connectivity broadcast. That
 * test runs the first splash before the exit screen because the exit cells' backgrounds continue
 * the cycle the splash grid started. For the same reason the background state is reset around
 * every test.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.corner.sxvideoplayer.apps.R;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_ExitActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_FirstSplashActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_ThankyouActivity;
import com.bramerel.corner.sxvideoplayer.apps.TestMedia;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.AppItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exit screen, the thank-you screen and the connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write app lists and links straight into this instance before building the activity
     * that reads them.
     */
    private final AdManager ads = AdManager.getInstance(app);

    @Before
    @After
    public void resetBackgrounds() {
        TestMedia.resetBackgrounds();
    }

    private static String startedClass(android.app.Activity activity) {
        // Throws if no activity was started, so it is only used after a click that must start one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void connectivityBroadcastFillsTheExitGridContinuingTheSplashBackgrounds() {
        TestMedia.grantPermissions();
        ads.getSplashAppList().add(new AppItem("One", null, "com.example.one"));
        ads.getSplashAppList().add(new AppItem("Two", null, "com.example.two"));
        ads.getExitAppList().add(new AppItem("Three", null, "com.example.three"));
        ads.getExitAppList().add(new AppItem("Four", null, "com.example.four"));
        Robolectric.buildActivity(S_FirstSplashActivity.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestMedia.idle();

        S_ExitActivity exit = Robolectric.buildActivity(S_ExitActivity.class).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestMedia.idle();
        RecyclerView grid = exit.findViewById(R.id.rvApplist);
        // Only the two exit apps are shown, not the splash ones.
        assertEquals(2, grid.getAdapter().getItemCount());
        // With two splash cells already placed, the exit grid starts on the third background and
        // then wraps to the first.
        assertEquals(R.drawable.s_applist_download_bg_3, SplashHubTest.cellBackground(grid, 0));
        assertEquals(R.drawable.s_applist_download_bg_1, SplashHubTest.cellBackground(grid, 1));
    }

    @Test
    public void exitYesOpensTheThankYouScreenAndNoCloses() {
        S_ExitActivity exit = Robolectric.buildActivity(S_ExitActivity.class).setup().get();
        exit.findViewById(R.id.exit_yes).performClick();
        assertEquals(S_ThankyouActivity.class.getName(), startedClass(exit));
        // Yes also closes the exit screen after starting the thank-you screen.
        assertTrue(exit.isFinishing());

        exit = Robolectric.buildActivity(S_ExitActivity.class).setup().get();
        exit.findViewById(R.id.exit_no).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitMoreOpensTheLinkOrToastsWithoutLinkOrNetwork() {
        S_ExitActivity exit = Robolectric.buildActivity(S_ExitActivity.class).setup().get();
        exit.findViewById(R.id.exit_more).performClick();
        // With no more-apps link set, the click only toasts, even while connected.
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());

        ads.moreAppsLink = "https://example.com/more";
        exit.findViewById(R.id.exit_more).performClick();
        assertEquals(Uri.parse("https://example.com/more"), shadowOf(exit).getNextStartedActivity().getData());

        // With the link still set but no active network, the click toasts and starts nothing.
        SplashHubTest.disconnect();
        // Clears the earlier toast so the assertion below can only see one raised by this click.
        ShadowToast.reset();
        exit.findViewById(R.id.exit_more).performClick();
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    @Test
    public void thankYouRatesExitsOrReturnsToTheFirstSplash() {
        S_ThankyouActivity thanks = Robolectric.buildActivity(S_ThankyouActivity.class).setup().get();
        thanks.findViewById(R.id.exit_rate).performClick();
        // Rate opens the market details page for this app's own package name.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(thanks).getNextStartedActivity().getData());
        thanks.findViewById(R.id.exit_dialog_exit).performClick();
        assertTrue(thanks.isFinishing());

        thanks = Robolectric.buildActivity(S_ThankyouActivity.class).setup().get();
        thanks.findViewById(R.id.exit_dialog_cancel).performClick();
        // Cancel returns to the first splash and closes the thank-you screen.
        assertEquals(S_FirstSplashActivity.class.getName(), startedClass(thanks));
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void thankYouRateWithoutAStoreAppToasts() {
        // Makes Robolectric throw ActivityNotFoundException when nothing handles a started intent,
        // which is how a missing store app is simulated here.
        shadowOf(app).checkActivities(true);
        S_ThankyouActivity thanks = Robolectric.buildActivity(S_ThankyouActivity.class).setup().get();
        thanks.findViewById(R.id.exit_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
