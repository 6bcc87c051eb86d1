/*
 * Plays one video file from a fixed local path on a resizable surface and lays seek, skip,
 * fullscreen and show or hide controls over it. onCreate finds the views and builds the
 * MediaPlayer with this activity as every listener. surfaceCreated then attaches the display and
 * prepares the player, and onPrepared starts playback plus a background thread that moves both
 * seek bars once a second. A single-thread scheduler posts a message every 200 ms to a main-thread
 * handler that refreshes the time labels. Views and the player sit in static fields for the static
 * helpers, and onDestroy stops the scheduler and releases and nulls the player.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bramerel.corner.sxvideoplayer.apps.R;

import java.util.IllegalFormatConversionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoPlayActivity1;

public class OverlayControls extends Activity implements
        OnCompletionListener, OnErrorListener,
        OnInfoListener, OnPreparedListener, OnSeekCompleteListener,
        OnVideoSizeChangedListener, SurfaceHolder.Callback, OnClickListener,
        Runnable {

    RelativeLayout parentView;
    public static Activity activity;
    public static MediaPlayer mediaPlayer;
    /**
     * Holds -1 before anything runs, 0 once preparation begins in surfaceCreated, and 2 after
     * onPrepared starts playback.
     */
    public static int playState = -1;
    public static ResizeSurfaceView1 surfaceView;
    SurfaceHolder surfaceHolder;
    public static RelativeLayout.LayoutParams surfaceLayoutParams;
    public static ImageView playButton;
    SeekBar progressSeek, miniProgressSeek;
    public static SeekBar brightnessSeek, volumeSeek;
    TextView currentTime, totalTime, miniCurrentTime, miniTotalTime, titleText;
    ImageButton btnPre, btnNext, btnForward, btnBackward;
    ScheduledExecutorService scheduler;
    public static RelativeLayout forwardLayout;
    ImageView thumbView, backButton, fullscreenButton, ratioIcon;
    public static ImageView brightnessIcon, volumeIcon;
    private boolean isInitialized = false;
    boolean isFullscreen = false;
    public static LinearLayout bottomControl, titleContainer;
    public static Handler uiHandler = new Handler();
    /**
     * Stays null until prepareHideRunnable runs; the parent-view click always builds it before
     * calling toggleControls.
     */
    public static Runnable hideControlsRunnable;
    /**
     * Created during construction on the main thread, so updateProgress runs where views may be
     * touched, while the scheduler thread only sends messages.
     */
    Handler progressHandler = new Handler() {// update mprogress
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
        }
    };
     /**
      * Set on the first surfaceCreated so that prepare is called only once for the player's
      * lifetime.
      */
     boolean hasStarted = false;
    /**
     * Skip sizes in milliseconds for the backward and forward buttons.
     */
    private int backwardStepMs = 5000;
    private int forwardStepMs = 5000;
    private int lastPosition;
    /**
     * Filled from the player in onPrepared.
     */
    int videoHeight = 0;
    int videoWidth = 0;

    Display display;


    public OverlayControls() {
    }


    /**
     * Uses INVISIBLE, so the controls keep their layout space. Static, so initViews must have
     * assigned the views first.
     */
    @SuppressLint("WrongConstant")
    public static void hideControls() {
        bottomControl.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
    }


    /**
     * Only bottomControl's visibility is checked; the title and play button are assumed to follow
     * it. The icon is refreshed before showing so it matches playState.
     */
    @SuppressLint("WrongConstant")
    public static void toggleControls() {
        int visibility = bottomControl.getVisibility();
        updatePlayIcon();
        if (visibility == View.VISIBLE) {
            bottomControl.setVisibility(View.INVISIBLE);
            titleContainer.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            // Removing before posting restarts the timer, so the controls stay up for a full 2000
            // ms after the latest show.
            uiHandler.removeCallbacks(hideControlsRunnable);
            uiHandler.postDelayed(hideControlsRunnable, 2000);
        }
    }

    /**
     * Builds a new runnable on every call that hides the three control views.
     */
    public static void prepareHideRunnable() {
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        };
    }


    /**
     * Returns the laid-out pixel height, which is 0 before the first layout pass.
     */
    public static int getSurfaceHeight() {
        return surfaceView.getHeight();
    }

    public static int getSurfaceWidth() {
        return surfaceView.getWidth();
    }

    /**
     * Runs after the prepare call in surfaceCreated. Both bars get the duration in ms as their
     * max, so a bar's progress value is a playback position that seekTo can take directly.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        playState = 2;

        progressSeek.setMax(mp.getDuration());
        miniProgressSeek.setMax(mp.getDuration());

        mp.start();
        new Thread(this).start();
        // GONE, unlike the INVISIBLE used by hideControls, also takes the button out of layout.
        playButton.setVisibility(View.GONE);

    }

    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and newer, the status bar is drawn by the window and coloured from the theme
        // resource.
        setContentView(R.layout.test);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        // Order matters: initViews creates the views, scheduler and player that setupControls and
        // setupSeekListener use.
        configureWindow();
        initViews();
        setupControls();
        setupSeekListener();
    }

    /**
     * Empty; called from onCreate before initViews.
     */
    public void configureWindow() {
    }


    /**
     * Also stores this instance in the static activity field, which is overwritten by each new
     * instance.
     */
    @SuppressLint("WrongConstant")
    public void initViews() {
        activity = this;
        surfaceView = (ResizeSurfaceView1) this.findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        // The callback is registered before the surface exists, so surfaceCreated runs later with
        // the player already built.
        surfaceHolder.addCallback(this);
        forwardLayout = (RelativeLayout) findViewById(R.id.forward);
        forwardLayout.setVisibility(View.GONE);
        surfaceLayoutParams = (RelativeLayout.LayoutParams) surfaceView
                .getLayoutParams();
        playButton = (ImageView) this.findViewById(R.id.start);
        fullscreenButton = (ImageView) this.findViewById(R.id.fullscreen);
        progressSeek = (SeekBar) this.findViewById(R.id.progress);
        miniProgressSeek = (SeekBar) this.findViewById(R.id.progress1);
        currentTime = (TextView) this.findViewById(R.id.current);
        totalTime = (TextView) this.findViewById(R.id.total);
        miniCurrentTime = (TextView) this.findViewById(R.id.current1);
        miniTotalTime = (TextView) this.findViewById(R.id.total1);
        bottomControl = (LinearLayout) this
                .findViewById(R.id.bottom_control);
        titleText = (TextView) this.findViewById(R.id.title);
        backButton = (ImageView) this.findViewById(R.id.back);
        thumbView = (ImageView) this.findViewById(R.id.thumb);
        parentView = (RelativeLayout) this.findViewById(R.id.parentview);
        titleContainer = (LinearLayout) this.findViewById(R.id.title_container);
        btnPre = (ImageButton) this.findViewById(R.id.btn_pre);
        btnNext = (ImageButton) this.findViewById(R.id.btnNext);
        btnForward = (ImageButton) this.findViewById(R.id.btn_forward);
        btnBackward = (ImageButton) this.findViewById(R.id.btn_backword);
        brightnessIcon = (ImageView) this.findViewById(R.id.brightness);
        brightnessSeek = (SeekBar) this.findViewById(R.id.broght_seek);
        volumeIcon = (ImageView) this.findViewById(R.id.volume);
        volumeSeek = (SeekBar) this.findViewById(R.id.volume_seek);
        ratioIcon = (ImageView) this.findViewById(R.id.ratio);

        scheduler = Executors.newScheduledThreadPool(1);
        mediaPlayer = new MediaPlayer();
        // If setDataSource throws, finish() only requests closing; the method goes on attaching
        // listeners, and prepare in surfaceCreated will then fail.
        try {
            mediaPlayer.setDataSource("/storage/emulated/0/Movies/abcdefd/MyVideo1454472652.mp4");
        } catch (Exception e) {
            finish();
        }
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        display = getWindowManager().getDefaultDisplay();

    }


    /**
     * Only user drags seek, because fromUser is false for the setProgress calls from run(), so the
     * thread's updates cause no seek loop. Any exception from seekTo is dropped.
     */
    public void setupSeekListener() {
        progressSeek
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                        try {

                            if (mediaPlayer != null && fromUser) {
                                mediaPlayer.seekTo(progress);
                                // The label shows the new position, also while paused.
                                currentTime.setText(VideoPlayActivity1.formatTime(progress));
                            }

                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

    }

    /**
     * The volume bar's range is the music stream's maximum step count. Nothing here sets its
     * progress or a listener.
     */
    @SuppressLint("WrongConstant")
    public void setupControls() {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeSeek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        miniProgressSeek.setProgress(0);
        progressSeek.setProgress(0);
        // Fixed delay counts from the end of each run, and the first message goes out 200 ms after
        // setup, before the player is prepared; updateProgress ignores it until playback.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                progressHandler.sendMessage(progressHandler.obtainMessage());
            }
        }, 200, 200, TimeUnit.MILLISECONDS);

        backButton.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPre.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnBackward.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        parentView.setOnClickListener(this);
        // The surface under the video takes no touch itself, so the parent hands each of its
        // touches to the surface's detectors for pinch zoom; false leaves the tap to onClick.
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                surfaceView.scaleDetector.onTouchEvent(event);
                surfaceView.gestureDetector.onTouchEvent(event);
                return false;
            }
        });

    }


    /**
     * Releasing before nulling means the progress thread may call a released player in between;
     * that throws, and run() catches it and returns.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the label updates, the sound, and the progress thread, which ends once the
        // player is null.
        scheduler.shutdown();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Dispatches by view id; the parent view is registered too, so a tap on empty space reaches
     * the last case.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                this.onBackPressed();
                break;

            // Only the requested orientation changes; isFullscreen is flipped after so the next
            // tap picks the other orientation.
            case R.id.fullscreen:
                if (isFullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                isFullscreen = !isFullscreen;
                break;


            // These ids have no action here.
            case R.id.start:
            case R.id.btnNext:
            case R.id.btn_pre:
                break;

            // Clamps at 0. Example: at 3200 ms, 3200 - 5000 is below 0, so it seeks to 0; at 12000
            // ms it seeks to 7000.
            case R.id.btn_backword:
                if (mediaPlayer != null) {
                    lastPosition = mediaPlayer.getCurrentPosition();

                    if (lastPosition - backwardStepMs >= 0) {
                        mediaPlayer.seekTo(lastPosition - backwardStepMs);
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                }
                break;

            // Clamps at the end. Example: with duration 60000 and position 57000, 62000 exceeds
            // it, so it seeks to 60000.
            case R.id.btn_forward:
                if (mediaPlayer != null) {
                    lastPosition = mediaPlayer.getCurrentPosition();
                    if (lastPosition + forwardStepMs <= mediaPlayer.getDuration()) {
                        mediaPlayer.seekTo(lastPosition + forwardStepMs);
                    } else {
                        mediaPlayer.seekTo(mediaPlayer.getDuration());
                    }
                }
                break;

            // Builds a fresh hide runnable, then shows or hides the controls depending on
            // bottomControl.
            case R.id.parentview: {
                prepareHideRunnable();
                toggleControls();
                break;
            }

        }

    }

    /**
     * Shows the pause selector only while playState is 2; states -1 and 0 show the play selector.
     */
    public static void updatePlayIcon() {
        if (OverlayControls.playState == 2)//check whether playing
            OverlayControls.playButton
                    .setImageResource(R.drawable.click_video_pause_selector);
        else
            OverlayControls.playButton
                    .setImageResource(R.drawable.click_video_play_selector);
    }


    /**
     * Called on the main thread every 200 ms; while paused or not yet prepared nothing changes, so
     * the labels keep their last values.
     */
    @SuppressLint("DefaultLocale")
    private void updateProgress() {

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                float curPosition = mediaPlayer.getCurrentPosition();
                // Example: 125400 ms gives minutes 2 and seconds 5, shown as "02 : 05 ". Minutes go
                // on past 60, so an hour and 5 minutes shows as "65 : ..".
                int seconds = (int) (curPosition / 1000) % 60;
                int minutes = (int) (curPosition / (1000 * 60));

                // The inner format yields a string with no percent sign, so the outer format
                // returns it unchanged.
                currentTime.setText(String.format(String.format(
                        "%02d : %02d ", minutes, seconds)));
                totalTime.setText(VideoPlayActivity1.formatTime(mediaPlayer.getDuration()));
                miniCurrentTime.setText(String.format(String.format(
                        "%02d : %02d ", minutes, seconds)));
                miniTotalTime.setText(VideoPlayActivity1.formatTime(mediaPlayer.getDuration()));
            }

        } catch (IllegalFormatConversionException e) {
        }

    }

    /**
     * Does nothing; playState stays 2 after the video ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Every case returns false, which by MediaPlayer's contract means the error is unhandled and
     * OnCompletionListener is called next.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {

            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return false;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                return false;

        }
        return false;
    }

    /**
     * Returning false leaves every info event unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Runs on the thread started in onPrepared. Duration is read once, and the loop ends when the
     * position reaches it, the player is nulled, or any exception occurs. Example: with total
     * 10000, the position reaching 10000 ends the loop. The bars therefore step once per second
     * while the labels update every 200 ms.
     */
    @Override
    public void run() {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            int total = mediaPlayer.getDuration();

            while (mediaPlayer != null && currentPosition < total) {
                try {
                    Thread.sleep(1000);
                    currentPosition = mediaPlayer.getCurrentPosition();
                    progressSeek.setProgress(currentPosition);
                    miniProgressSeek.setProgress(currentPosition);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * Size changes are ignored; scaling is left to ResizeSurfaceView1 and its detectors.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * setDisplay runs on every creation because each new surface replaces the one the player drew
     * to. prepare is synchronous and blocks the main thread until the file is ready, and a failure
     * closes the activity.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
        // A surface made again when the app returns only takes the new display: the player is
        // already prepared and playing.
        if (hasStarted) {
            return;
        }
        hasStarted = true;
        playState = 0;
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Nothing is detached here; the next surfaceCreated hands the player the new holder.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Does nothing; videoWidth and videoHeight are set only in onPrepared.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

}
