package com.bramerel.corner.sxvideoplayer.apps;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;
import util.AdapterRegistry;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: video files in a temporary folder, the media store stand-in registered over them,
 * the app's permissions, and the screen-to-screen steps a user takes.
 */
public final class TestMedia {
    private TestMedia() {
    }

    /**
     * Writes each "folder/name.mp4" of 1536 bytes under a new temporary folder and registers the
     * media store stand-in over it. Returns that folder.
     */
    public static File registerVideos(String... relativePaths) throws IOException {
        File root = Files.createTempDirectory("videos").toFile();
        for (String relativePath : relativePaths) {
            File file = new File(root, relativePath);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1536]);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(root);
        return root;
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The next activity that the given one started for the given class, skipping any other
     * (such as the system's write-settings screen); null when there is none.
     */
    public static Intent nextStarted(Activity from, Class<?> target) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Creates, starts, resumes and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the background media scan has been handed back to it. */
    public static void waitForScan(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Empties the app grids' background lists, which are static and outlive a test. */
    public static void resetBackgrounds() {
        AdapterRegistry.splashBackgrounds.clear();
        AdapterRegistry.exitBackgrounds.clear();
        AdapterRegistry.backgroundIndex = 1;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
