package com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bramerel.corner.sxvideoplayer.apps.R;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.ResizeSurfaceView1;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AdHelper;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AppSettings;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.SharedVideoData;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.widgets1.VerticalSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.IllegalFormatConversionException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import model.VideoItem;
import adapters.FilesGridAdapter;

/**
 * The activity registers itself as the player's completion, error, info, prepared, seek-complete
 * and video-size listener, as the surface holder's callback and as the listener of the five
 * equalizer band bars. It is also the Runnable handed to the side threads started after each
 * prepare, and its run method is empty, so those threads end at once.
 */
public class VideoPlayActivity1 extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, Runnable, SeekBar.OnSeekBarChangeListener {


    /**
     * Main-thread handler used here only to post hideControlsTask after controlsHideDelay and to
     * cancel it. Each control that should keep the bars on screen removes the pending task and
     * posts it again, which restarts the 3000 ms count.
     */
    public Handler handler = new Handler();
    public Activity activity;
    public FrameLayout.LayoutParams surfaceParams;
    public ResizeSurfaceView1 surfaceView;
    public SeekBar progressSeek;
    public SeekBar miniProgressSeek;
    public ImageView lockButton;
    public ImageView unlockButton;
    public ImageView brightnessIcon;
    public SeekBar brightnessSeek;
    public ImageView volumeIcon;
    public SeekBar volumeSeek;
    public LinearLayout bottomControl;
    public RelativeLayout titleContainer;
    public RelativeLayout transparentView;
    LinearLayout fullscreenLayout;
    public CardView equalizerCard;
    public RelativeLayout forwardLayout;
    public TextView forwardText;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. progressScheduler sends it an empty message each second from its own thread, and
     * handleMessage calls updateProgress, which keeps every view update on the UI thread.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
        }
    };
    public ImageView playButton;
    ImageView fullscreenButton;
    TextView currentTimeText;
    TextView totalTimeText;
    TextView miniCurrentTimeText;
    TextView miniTotalTimeText;
    TextView titleText;
    ImageView backButton;
    ImageView nextButton;
    ImageView previousButton;
    /**
     * Obtained in initViews. The volume gestures read and write STREAM_MUSIC through it, then
     * mirror the new level on volumeSeek and on the player's own gain.
     */
    private AudioManager audioManager;
    FrameLayout mainLayout;
    FrameLayout parentLayout;
    ImageView forwardButton, backwardButton;
    TextView zoomText;
    LinearLayout nextLayout, previousLayout, playLayout, scaleLayout, equalizerButtonLayout;
    ImageView ratioButton;
    /**
     * Static, so every instance of this activity shares them; initViews reassigns them from the
     * current layout each time it runs.
     */
    static VerticalSeekBar equalizerBand1, equalizerBand2, equalizerBand3, equalizerBand4, equalizerBand5;
    /**
     * bandCount is read from the equalizer, but the sliders, the preset read-back and
     * onProgressChanged all address the fixed bands 0 to 4.
     */
    short bandCount;
    /**
     * Lower and upper band levels from getBandLevelRange, in millibels. A slider's progress holds
     * the level shifted by minBandLevel, so progress 0 is the lowest level and maxBandLevel -
     * minBandLevel is the highest.
     */
    short maxBandLevel, minBandLevel;
    Spinner presetSpinner;
    Equalizer equalizer;

    /**
     * Created once in initViews and reused for every video through reset, setDataSource and
     * prepare. onBackPressed and onDestroy release it and set it to null, which is why several
     * methods test it for null first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Fixed labels for the preset spinner. The spinner position is passed straight to
     * Equalizer.usePreset, so the preset applied is whichever one the device's equalizer numbers
     * with that index.
     */
    String[] presetNames = {
            "Normal",
            "Classic",
            "Dance",
            "Flat",
            "Folk",
            "Heavy Metal",
            "Hip Hop",
            "Jazz",
            "Pop",
            "Rock"
    };
    /**
     * Flipped by both the lock and unlock buttons. While true, onBackPressed does nothing and a
     * single tap does not toggle the control bars.
     */
    public boolean locked = false;
    SurfaceHolder surfaceHolder;
    /**
     * Built by createHideTask. When it runs it calls autoHideControls, which toggles the bars, so
     * it hides them only if both are visible at that moment.
     */
    public Runnable hideControlsTask;
    /**
     * Delay in milliseconds before the control bars hide themselves after being shown or touched.
     */
    public int controlsHideDelay = 3000;
    /**
     * One-thread scheduler started in initViews and shut down in onDestroy; it only posts messages
     * to updateHandler and touches no views itself.
     */
    ScheduledExecutorService progressScheduler;
    public ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Group index as a string. It stays "0" unless a folder or lastplay intent supplies "group",
     * and onPause saves it under LAST_GROUP_POSITON1.
     */
    String groupId = "0";
    /**
     * featureGate is created in onCreate, and its isEnabled result is kept in adsEnabled.
     */
    AdHelper featureGate;
    boolean adsEnabled = false;
    /**
     * True while the player is in landscape full screen. The fullscreen button flips it, and
     * onVideoSizeChanged sets it for videos at least as wide as they are tall.
     */
    boolean fullscreenMode = false;
    GestureDetector gestureDetector;
    /**
     * Display size in pixels, read once in initViews. Gestures compare x with screenWidth / 2 to
     * choose brightness on the left half or volume on the right half, and they divide drag steps
     * by screenHeight to scale volume changes.
     */
    float screenWidth, screenHeight;
    private OrientationEventListener orientationListener;
    private int pendingOrientation = -1;
    private int touchSlop;
    /**
     * touchStartX/Y keep where the finger went down, for the slop test on release.
     */
    private int touchStartX, touchStartY;
    /**
     * The previous processed touch point. Each ACTION_MOVE works on the step since this point, not
     * on the distance from the start, so a long drag adjusts in many small increments.
     */
    private float lastTouchX, lastTouchY;
    private SeekBar[] bandSeekBars = new SeekBar[5];
    /**
     * Levels read back from the equalizer after a preset is chosen, one per slider, before they
     * are written to the sliders.
     */
    int[] bandSliders;
    /**
     * Mode applied by the next call to cycleVideoScale: 0 is native size, 1 is fit to screen, 2 is
     * five times native and 3 is a 4:3 box. Each case applies its mode and advances, and case 3
     * wraps back to 0.
     */
    int zoomMode = 0;
    /**
     * Index into videos of the current video. Next and previous change it before checking bounds,
     * so it can briefly be -1 or videos.size(). It is also part of the AppSettings keys for saved
     * progress.
     */
    int currentIndex = 0;
    ArrayList<String> pathList = new ArrayList<>();
    /**
     * Filled by loadIntentData for the selection and file types, and then used as videos itself
     * rather than copied.
     */
    ArrayList<VideoItem> selectedItems = new ArrayList<>();
    ProgressBar loadingBar;



    /**
     * Colon-separated indexes from the "list" extra, such as "0:3:5".
     */
    String listData;
    /**
     * The "pos" extra: an index into SharedVideoData.playlist for group selections.
     */
    private String playlistPosition;
    String intentType = null;
    /**
     * Set from the player in onPrepared.
     */
    int videoHeight = 0;
    int videoWidth = 0;
    /**
     * paused is set in onPause and cleared in onResume. resumeDialogShown is true while the resume
     * dialog is open, so onResume does not re-prepare the player underneath it.
     */
    boolean paused = false, resumeDialogShown = false;
    /**
     * Set when the saved position equals the saved total. Nothing in this class sets it back, so
     * afterwards onCompletion no longer advances to the next video for the rest of the activity's
     * life.
     */
    private boolean completed = false;
    /**
     * These flags decide which drag a gesture may drive. While one drag is running the others are
     * false. mainLayout's ACTION_UP sets all of them back to true, while the activity's
     * onTouchEvent leaves seekGesture false.
     */
    boolean brightnessGesture = true;
    boolean volumeGesture = true;
    boolean seekGesture = true;
    boolean gestureHandled = true;
    /**
     * Cleared when the finger lifts more than touchSlop away from where it went down, then reset
     * to true for the next touch.
     */
    private boolean didNotMove = true;

    /**
     * Splits milliseconds into hours, minutes and seconds and omits the hour field when it is
     * zero. Example: 3725000 ms gives 3725 s, then 5 s, 2 min and 1 h, so "1:02:05"; 65000 ms
     * gives "01:05".
     */
    public static String formatTime(int milliseconds) {
        int totalSeconds = milliseconds / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        final StringBuilder stringBuilder = new StringBuilder();
        final Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        return (hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds) : formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Steps brightness down by 10 on the 0 to 255 system scale for each move event; the drag
     * distance y does not change the step. The step is skipped when it would reach 0 or below: 15
     * becomes 5, but 5 stays 5.
     */
    private void decreaseBrightness(float y) {
        int currentBrightness = getBrightness();
        if (currentBrightness - 10 > 0) {
            int brightness = currentBrightness - 10;

            setBrightness(activity.getWindow(), brightness);
        }
    }

    /**
     * Steps brightness up by 10 and skips any step that would pass 255: 245 becomes 255, while 250
     * stays 250 because 260 is out of range.
     */
    private void increaseBrightness(float y) {
        int brightness = getBrightness() + 10;
        if (brightness <= 255) {

            setBrightness(activity.getWindow(), brightness);
        }
    }

    /**
     * Runs on the main thread once a second through updateHandler. It updates only while the
     * player is playing, so a paused video keeps its last shown time and bar position. Labels are
     * formatted by FilesGridAdapter.formatDuration, and only a format conversion error is caught.
     */
    private void updateProgress() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                currentTimeText.setText(FilesGridAdapter.formatDuration(mediaPlayer.getCurrentPosition()));
                totalTimeText.setText(FilesGridAdapter.formatDuration(mediaPlayer.getDuration()));
                miniCurrentTimeText.setText(FilesGridAdapter.formatDuration(mediaPlayer.getCurrentPosition()));
                miniTotalTimeText.setText(FilesGridAdapter.formatDuration(mediaPlayer.getDuration()));
                // The bar maximum is the duration in ms set in onPrepared, so the position in ms
                // is used directly as progress. This setProgress also reaches progressSeek's
                // listener, which saves the position on every tick.
                progressSeek.setProgress(currentPosition);
                miniProgressSeek.setProgress(currentPosition);
                updatePlayButton();
            }
        } catch (IllegalFormatConversionException e) {
            // Formatting errors are ignored
        }
    }

    /**
     * Applies the mode in zoomMode to the surface and advances it. Each case writes surfaceParams,
     * which is the surface view's own layout params fetched in playCurrentVideo, passes the same
     * size to setVideoSize and swaps the ratio icon. zoomMode moves on only if the case finished
     * without an exception, so a failed case is retried on the next tap.
     */
    private void cycleVideoScale() {
        switch (zoomMode) {
            case 0:
                try {
                    // Mode 0 uses the video's own pixel size; a 1280x720 video gets a 1280x720
                    // surface whatever the screen size.
                    int originalWidth = mediaPlayer.getVideoWidth();
                    int originalHeight = mediaPlayer.getVideoHeight();
                    surfaceParams.width = originalWidth;
                    surfaceParams.height = originalHeight;
                    surfaceView.setVideoSize(originalWidth, originalHeight);
                    surfaceView.invalidate();
                    ratioButton.setImageResource(R.drawable.scale);
                    zoomMode++;
                } catch (Exception e) {
                }
                break;

            case 1:
                try {
                    // Mode 1 fits the video inside the screen and keeps its aspect. Example: a
                    // 1920x1080 video (1.78) on a 1080x2340 portrait screen (0.46) is wider, so
                    // the width is 1080 and the height 1080 / 1.78 = 607; on a 2340x1080 landscape
                    // screen (2.17) the height is 1080 and the width 1920.
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    float videoAspect = (float) videoWidth / videoHeight;
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    float screenAspect = (float) screenWidth / screenHeight;
                    if (videoAspect > screenAspect) {
                        surfaceParams.width = screenWidth;
                        surfaceParams.height = (int) (screenWidth / videoAspect);
                    } else {
                        surfaceParams.width = (int) (screenHeight * videoAspect);
                        surfaceParams.height = screenHeight;
                    }

                    surfaceView.setVideoSize(surfaceParams.width, surfaceParams.height);
                    surfaceView.invalidate();
                    ratioButton.setImageResource(R.drawable.original);
                    zoomMode++;
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    // Mode 2 multiplies the native size by five, so a 1280x720 video asks for
                    // 6400x3600 pixels, far beyond the screen.
                    int zoomedWidth = mediaPlayer.getVideoWidth() * 5;
                    int zoomedHeight = mediaPlayer.getVideoHeight() * 5;
                    surfaceParams.width = zoomedWidth;
                    surfaceParams.height = zoomedHeight;
                    surfaceView.setVideoSize(zoomedWidth, zoomedHeight);
                    surfaceView.invalidate();
                    ratioButton.setImageResource(R.drawable.zoom);
                    zoomMode++;
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    // Mode 3 keeps the longer screen side and sets the other side to three
                    // quarters of the shorter side, dividing before multiplying. Portrait
                    // 1080x2340 gives 1080x810, since 1080 / 4 * 3 = 810; landscape 2340x1080
                    // gives 810x1080.
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int modifiedWidth = metrics.widthPixels;
                    int modifiedHeight = metrics.heightPixels;
                    if (modifiedWidth < modifiedHeight) {
                        modifiedHeight = (modifiedWidth / 4) * 3;
                    } else {
                        modifiedWidth = (modifiedHeight / 4) * 3;
                    }
                    surfaceParams.width = modifiedWidth;
                    surfaceParams.height = modifiedHeight;
                    surfaceView.setVideoSize(modifiedWidth, modifiedHeight);
                    surfaceView.invalidate();
                    ratioButton.setImageResource(R.drawable.strach);
                    zoomMode = 0;
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Shows a dialog that opens the system setting to grant the permission to write settings.
     */
    private void showPermissionDialog() {
        // The dialog cannot be cancelled, so the user must tap OK, which opens the system page.
        // The brightness drag in mainLayout calls this on each move event for as long as
        // Settings.System.canWrite is false.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Important!");
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Opens the system screen where this package can be allowed to write system
                // settings. Permission is checked again on the next brightness drag.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.show();
    }

    // Asks whether to resume the video or start it over
    private void showResumeDialog() {
        // Resets the player first so nothing plays behind the dialog and the button shows the play
        // icon.
        try {
            mediaPlayer.reset();
            updatePlayButton();
        } catch (Exception e) {
        }
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle(videos.get(currentIndex).title);
            // Start over: prepares the current file from the start. prepare blocks until the file
            // is ready, so getDuration gives the bar maximum, and start itself comes from
            // onPrepared.
            dialog.setPositiveButton(R.string.start_over, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    resumeDialogShown = false;
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videos.get(currentIndex).path);
                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        showPlayError();
                        e.printStackTrace();
                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    miniProgressSeek.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    miniProgressSeek.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayActivity1.this).start();
                    updatePlayButton();
                }
            });
            // Resume: prepares the file again and seeks to the position saved under "duration"
            // plus currentIndex. Example: a saved value of 95000 puts both bars at 95000 and
            // playback at 1:35.
            dialog.setNegativeButton(R.string.resume, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    resumeDialogShown = false;
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videos.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                        }
                        surfaceView.requestFocus();
                        progressSeek.setProgress(AppSettings.getIntSetting(getApplicationContext(), "duration" + currentIndex));
                        miniProgressSeek.setProgress(AppSettings.getIntSetting(getApplicationContext(), "duration" + currentIndex));
                        mediaPlayer.seekTo(AppSettings.getIntSetting(getApplicationContext(), "duration" + currentIndex));
                        progressSeek.setMax(mediaPlayer.getDuration());
                        miniProgressSeek.setMax(mediaPlayer.getDuration());
                        new Thread(VideoPlayActivity1.this).start();
                        updatePlayButton();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
            // Set after show so that onResume skips its re-prepare while the dialog is open; both
            // buttons clear it.
            resumeDialogShown = true;
        } catch (Exception e) {
        }
    }

    /**
     * y is the absolute vertical step in pixels since the last move event. It becomes a step count
     * of y / screenHeight * max * 5, truncated. Example: y 40, screen 2000 and max 15 give 1.5, so
     * 1; from volume 8, newVolume is 7.
     */
    private void decreaseVolume(float y) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeDelta = (int) ((y / screenHeight) * maxVolume * 5);
        int newVolume = Math.max(currentVolume - volumeDelta, 0);
        // Taking 0.5 away and truncating sets the stream one step below newVolume: a step of 0
        // from volume 8 still writes 7. At newVolume 0, -0.5 truncates to 0.
        float adjustedVolume = newVolume - 0.5F;
        int streamVolume = (int) adjustedVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
        if (newVolume == 0) {
            volumeIcon.setImageResource(R.drawable.volume_off);
        } else {
            volumeIcon.setImageResource(R.drawable.volume_on);
        }
        volumeSeek.setProgress(streamVolume);
        // The player's gain runs from 0 to 1: the new level's share of the maximum.
        mediaPlayer.setVolume((float) streamVolume / maxVolume, (float) streamVolume / maxVolume);
    }

    private void increaseVolume(float y) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Same scaling with factor 3. Example: y 40, screen 2000, max 15 gives 0.9, truncated to
        // 0. Two steps more make every drag raise it, up to the maximum.
        int volumeDelta = (int) ((y / screenHeight) * maxVolume * 3);
        // The result is capped at the stream maximum: current 14, step 0 and max 15 give min(16,
        // 15) = 15.
        int newVolume = Math.min(currentVolume + volumeDelta + 2, maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        volumeSeek.setProgress(newVolume);
        if (newVolume == 0) {
            volumeIcon.setImageResource(R.drawable.volume_off);
        } else {
            volumeIcon.setImageResource(R.drawable.volume_on);
        }

        mediaPlayer.setVolume((float) newVolume / maxVolume, (float) newVolume / maxVolume);
    }

    /**
     * Called with the lock state. True shows the unlock button and the transparent overlay, hides
     * the bottom bar and slides the title up by its height. False hides those two, shows the play
     * button and bottom bar and slides the title back down. setFillAfter keeps the title at the
     * end offset.
     */
    private void setControlsVisible(boolean visible) {
        TranslateAnimation titleSlide;
        if (visible) {
            unlockButton.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            updatePlayButton();
            bottomControl.setVisibility(View.INVISIBLE);
            titleSlide = new TranslateAnimation(0, 0, 0, -titleContainer.getHeight());
        } else {
            transparentView.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
            updatePlayButton();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            titleSlide = new TranslateAnimation(0, 0, -titleContainer.getHeight(), 0);
        }
        titleSlide.setDuration(500);
        titleSlide.setFillAfter(true);
        titleContainer.startAnimation(titleSlide);
        titleContainer.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        // Cancelling any pending hide means bars shown by unlocking stay on screen until a tap
        // hides them.
        handler.removeCallbacks(hideControlsTask);
    }

    /**
     * Reads the system SCREEN_BRIGHTNESS (0 to 255, 0 when unset) and, as a side effect, shows it
     * on brightnessSeek before returning it.
     */
    int getBrightness() {
        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * Builds videos from the launching intent's extras. "position" becomes currentIndex, and
     * "type" chooses the source: "folder" takes the "Data" list, the two selection types pick
     * indexes listed in "list", "file" copies "data", and "lastplay" reads either "data" or a
     * shared playlist. An unknown type leaves videos empty. Any exception here, such as a missing
     * extra or a bad index, propagates to onCreate, which shows a toast and finishes.
     */
    public void loadIntentData() {
        videos = new ArrayList<>();
        loadingBar = (ProgressBar) findViewById(R.id.app_video_loading);
        currentIndex = getIntent().getExtras().getInt("position");
        intentType = getIntent().getExtras().getString("type");
        // equalsIgnoreCase runs before the null test, so a missing "type" throws here, and
        // onCreate turns that into the "No video available" toast.
        if (intentType.equalsIgnoreCase("folder") && intentType != null) {
            groupId = getIntent().getExtras().getString("group");
            videos = (ArrayList<VideoItem>) getIntent().getExtras().getSerializable("Data");

        } else if (intentType.equalsIgnoreCase("file_selected") && intentType != null) {
            listData = getIntent().getExtras().getString("list");
            ArrayList<VideoItem> data = (ArrayList<VideoItem>) getIntent().getExtras().getSerializable("Data");
            // "list" is a colon-separated list of indexes into "Data", for example "0:3:5".
            for (String index : listData.split(":")) {
                // Each index is parsed as an int and looked up in the full "Data" list. A
                // non-number or an index past the end throws, and the activity then finishes.
                selectedItems.add(data.get(Integer.parseInt(index)));
            }
            videos.clear();
            videos = selectedItems;
        } else if (intentType.equalsIgnoreCase("group_file_selected") && intentType != null) {
            listData = getIntent().getExtras().getString("list");
            playlistPosition = getIntent().getExtras().getString("pos");
            for (String index : listData.split(":")) {
                // Indexes point into the videos of one shared playlist. Example: "pos" "2" and
                // "list" "1:4" give items 1 and 4 of SharedVideoData.playlist.get(2).
                selectedItems.add(SharedVideoData.playlist.get(Integer.parseInt(playlistPosition)).getVideos().get(Integer.parseInt(index)));
            }
            videos.clear();
            videos = selectedItems;
        } else if (intentType.equalsIgnoreCase("file") && intentType != null) {
            playlistPosition = getIntent().getExtras().getString("pos");
            // Copies every item of "data" in order; this type reads the list through
            // getSerializableExtra with the lowercase key.
            ArrayList<VideoItem> data = (ArrayList<VideoItem>) getIntent().getSerializableExtra("data");
            for (int j = 0; j < data.size(); j++) {
                selectedItems.add(data.get(j));
            }
            videos.clear();
            videos = selectedItems;
        } else if (intentType.equalsIgnoreCase("lastplay") && intentType != null) {
            // With SharedVideoData.isReady the list comes from the intent; otherwise it is the
            // shared playlist at index "group". isReady also makes next and previous leave the
            // player.
            if (SharedVideoData.isReady) {
                playlistPosition = getIntent().getExtras().getString("pos");
                videos = (ArrayList<VideoItem>) getIntent().getSerializableExtra("data");
            } else {
                groupId = getIntent().getExtras().getString("group");
                videos = SharedVideoData.playlist.get(Integer.parseInt(groupId)).getVideos();
            }

        }
        // Runs only once videos is in place, because the surface set up there leads to
        // surfaceCreated, which plays videos.get(currentIndex).
        initViews();


    }

    /**
     * Sets up the whole screen in one pass: finds the views, registers the surface callbacks,
     * creates the player and its equalizer, fills the preset spinner, starts the progress
     * scheduler, sets the initial bar state and finally wires the controls. The surface is created
     * after layout, so the player made here already exists when surfaceCreated binds it.
     */
    public void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        // surface view
        surfaceView = (ResizeSurfaceView1) findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        // relatives layouts
        forwardLayout = (RelativeLayout) findViewById(R.id.forward);
        forwardText = (TextView) findViewById(R.id.forward_text);
        forwardText.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);
        playButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressSeek = (SeekBar) findViewById(R.id.progress);
        miniProgressSeek = (SeekBar) findViewById(R.id.progress1);
        currentTimeText = (TextView) findViewById(R.id.current);
        totalTimeText = (TextView) findViewById(R.id.total);
        miniCurrentTimeText = (TextView) findViewById(R.id.current1);
        miniTotalTimeText = (TextView) findViewById(R.id.total1);
        bottomControl = findViewById(R.id.bottom_control);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        parentLayout = findViewById(R.id.parentview);
        titleContainer = findViewById(R.id.title_container);
        lockButton = (ImageView) findViewById(R.id.lock_view);
        unlockButton = findViewById(R.id.ivunlock_view);
        transparentView = findViewById(R.id.rel_transpernt_view);
        previousButton = findViewById(R.id.btn_pre);
        nextButton = findViewById(R.id.btnNext);
        // The audio service used by the volume gestures.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // TapGestureListener turns single taps into toggleControls; both touch handlers pass their
        // events to this detector first.
        gestureDetector = new GestureDetector(getApplicationContext(), new TapGestureListener());
        // Read once here. A drag compares its x with half of this width to choose brightness or
        // volume.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        forwardButton = findViewById(R.id.btn_forward);
        backwardButton = findViewById(R.id.btn_backword);

        fullscreenLayout = findViewById(R.id.fullscreeen_layout);
        previousLayout = findViewById(R.id.previous_layout);
        playLayout = findViewById(R.id.play_layout);
        nextLayout = findViewById(R.id.next_layout);
        scaleLayout = findViewById(R.id.scale_layout);
        equalizerButtonLayout = findViewById(R.id.lin_equalizer);
        equalizerCard = findViewById(R.id.layout_equilizer);
        zoomText = (TextView) findViewById(R.id.zoom_percentage);
        zoomText.setVisibility(View.GONE);

        previousButton.setEnabled(true);
        nextButton.setEnabled(true);
        previousButton.setImageResource(R.drawable.pre);
        nextButton.setImageResource(R.drawable.next);

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);

        brightnessIcon = (ImageView) findViewById(R.id.brightness);
        brightnessSeek = (SeekBar) findViewById(R.id.broght_seek);

        // Removing the thumbs leaves these bars as thin level indicators.
        progressSeek.setThumb(null);
        progressSeek.setPadding(5, 5, 5, 5);
        brightnessSeek.setThumb(null);
        brightnessSeek.setPadding(5, 5, 5, 5);
        miniProgressSeek.setThumb(null);
        miniProgressSeek.setPadding(5, 5, 5, 5);
        volumeIcon = (ImageView) findViewById(R.id.volume);
        volumeSeek = (SeekBar) findViewById(R.id.volume_seek);
        volumeSeek.setThumb(null);
        volumeSeek.setPadding(5, 5, 5, 5);

        equalizerBand1 = (VerticalSeekBar) findViewById(R.id.equilizer_Band1);
        equalizerBand2 = (VerticalSeekBar) findViewById(R.id.equilizer_Band2);
        equalizerBand3 = (VerticalSeekBar) findViewById(R.id.equilizer_Band3);
        equalizerBand4 = (VerticalSeekBar) findViewById(R.id.equilizer_Band4);
        equalizerBand5 = (VerticalSeekBar) findViewById(R.id.equilizer_Band5);

        // media player
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // equalizer setup
        bandSliders = new int[5];
        try {
            // Attaches an Equalizer at priority 0 to this player's audio session. If this fails,
            // the catch hides the equalizer button and equalizer stays null.
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            equalizer.setEnabled(true);
            bandCount = equalizer.getNumberOfBands();
            minBandLevel = equalizer.getBandLevelRange()[0];
            maxBandLevel = equalizer.getBandLevelRange()[1];

            // The bars take this activity as listener only after the Equalizer has been built, so
            // band changes reach onProgressChanged only when equalizer exists.
            equalizerBand1.setOnSeekBarChangeListener(this);
            equalizerBand2.setOnSeekBarChangeListener(this);
            equalizerBand3.setOnSeekBarChangeListener(this);
            equalizerBand4.setOnSeekBarChangeListener(this);
            equalizerBand5.setOnSeekBarChangeListener(this);
            // Each slider spans the whole level range. For a range of -1500 to 1500 the maximum is
            // 3000, and a band at 300 shows progress 1800.
            equalizerBand1.setMax(maxBandLevel - minBandLevel);
            equalizerBand1.setProgress(equalizer.getBandLevel((short) 0) - minBandLevel); // Offset for negative values
            equalizerBand2.setMax(maxBandLevel - minBandLevel);
            equalizerBand2.setProgress(equalizer.getBandLevel((short) 1) - minBandLevel); // Offset for negative values
            equalizerBand3.setMax(maxBandLevel - minBandLevel);
            equalizerBand3.setProgress(equalizer.getBandLevel((short) 2) - minBandLevel); // Offset for negative values
            equalizerBand4.setMax(maxBandLevel - minBandLevel);
            equalizerBand4.setProgress(equalizer.getBandLevel((short) 3) - minBandLevel); // Offset for negative values
            equalizerBand5.setMax(maxBandLevel - minBandLevel);
            equalizerBand5.setProgress(equalizer.getBandLevel((short) 4) - minBandLevel); // Offset for negative values
        } catch (Exception e) {
            // Without an equalizer for this session the video still plays, with the
            // equalizer button hidden.
            equalizerButtonLayout.setVisibility(View.GONE);
        }
        // Filled whether or not the equalizer was created.
        bandSeekBars[0] = equalizerBand1;
        bandSeekBars[1] = equalizerBand2;
        bandSeekBars[2] = equalizerBand3;
        bandSeekBars[3] = equalizerBand4;
        bandSeekBars[4] = equalizerBand5;


        presetSpinner = (Spinner) findViewById(R.id.spinnergo);


        // create new adapter
        ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, presetNames);

        // update dropdown
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

        // preset spinner
        presetSpinner.setAdapter(spinnerAdapter);



        // A Spinner also reports its initial selection, so preset 0 is applied once the spinner is
        // first laid out, not only when the user picks one.
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Without an equalizer (its button is hidden) there are no presets to apply.
                if (equalizer == null) {
                    return;
                }
                // Position n applies preset n, for positions 0 to 9; any other position leaves the
                // current levels.
                switch (position) {
                    case 0:
                        equalizer.usePreset((short) 0);
                        break;
                    case 1:
                        equalizer.usePreset((short) 1);
                        break;
                    case 2:
                        equalizer.usePreset((short) 2);
                        break;
                    case 3:
                        equalizer.usePreset((short) 3);
                        break;
                    case 4:
                        equalizer.usePreset((short) 4);
                        break;
                    case 5:
                        equalizer.usePreset((short) 5);
                        break;
                    case 6:
                        equalizer.usePreset((short) 6);
                        break;
                    case 7:
                        equalizer.usePreset((short) 7);
                        break;
                    case 8:
                        equalizer.usePreset((short) 8);
                        break;
                    case 9:
                        equalizer.usePreset((short) 9);
                        break;
                }
                // Reads back the five levels the preset produced so the sliders match the sound.
                for (int band = 0; band < bandSliders.length; band++) {
                    bandSliders[band] = equalizer.getBandLevel((short) band);
                }

                // onProgressChanged stores minBandLevel + progress, so the progress is the level
                // less minBandLevel.
                equalizerBand1.setProgress(bandSliders[0] - minBandLevel); // Offset for negative values
                equalizerBand2.setProgress(bandSliders[1] - minBandLevel); // Offset for negative values
                equalizerBand3.setProgress(bandSliders[2] - minBandLevel); // Offset for negative values
                equalizerBand4.setProgress(bandSliders[3] - minBandLevel); // Offset for negative values
                equalizerBand5.setProgress(bandSliders[4] - minBandLevel); // Offset for negative values
                equalizerBand1.updateThumb();
                equalizerBand2.updateThumb();
                equalizerBand3.updateThumb();
                equalizerBand4.updateThumb();
                equalizerBand5.updateThumb();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ratioButton = (ImageView) findViewById(R.id.ratio);


        // First message after 200 ms, then one every 1000 ms after the previous run ends. The
        // runnable only sends a message, so updateProgress runs on the main thread.
        progressScheduler = Executors.newScheduledThreadPool(1);
        progressScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                updateHandler.sendMessage(updateHandler.obtainMessage());
            }
        }, 200, 1000, TimeUnit.MILLISECONDS);

        // change the statusbar color when api version is lolipop and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black_de));
        }

        // Both bars start hidden, and setControlsVisible(false) below shows them again with the
        // title slide-in animation.
        bottomControl.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);

        // The hide task must exist before setControlsVisible and setupListeners cancel and post
        // it. With locked false the bars are shown, and no hide is posted, so they stay until the
        // first tap.
        createHideTask();
        setControlsVisible(locked);

        setupListeners();
    }

    /**
     * Method to handle mediaplayer control visibility or toggle view
     */
    public void toggleControls() {
        // The hide branch is taken only when both bars are visible; any other state shows both and
        // schedules the auto-hide. The delayed run calls this method again, finds both visible and
        // hides them, and hiding posts nothing, so the cycle stops there.
        if (bottomControl.getVisibility() == View.VISIBLE && titleContainer.getVisibility() == View.VISIBLE) {
            updatePlayButton();
            bottomControl.setVisibility(View.GONE);
            TranslateAnimation titleSlide = new TranslateAnimation(0, 0, 0, -titleContainer.getHeight());
            titleSlide.setDuration(500);
            titleSlide.setFillAfter(true);
            titleContainer.startAnimation(titleSlide);
            titleContainer.setVisibility(View.INVISIBLE);
        } else {
            updatePlayButton();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            TranslateAnimation titleSlide = new TranslateAnimation(0, 0, -titleContainer.getHeight(), 0);
            titleSlide.setDuration(500);
            titleSlide.setFillAfter(true);
            titleContainer.startAnimation(titleSlide);
            titleContainer.setVisibility(View.VISIBLE);

            // Removing before posting keeps at most one hide pending, so each show restarts the
            // full 3000 ms delay.
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, controlsHideDelay);
        }
    }

    /**
     * Entry point for playback, called from surfaceCreated. If the "SHOW_RESUME1" setting is "0",
     * saved progress decides between replaying a finished video and asking to resume; any other
     * value prepares the file straight away. Playback then starts in onPrepared, and any exception
     * is swallowed.
     */
    void playCurrentVideo() {
        try {
            titleText.setText(videos.get(currentIndex).title);
            // surfaceParams is captured here, and cycleVideoScale and the fullscreen button later
            // write into this same object.
            surfaceParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            if (AppSettings.getStringSetting(getApplicationContext(), "SHOW_RESUME1").equals("0")) {
                // Compares the saved position with the saved total, field by field, in whole
                // hours, minutes and seconds. Example: saved 0:45:10 of 0:45:10 counts as finished
                // and restarts from the beginning, while 0:12:30 of 0:45:10 opens the resume
                // dialog.
                if (AppSettings.getIntSetting(getApplicationContext(), "hour" + currentIndex) == AppSettings.getIntSetting(getApplicationContext(), "total_hour" + currentIndex) && AppSettings.getIntSetting(getApplicationContext(), "second" + currentIndex) == AppSettings.getIntSetting(getApplicationContext(), "total_second" + currentIndex) && AppSettings.getIntSetting(getApplicationContext(), "minute" + currentIndex) == AppSettings.getIntSetting(getApplicationContext(), "total_minute" + currentIndex)) {
                    completed = true;
                    // While paused is true the restart is skipped here, and onResume prepares the
                    // file when the activity comes back.
                    if (!paused) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videos.get(currentIndex).path);
                            mediaPlayer.prepare();
                        } catch (Exception e) {
                            showPlayError();
                        }
                        new Thread(VideoPlayActivity1.this).start();
                    }
                } else {
                    showResumeDialog();
                }
            } else {
                // Without the resume check the current file is prepared from its start.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videos.get(currentIndex).path);
                mediaPlayer.prepare();
            }
            updatePlayButton();
        } catch (Exception e) {
        }
    }

    /**
     * Stores the current position and total length for one list index, but only while playing, so
     * a paused player keeps the last saved values. It is called from progressSeek's listener on
     * every progress change, including the once-per-second update, so the position is saved about
     * every second. Keys are built from the list index, so another list opened at the same index
     * reads the same entries.
     */
    protected void saveProgress(final int videoIndex) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Example: a duration of 2710000 ms gives 0 h, 45 min and 10 s, and a position of
                // 750500 ms gives 0 h, 12 min and 30 s; the remainders drop the hours before the
                // minutes are taken.
                int duration = mediaPlayer.getDuration(),
                        currentPosition = mediaPlayer.getCurrentPosition(),
                        totalHours = duration / (60 * 60 * 1000),
                        totalMinutes = duration % (60 * 60 * 1000) / (60 * 1000),
                        totalSeconds = duration % (60 * 1000) / 1000,
                        hours = currentPosition / (60 * 60 * 1000),
                        minutes = currentPosition % (60 * 60 * 1000) / (60 * 1000),
                        seconds = currentPosition % (60 * 1000) / 1000;

                if (totalHours > 0) {
                    // The formatted position and total go to standard output only.
                    System.out.print(" 1 = " + videoIndex + String.format("%02d:%02d:%02d/%02d:%02d:%02d", hours, minutes, seconds, totalHours, totalMinutes, totalSeconds));
                } else {
                    System.out.print(" 1 = " + videoIndex + String.format("%02d:%02d/%02d:%02d", minutes, seconds, totalMinutes, totalSeconds));
                }
                AppSettings.saveInt(getApplicationContext(), "hour" + videoIndex, hours);
                AppSettings.saveInt(getApplicationContext(), "minute" + videoIndex, minutes);
                AppSettings.saveInt(getApplicationContext(), "second" + videoIndex, seconds);
                AppSettings.saveInt(getApplicationContext(), "total_hour" + videoIndex, totalHours);
                AppSettings.saveInt(getApplicationContext(), "total_minute" + videoIndex, totalMinutes);
                AppSettings.saveInt(getApplicationContext(), "total_second" + videoIndex, totalSeconds);
                // The "duration" key holds the position in milliseconds; the resume dialog seeks
                // to it.
                AppSettings.saveInt(getApplicationContext(), "duration" + videoIndex, mediaPlayer.getCurrentPosition());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the level to the system setting, which needs the write-settings permission, then sets
     * this window's brightness to progress / 255. Example: 128 gives 0.502. The bar finally shows
     * the value read back from the setting.
     */
    void setBrightness(Window window, int progress) {
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, progress);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = (float) progress / 255;
        window.setAttributes(attributes);
        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0));

    }

    public void createHideTask() {
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                autoHideControls();
            }
        };
    }

    /**
     * Method to update play/pause button
     */
    public void updatePlayButton() {
        // The player is null after onBackPressed or onDestroy released it, and queued callbacks
        // may still call here.
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.pause);
        } else {
            playButton.setImageResource(R.drawable.play);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // While locked, back is ignored. Otherwise the position is saved before release, because
        // saveProgress reads it from the player; the player is then released and nulled, and super
        // finishes the activity. Portrait is requested and full screen cleared on the way out.
        if (!locked) {
            setResult(RESULT_OK);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            saveProgress(currentIndex);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reuses the next button's handler to advance, which prepares the next video or leaves at
        // the end of the list. Error codes also end here, because onError returns false.
        if (!completed) {
            nextLayout.performClick();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_play);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        featureGate = new AdHelper(getApplicationContext());
        adsEnabled = featureGate.isEnabled();
        locked=false;
        try {
            // If building the list or setting up the views throws, the activity shows a toast and
            // closes before any surface appears.
            loadIntentData();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "No video available for playback", Toast.LENGTH_SHORT).show();
            finish();
         }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player if onBackPressed did not already do so.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (equalizer != null) {
            equalizer.release();
        }
        // Null when loading the list failed before initViews made it.
        if (progressScheduler != null) {
            // Stops the once-per-second messages that would otherwise call updateProgress after
            // the views are gone.
            progressScheduler.shutdown();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which moves on to the next video.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    protected void onPause() {
        // Marks the pause so onResume re-prepares the player and playCurrentVideo skips its
        // restart.
        paused = true;
        if (orientationListener != null) {
            orientationListener.disable();
        }


        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // Records the current video's title, bucket, path, index and group so a later lastplay
        // launch can find it. The bucket name itself is also used as a key that stores the title.
        if (videos != null) {
            try {
                if (videos.size() > currentIndex) {
                    AppSettings.saveString(getApplicationContext(), "last_played_video", videos.get(currentIndex).title);
                    AppSettings.saveString(getApplicationContext(), "last_bucket", videos.get(currentIndex).bucket);
                    AppSettings.saveString(getApplicationContext(), videos.get(currentIndex).bucket, videos.get(currentIndex).title);
                    AppSettings.saveString(getApplicationContext(), "LAST_POSITON1", String.valueOf(currentIndex));
                    AppSettings.saveString(getApplicationContext(), "LAST_GROUP_POSITON1", String.valueOf(groupId));
                    AppSettings.saveString(getApplicationContext(), "LAST_VIDEO_PATH1", videos.get(currentIndex).path);
                } else if (currentIndex >= 0) {
                    AppSettings.saveString(getApplicationContext(), "last_played_video", videos.get(currentIndex - 1).title);
                    AppSettings.saveString(getApplicationContext(), "last_bucket", videos.get(currentIndex - 1).bucket);
                    AppSettings.saveString(getApplicationContext(), videos.get(currentIndex - 1).bucket, videos.get(currentIndex - 1).title);
                    AppSettings.saveString(getApplicationContext(), "LAST_POSITON1", String.valueOf(currentIndex));
                    AppSettings.saveString(getApplicationContext(), "LAST_GROUP_POSITON1", groupId);
                    AppSettings.saveString(getApplicationContext(), "LAST_VIDEO_PATH1", videos.get(currentIndex - 1).path);
                }
            } catch (Exception e) {
            }
        }


        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Records the video size, sets both bars to the duration in ms so progress equals
        // position, and starts playback. The resume dialog, next, previous and onResume all reach
        // playback through this callback.
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();

        progressSeek.setMax(mediaPlayer.getDuration());
        miniProgressSeek.setMax(mediaPlayer.getDuration());
        try {
            // reset() keeps the player's audio session, so the equalizer made in initViews
            // still applies; a new one is tried only when that one failed.
            if (equalizer == null) {
                equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            }
        } catch (Exception e) {
        }
        surfaceView.requestFocus();
        mediaPlayer.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


        switch (seekBar.getId()) {
            case R.id.equilizer_Band1:
                equalizer.setBandLevel((short) 0, (short) (minBandLevel + progress));
                break;
            case R.id.equilizer_Band2:
                equalizer.setBandLevel((short) 1, (short) (minBandLevel + progress));
                break;
            case R.id.equilizer_Band3:
                equalizer.setBandLevel((short) 2, (short) (minBandLevel + progress));
                break;
            case R.id.equilizer_Band4:
                equalizer.setBandLevel((short) 3, (short) (minBandLevel + progress));
                break;
            case R.id.equilizer_Band5:
                equalizer.setBandLevel((short) 4, (short) (minBandLevel + progress));
                break;
        }
    }

    @Override
    protected void onResume() {
        // After a pause, and unless the resume dialog is open, the player is stopped, reset and
        // prepared again from the file's start; onPrepared then starts it from 0, so the paused
        // position is not restored here.
        if (paused) {
            paused = false;
            if (!resumeDialogShown) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(videos.get(currentIndex).path);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                }
                new Thread(this).start();
            }
        }
        super.onResume();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        seekGesture = false;
        gestureDetector.onTouchEvent(event);
        boolean verticalDrag;
        // Touch position
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                touchStartX = (int) x;
                touchStartY = (int) y;
                // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
                // method.
                return true;
            case MotionEvent.ACTION_UP:
                brightnessGesture = true;
                volumeGesture = true;
                seekGesture = false;
                gestureHandled = true;
                zoomText.setVisibility(View.GONE);
                brightnessIcon.setVisibility(View.GONE); // Hide icon when not dragging
                brightnessSeek.setVisibility(View.GONE); // Hide seekbar when not dragging
                volumeIcon.setVisibility(View.GONE); // Hide Icon when not dragging
                volumeSeek.setVisibility(View.GONE); // Hide Seek bar when not dragging
                forwardLayout.setVisibility(View.GONE); // hide forward layout
                forwardText.setVisibility(View.GONE);

                // Slop check to see if the touch was a click
                if (Math.abs(x - touchStartX) > touchSlop || Math.abs(y - touchStartY) > touchSlop) {
                    didNotMove = false;
                }
                lastTouchX = 0;
                lastTouchY = 0;
                touchStartX = 0;
                boolean wasClick = didNotMove;
                didNotMove = true;
                // A touch that ended within the slop is treated as a tap. A drag ends here too:
                // its moves did the work, and the last point is cleared above.
                if (wasClick) {
                    return true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return true;
        }

        // Compute diff between last and current touch coordinates
        float distanceX = x - lastTouchX;
        float distanceY = y - lastTouchY;

        // Use absolute values for threshold comparison
        float absDx = Math.abs(distanceX);
        float absDy = Math.abs(distanceY);

        // Vertical drags change brightness or volume, horizontal drags seek
        if (absDx > touchSlop && absDy > touchSlop) {
            // Example with a slop of 8: dx 20 and dy 30 are both over it, so the larger dy makes
            // it vertical; dx 3 and dy 12 are vertical through the else branch; dx 20 and dy 5 are
            // horizontal.
            verticalDrag = absDx < absDy;
        } else {
            verticalDrag = absDx < touchSlop && absDy > touchSlop;
        }

        if (verticalDrag) {
            // Left half of the screen: brightness, but only while this gesture has not already
            // claimed volume.
            if (x < screenWidth / 2 && brightnessGesture) {
                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                    updatePlayButton();
                    bottomControl.setVisibility(View.INVISIBLE);
                    titleContainer.setVisibility(View.INVISIBLE);
                }
                // Left side: Show brightness controls
                zoomText.setVisibility(View.GONE);
                brightnessIcon.setVisibility(View.VISIBLE);
                brightnessSeek.setVisibility(View.VISIBLE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE); // hide forward layout
                forwardText.setVisibility(View.GONE); // hide forward text
                brightnessGesture = true;
                volumeGesture = false;
                seekGesture = false;
                gestureHandled = false;
                // A positive distanceY means the finger moved down the screen, which dims; moving
                // up brightens.
                if (distanceY > 0) {
                    decreaseBrightness(absDy);
                } else if (distanceY < 0) {
                    increaseBrightness(absDy);
                }

            } else if (volumeGesture) {
                // Right side: Show volume controls
                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                    updatePlayButton();
                    bottomControl.setVisibility(View.INVISIBLE);
                    titleContainer.setVisibility(View.INVISIBLE);
                }

                zoomText.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.VISIBLE);
                volumeSeek.setVisibility(View.VISIBLE);
                brightnessIcon.setVisibility(View.GONE);
                brightnessSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE); // hide forward layout
                forwardText.setVisibility(View.GONE); // hide forward text
                brightnessGesture = false;
                volumeGesture = true;
                seekGesture = false;
                gestureHandled = false;

                // Moving the finger down lowers the volume and moving it up raises it, with absDy
                // scaling the step.
                if (distanceY > 0) {
                    decreaseVolume(absDy);
                } else if (distanceY < 0) {
                    increaseVolume(absDy);
                }
            }
        } else {
            if (seekGesture) {
                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                    updatePlayButton();
                    bottomControl.setVisibility(View.INVISIBLE);
                    titleContainer.setVisibility(View.INVISIBLE);
                }
                // Handle seek logic here
                zoomText.setVisibility(View.GONE);
                brightnessIcon.setVisibility(View.GONE);
                brightnessSeek.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE); // hide forward layout
                forwardText.setVisibility(View.GONE); // hide forward text
                brightnessGesture = false;
                volumeGesture = false;
                seekGesture = false;
                gestureHandled = false;
                if (distanceX > 0) {
                    seekForward(absDx);
                } else if (distanceX < 0) {
                    seekBackward(absDx);
                }
            }
        }

        // Remember touch position
        lastTouchX = x;
        lastTouchY = y;
        return true;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Portrait videos ask for portrait. Any video at least as wide as it is tall, including
        // square ones such as 1080x1080, asks for landscape and sets fullscreenMode, so the next
        // fullscreen tap returns to portrait.
        if (width < height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            fullscreenMode = true;
            fullscreenButton.setImageResource(R.drawable.full_screen);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    @Override
    public void run() {
        // Intentionally empty; progress is refreshed by progressScheduler
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Playback begins here, once the surface exists. A null player means onBackPressed already
     * released it, so the activity just finishes. Otherwise the player draws on this holder, and
     * the holder is kept for the later setDisplay calls in the dialogs.
     */
    public void surfaceCreated(SurfaceHolder holder) {

        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
            surfaceHolder = holder;
            playCurrentVideo();
        } else {
            finish();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void autoHideControls() {
        // The hide task's action: toggling is a hide whenever both bars are visible when it runs.
        toggleControls();
    }

    /**
     * x is the horizontal step in pixels; it becomes (int)(100 * x) / 2 milliseconds ahead.
     * Example: x 30 gives 3000 / 2 = 1500 ms forward. Only the small bar is moved here; the next
     * tick updates the main one.
     */
    public void seekForward(float x) {


        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            int newPosition = currentPosition + (int) (100 * x) / 2;
            forwardText.setText(formatTime(newPosition));
            miniProgressSeek.setProgress(newPosition);
            mediaPlayer.seekTo(newPosition);
        }
    }

    /**
     * Mirrors seekForward: x 30 goes back 1500 ms. Near the start the result can be negative, such
     * as 500 - 1500 = -1000, and it is passed to seekTo as is.
     */
    public void seekBackward(float x) {

        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            int newPosition = currentPosition - (int) (100 * x) / 2;
            forwardText.setText(formatTime(newPosition));

            miniProgressSeek.setProgress(newPosition);
            mediaPlayer.seekTo(newPosition);
        }


    }

    /**
     * Shows the current title with a can't-play message. If currentIndex is out of range, the
     * title lookup throws and no dialog appears.
     */
    public void showPlayError() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setTitle(videos.get(currentIndex).title);
            dialog.setMessage("This video can't play");
            dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //Move to next video, or close after the last
                    try {
                        // OK moves currentIndex on. If another video exists it is prepared, and
                        // onPrepared starts it; past the last video the activity finishes. The bar
                        // reset below still runs in both cases.
                        if (++currentIndex < videos.size()) {

                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videos.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                        } else {
                            finish();
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {

                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    miniProgressSeek.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    miniProgressSeek.setMax(mediaPlayer.getDuration());
                    //start side thread
                    new Thread(VideoPlayActivity1.this).start();
                    updatePlayButton();
                }
            });

            dialog.show();
        } catch (Exception e) {
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public void setupListeners() {
        // lock view
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lock and unlock flip the same flag, so either button toggles, and
                // setControlsVisible swaps which of them is shown.
                locked = !locked;
                setControlsVisible(locked);
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locked = !locked;
                setControlsVisible(locked);

            }
        });

        progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                   // Only a user drag seeks and restarts the hide delay. Every change, including
                   // the per-second update, saves the position. The time label shows the position
                   // read before seekTo, and the next tick replaces it.
                   try{
                       if (mediaPlayer != null) {
                           if (fromUser) {
                               handler.removeCallbacks(hideControlsTask);
                               handler.postDelayed(hideControlsTask, controlsHideDelay);
                               int currentPosition = mediaPlayer.getCurrentPosition();
                               mediaPlayer.seekTo(progress);
                               currentTimeText.setText(FilesGridAdapter.formatDuration(currentPosition));
                           }
                           saveProgress(currentIndex);
                       }
                   } catch (Exception e) {
                   }
               }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, controlsHideDelay);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, controlsHideDelay);
            }
        });

        fullscreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {


                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, controlsHideDelay);

                // Leaving full screen restores the window, asks for sensor portrait and sizes the
                // surface to the video's own pixels.
                if (fullscreenMode) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    fullscreenMode = false;
                    fullscreenButton.setImageResource(R.drawable.portrait);
                    try{
                        int videoWidth = mediaPlayer.getVideoWidth();
                        int videoHeight = mediaPlayer.getVideoHeight();
                        surfaceParams.width = videoWidth;
                        surfaceParams.height = videoHeight;
                        surfaceView.setVideoSize(videoWidth, videoHeight);
                        surfaceView.invalidate();
                    } catch (Exception e) {
                    }
                } else {
                    // Entering full screen fits the video with the same arithmetic as scale mode
                    // 1, using the screen metrics at tap time, before the switch to landscape.
                    // Example: a 1920x1080 video on a 1080x2340 portrait screen gets 1080x607.
                    float videoAspect = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    float screenAspect = (float) screenWidth / screenHeight;

                    if (videoAspect > screenAspect) {
                        surfaceParams.width = screenWidth;
                        surfaceParams.height = (int) (screenWidth / videoAspect);
                    } else {
                        surfaceParams.width = (int) (screenHeight * videoAspect);
                        surfaceParams.height = screenHeight;
                    }
                    surfaceView.setVideoSize(surfaceParams.width, surfaceParams.height);
                    surfaceView.invalidate();
                    // The fullscreen flag and sensor landscape are applied after the surface size
                    // is set.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    fullscreenMode = true;
                    fullscreenButton.setImageResource(R.drawable.full_screen);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });


        nextLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    handler.removeCallbacks(hideControlsTask);
                    handler.postDelayed(hideControlsTask, controlsHideDelay);
                    updatePlayButton();
                    currentIndex++;
                    // At the end of the list, or whenever SharedVideoData.isReady is true, next
                    // leaves the player instead. Example: with 3 videos at index 2, the index
                    // becomes 3 and 3 <= 3 sends back. Any failure while preparing goes to
                    // showPlayError, whose OK steps forward again.
                    if (videos.size() <= currentIndex || SharedVideoData.isReady) {
                        onBackPressed();
                    } else {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videos.get(currentIndex).path);
                        mediaPlayer.prepare();
                        progressSeek.setProgress(0);
                        // Bars restart at 0 with the new duration as maximum; onPrepared sets the
                        // same maximum again and starts playback.
                        progressSeek.setMax(mediaPlayer.getDuration());
                        miniProgressSeek.setProgress(0);
                        miniProgressSeek.setMax(mediaPlayer.getDuration());
                        titleText.setText(videos.get(currentIndex).title);

                        new Thread(VideoPlayActivity1.this).start();
                    }

                } catch (Exception e) {
                    showPlayError();
                }
            }
        });

        previousLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    handler.removeCallbacks(hideControlsTask);
                    handler.postDelayed(hideControlsTask, controlsHideDelay);
                    updatePlayButton();
                    currentIndex--;

                    // Stepping back from index 0 gives -1, which leaves the player, as does
                    // SharedVideoData.isReady. The videos.size() test also covers an empty list.
                    if (currentIndex < 0 || videos.size() <= 0 || SharedVideoData.isReady) {
                        onBackPressed();
                    } else {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videos.get(currentIndex).path);
                        mediaPlayer.prepare();
                        progressSeek.setProgress(0);
                        progressSeek.setMax(mediaPlayer.getDuration());
                        miniProgressSeek.setProgress(0);
                        miniProgressSeek.setMax(mediaPlayer.getDuration());
                        titleText.setText(videos.get(currentIndex).title);

                        new Thread(VideoPlayActivity1.this).start();
                    }

                } catch (Exception e) {
                    // Error dialog for previous. OK calls finish, then, like cancel, steps one
                    // more index back and prepares that video if the index is still 0 or more.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(VideoPlayActivity1.this);

                    dialog.setTitle(videos.get(currentIndex).title);
                    dialog.setMessage("This video can't play");
                    dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            finish();
                            try {
                                currentIndex--;
                                if (currentIndex >= 0) {

                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(videos.get(currentIndex).path);
                                    mediaPlayer.setDisplay(surfaceHolder);
                                    mediaPlayer.prepare();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            surfaceView.requestFocus();
                            progressSeek.setProgress(0);
                            miniProgressSeek.setProgress(0);
                            progressSeek.setMax(mediaPlayer.getDuration());
                            miniProgressSeek.setMax(mediaPlayer.getDuration());
                            //start side thread
                            new Thread(VideoPlayActivity1.this).start();
                            updatePlayButton();
                        }
                    });

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {


                            try {
                                currentIndex--;
                                if (currentIndex >= 0) {

                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(videos.get(currentIndex).path);
                                    mediaPlayer.setDisplay(surfaceHolder);
                                    mediaPlayer.prepare();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            surfaceView.requestFocus();
                            progressSeek.setProgress(0);
                            miniProgressSeek.setProgress(0);
                            progressSeek.setMax(mediaPlayer.getDuration());
                            miniProgressSeek.setMax(mediaPlayer.getDuration());
                            //start side thread
                            new Thread(VideoPlayActivity1.this).start();
                            updatePlayButton();
                        }
                    });

                    dialog.show();

                }
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, controlsHideDelay);
                // Toggles between pause and start on the prepared player, then updates the icon to
                // match.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                updatePlayButton();
            }
        });


        scaleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, controlsHideDelay);
                // Each tap applies the next scale mode in turn.
                cycleVideoScale();
            }
        });

        equalizerButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the equalizer panel; a single tap on the video also hides it.
                if (equalizerCard.getVisibility() == View.VISIBLE) {
                    equalizerCard.setVisibility(View.GONE);
                } else {
                    equalizerCard.setVisibility(View.VISIBLE);
                }

            }
        });

        bottomControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the bar's own background restarts the hide delay and is consumed,
                // so it never reaches mainLayout's gestures; buttons inside the bar still receive
                // their own touches first.
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, controlsHideDelay);
                return true;
            }
        });

        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Main gesture handler for the video area. Each event goes to the tap detector
                // first, so taps toggle the controls, and then drag steps drive brightness, volume
                // or seeking. Returning true for every event keeps the whole gesture here.
                gestureDetector.onTouchEvent(event);
                // Touch position
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    // Down records the start point for the slop test and the last point for the
                    // first move step.
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = x;
                        lastTouchY = y;
                        touchStartX = (int) x;
                        touchStartY = (int) y;

                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            // Restores full player gain, which a seek drag set to zero, and
                            // reopens all three drag flags for the next gesture.
                            mediaPlayer.setVolume(1.0f, 1.0f);
                            brightnessGesture = true;
                            volumeGesture = true;
                            seekGesture = true;
                            gestureHandled = true;
                            zoomText.setVisibility(View.GONE);
                            brightnessIcon.setVisibility(View.GONE); // Hide icon when not dragging
                            brightnessSeek.setVisibility(View.GONE); // Hide seekbar when not dragging
                            volumeIcon.setVisibility(View.GONE); // Hide Icon when not dragging
                            volumeSeek.setVisibility(View.GONE); // Hide Seek bar when not dragging
                            forwardLayout.setVisibility(View.GONE); // hide forward layout
                            forwardText.setVisibility(View.GONE);

                            // Slop check to see if the touch was a click
                            if (Math.abs(x - touchStartX) > touchSlop || Math.abs(y - touchStartY) > touchSlop) {
                                didNotMove = false;
                            }
                            lastTouchX = 0;
                            lastTouchY = 0;
                            touchStartX = 0;
                            didNotMove = true;
                        } catch (Exception e) {
                            finish();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // Compute diff between last and current touch coordinates
                        float distanceX = x - lastTouchX;
                        float distanceY = y - lastTouchY;

                        // Use absolute values for threshold comparison
                        float absDx = Math.abs(distanceX);
                        float absDy = Math.abs(distanceY);

                        // Vertical drags change brightness or volume, horizontal drags seek
                        boolean verticalDrag;
                        // Steps over touchSlop on both axes are classed by the larger one;
                        // otherwise one axis must be over and the other under. Example with a slop
                        // of 8: dx 20, dy 30 is vertical, and dx 20, dy 5 is horizontal.
                        if (absDx > touchSlop && absDy > touchSlop) {
                            verticalDrag = absDx < absDy;
                        } else if (absDx < touchSlop && absDy > touchSlop) {
                            verticalDrag = true;
                        } else if (absDx > touchSlop && absDy < touchSlop) {
                            verticalDrag = false;
                        } else {
                            // Steps within the slop on both axes return early, before lastTouchX/Y
                            // are updated, so small moves add up. With a slop of 8 and moves of 3
                            // px each, the third move measures 9 from the kept point and is
                            // handled.
                            return true;
                        }

                        if (verticalDrag) {
                            // brightnessGesture, volumeGesture and seekGesture act as a latch.
                            // Once a drag picks one control, the other flags stay false until
                            // ACTION_UP sets all back to true, so a drag that crosses the screen
                            // midline keeps its control.
                            if (x < screenWidth / 2 && brightnessGesture) {
                                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                    updatePlayButton();
                                    bottomControl.setVisibility(View.INVISIBLE);
                                    titleContainer.setVisibility(View.INVISIBLE);
                                }
                                // Left side: Show brightness controls
                                zoomText.setVisibility(View.GONE);
                                brightnessIcon.setVisibility(View.VISIBLE);
                                brightnessSeek.setVisibility(View.VISIBLE);
                                volumeIcon.setVisibility(View.GONE);
                                volumeSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.GONE); // hide forward layout
                                forwardText.setVisibility(View.GONE); // hide forward text
                                brightnessGesture = true;
                                volumeGesture = false;
                                seekGesture = false;
                                gestureHandled = false;
                                // From Android M, writing the brightness setting needs the user's
                                // grant, so a drag without it opens the permission dialog instead
                                // of changing brightness.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (!Settings.System.canWrite(getApplicationContext())) {
                                        showPermissionDialog();
                                    } else {

                                        if (distanceY > 0) {
                                            decreaseBrightness(absDy);
                                        } else if (distanceY < 0) {
                                            increaseBrightness(absDy);
                                        }
                                    }
                                } else {
                                    if (distanceY > 0) {
                                        decreaseBrightness(absDy);
                                    } else if (distanceY < 0) {
                                        increaseBrightness(absDy);
                                    }

                                }

                            } else if (volumeGesture) {
                                // Right side: Show volume controls
                                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                    updatePlayButton();
                                    bottomControl.setVisibility(View.INVISIBLE);
                                    titleContainer.setVisibility(View.INVISIBLE);
                                }

                                zoomText.setVisibility(View.GONE);
                                volumeIcon.setVisibility(View.VISIBLE);
                                volumeSeek.setVisibility(View.VISIBLE);
                                brightnessIcon.setVisibility(View.GONE);
                                brightnessSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.GONE); // hide forward layout
                                forwardText.setVisibility(View.GONE); // hide forward text
                                brightnessGesture = false;
                                volumeGesture = true;
                                seekGesture = false;
                                gestureHandled = false;

                                if (distanceY > 0) {
                                    decreaseVolume(absDy);
                                } else if (distanceY < 0) {
                                    increaseVolume(absDy);
                                }
                            }
                        } else {
                            if (seekGesture) {
                                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                    updatePlayButton();
                                    bottomControl.setVisibility(View.INVISIBLE);
                                    titleContainer.setVisibility(View.INVISIBLE);
                                }
                                // Handle seek logic here
                                zoomText.setVisibility(View.GONE);
                                brightnessIcon.setVisibility(View.GONE);
                                brightnessSeek.setVisibility(View.GONE);
                                volumeIcon.setVisibility(View.GONE);
                                volumeSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.GONE); // hide forward layout
                                forwardText.setVisibility(View.GONE); // hide forward text
                                brightnessGesture = false;
                                volumeGesture = false;
                                seekGesture = true;
                                gestureHandled = false;
                                // The player stays silent for the whole seek drag, and ACTION_UP
                                // restores gain 1.0.
                                mediaPlayer.setVolume(0.0f, 0.0f);
                                if (distanceX > 0) {
                                    seekForward(absDx);
                                } else if (distanceX < 0) {
                                    seekBackward(absDx);
                                }
                            }
                        }

                        // Remember touch position
                        lastTouchX = x;
                        lastTouchY = y;
                        break;
                    }
                }
                return true;

            }
        });
    }

    /**
     * Turns taps into control toggles for both touch handlers.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown keeps the detector tracking the gesture, which it needs
            // in order to report taps.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // onSingleTapConfirmed fires only after the double-tap timeout passes with no second
            // tap, so a double tap, which onDoubleTap consumes, never toggles the bars. While
            // locked, a single tap only closes the equalizer panel.
            if (!locked) {
                toggleControls();
            }

            if (equalizerCard.getVisibility() == View.VISIBLE) {
                equalizerCard.setVisibility(View.GONE);
            }

            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return super.onSingleTapUp(event);
        }
    }


}
