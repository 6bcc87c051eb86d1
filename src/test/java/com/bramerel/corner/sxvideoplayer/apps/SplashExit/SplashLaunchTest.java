/*
 * Launches the splash screen under different server answers held in the shared AdManager and
 * checks the dialog, relaunch or toast each one produces. The answers are a newer version code, a
 * redirect link, a restart request, and a required internet connection that is missing. The tests
 * also feed OneSignal notification payloads to check which activity the external_link field opens.
 * The internetRequired flag is static, so it is cleared after every test.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.bramerel.corner.sxvideoplayer.apps.R;
import com.bramerel.corner.sxvideoplayer.apps.TestMedia;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_FirstSplashActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_SplashScreen;
import com.onesignal.OneSignal;
import com.pesonal.adsdk.ADS_SplashActivity;
import com.pesonal.adsdk.AdManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch (the version answers) and push open. */
@RunWith(RobolectricTestRunner.class)
public class SplashLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdManager ads = AdManager.getInstance(app);

    @After
    public void resetInternetRequired() {
        // Static flag set by one test; without this reset, later tests would launch as if a
        // connection were required.
        ADS_SplashActivity.internetRequired = false;
    }

    private S_SplashScreen launch() {
        return Robolectric.buildActivity(S_SplashScreen.class).setup().get();
    }

    /** Clicks the version dialog's button and returns its text. */
    private static String clickDialogButton() {
        // Each answer shows its dialog during setup, so the latest dialog is the one from the
        // launch just made.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.update);
        button.performClick();
        return button.getText().toString();
    }

    @Test
    public void updateAnswerShowsUpdateNowWhoseButtonOpensTheLink() {
        // Version code 2 with an update link set is the answer that shows the update dialog.
        ads.latestVersionCode = 2;
        ads.updateLink = "https://example.com/update";
        S_SplashScreen splash = launch();
        assertEquals("Update Now", clickDialogButton());
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/update"), opened.getData());
    }

    @Test
    public void redirectRestartAndOfflineAnswers() {
        ads.redirectLink = "https://example.com/new-app";
        S_SplashScreen splash = launch();
        // A redirect link shows Install Now, and its button opens that link.
        assertEquals("Install Now", clickDialogButton());
        assertEquals(Uri.parse("https://example.com/new-app"), shadowOf(splash).getNextStartedActivity().getData());

        // The redirect is cleared first so the restart answer is the one acted on.
        ads.redirectLink = null;
        ads.restartRequested = true;
        splash = launch();
        // A restart request relaunches the splash screen itself and closes the current one.
        assertEquals(S_SplashScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ads.restartRequested = false;
        ADS_SplashActivity.internetRequired = true;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored after the offline launch.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        splash = launch();
        assertEquals("Please enable internet connection to further proceed!", ShadowToast.getTextOfLatestToast());
        // Offline with internet required, the splash only toasts and starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Bringing the network back and broadcasting the change lets the waiting splash move on to
        // the first splash.
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestMedia.idle();
        assertEquals(S_FirstSplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushWithExternalLinkOpensItInANewTask() throws Exception {
        OneSignal.openNotification(new JSONObject("{\"external_link\":\"https://example.com/news\"}"));
        // Read from the application because the notification opens its intent without an activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/news"), opened.getData());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pushWithEmptyLinkOpensTheAppAndWithoutLinkNothing() throws Exception {
        // An external_link that is present but empty opens the app's own splash screen.
        OneSignal.openNotification(new JSONObject("{\"external_link\":\"\"}"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(S_SplashScreen.class.getName(), opened.getComponent().getClassName());

        OneSignal.openNotification(new JSONObject("{\"other\":\"x\"}"));
        // With no external_link key at all, nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
