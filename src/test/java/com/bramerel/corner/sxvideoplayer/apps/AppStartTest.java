/*
 * Drives the app from its launch intent through each splash activity to MainActivity1 under
 * Robolectric with native graphics, which lets each screen be drawn to a PNG. The single test sets
 * up shared state first: backgrounds, permissions, three videos in two folders and one splash app
 * entry. At each step it takes the Intent the previous screen started for the next class with
 * TestMedia.nextStarted, starts that activity with TestMedia.start, and dumps it with show. show
 * walks the visible view tree through collectTexts and writes a bitmap only when the decor view
 * has a nonzero size.
 */
package com.bramerel.corner.sxvideoplayer.apps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.MainActivity1;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_FirstSplashActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_SecondSplashActivity;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities.S_SplashScreen;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start (the README's start command runs this class): the launcher from the manifest,
 * through the splash screens, to the folder list over a folder of video files. Each screen is
 * printed with its texts and drawn to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherRunsThroughTheSplashScreensToTheVideoFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setup comes before any activity starts, and the later checks depend on it. Three videos
        // under two parent folders (Movies, Camera) give the two folder rows expected at the end,
        // and the one AppItem gives the single row counted in rvApplist.
        TestMedia.resetBackgrounds();
        TestMedia.grantPermissions();
        TestMedia.registerVideos("Movies/trailer.mp4", "Camera/holiday.mp4", "Camera/party.mp4");
        AdManager.getInstance(app).getSplashAppList().add(new AppItem("Sample App", null, "com.example.sample"));

        // Resolved through the package manager, so the first screen is whatever the manifest names
        // as launcher; the instanceof check then pins it to S_SplashScreen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = TestMedia.start(launch);
        assertTrue(splash instanceof S_SplashScreen);
        show(splash);

        Activity first = TestMedia.start(TestMedia.nextStarted(splash, S_FirstSplashActivity.class));
        // Sent, and the main looper idled, before rvApplist is counted, so any work queued in
        // reaction to the connectivity change has run by then.
        first.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestMedia.idle();
        show(first);
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.rvApplist)).getAdapter().getItemCount());

        // Each click is expected to start the next screen: nextStarted yields the Intent for the
        // named class, and start builds the activity from it.
        first.findViewById(R.id.ll_getstart).performClick();
        Activity second = TestMedia.start(TestMedia.nextStarted(first, S_SecondSplashActivity.class));
        show(second);

        second.findViewById(R.id.iv_start).performClick();
        MainActivity1 main = TestMedia.start(TestMedia.nextStarted(second, MainActivity1.class));
        RecyclerView folders = main.findViewById(R.id.album_recyclerview);
        // The folder scan finishes later than setup, so the test polls until the adapter exists
        // and holds exactly two rows, one per parent folder.
        TestMedia.waitForScan(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 2);
        show(main);
        assertEquals(2, folders.getAdapter().getItemCount());
    }

    /** Prints the screen's name and texts, and draws it to target/screens/NAME.png. */
    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A decor view that was never laid out has zero width or height, and createBitmap rejects
        // a zero dimension, so only the texts are printed then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The file is named after the activity's simple class name, so a second show of the
            // same class overwrites its PNG; try-with-resources closes the stream even if compress
            // throws.
            try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Depth-first, parent before children: a view that is INVISIBLE or GONE prunes its whole
     * subtree, and empty TextViews are skipped. Buttons are TextViews and so add their labels.
     * Example: a visible layout holding TextView "Start" and a GONE layout with TextView "Skip"
     * yields ["Start"].
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
