/*
 * Plays a video URL from the "VURL" intent extra in a UniversalVideoView with its media
 * controller. onCreate wires the views and posts a sizing step that sets the layout height to
 * 405/720 of its width and only then sets the video path, while start and the title are issued
 * right away in onCreate. The position is captured in onPause, saved and restored through instance
 * state, and applied by a seek on restore. onScaleChange switches the layout between full screen
 * and the computed height and hides or shows the action bar; back leaves full screen before
 * leaving the activity.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.corner.sxvideoplayer.apps.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class StrimingDemo1 extends AppCompatActivity implements UniversalVideoView.VideoViewCallback{

    String videoTitle;

    /**
     * Static, so shared by every instance; onCreate overwrites it with the VURL extra.
     */
    private static String videoUrl = "http://bollywoodmp4.net/videos/2017/nikka-zaildar-2/gaani-nikka-zaildar-2-bollywoodmp4.net.mp4";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;

    /**
     * Computed in the posted sizing step and reused as the non-fullscreen height.
     */
    private int videoHeight;

    /**
     * Playback position in milliseconds from getCurrentPosition.
     */
    private int seekPosition;
    private boolean isFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_striming_demo);

        videoUrl=getIntent().getStringExtra("VURL");

        videoLayout = findViewById(R.id.video_layout);

        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);

        // Posted so it runs after layout, when the layout's width is known.
        sizeVideoLayout();

        videoView.setVideoViewCallback(this);



        // The part after the last slash: ".../clip.mp4" gives "clip.mp4"; with no slash
        // lastIndexOf is -1, so the whole string is kept.
        videoTitle = videoUrl.substring(videoUrl.lastIndexOf('/')+1);

        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
        }

        // Start is requested here, before the posted step sets the video path.
        videoView.start();
        mediaController.setTitle(videoTitle);


        // The completion listener does nothing.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }

    private void sizeVideoLayout() {
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                // 405/720 is 9:16, so the height is 9/16 of the width: 1080 * 405 / 720 = 607.5,
                // cast to 607.
                videoHeight = (int) (videoLayout.getWidth() * 405 / 720f);
                ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = videoHeight;
                videoLayout.setLayoutParams(videoLayoutParams);

                // The path is set only after the layout has its height.
                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The position is captured only while playing, so pausing an already paused video keeps
        // the earlier value.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This stores the position captured in onPause.
        outState.putInt(SEEK_POSITION_KEY, seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // onCreate has already run, so its seek check never sees this value: the seek is made
        // here. Without a saved key this defaults to 0, the start.
        seekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY, 0);
        videoView.seekTo(seekPosition);
    }

    @Override
    public void onBackPressed() {
        // isFullscreen changes only in onScaleChange, so back tracks the last full-screen state
        // reported by the view.
        if (this.isFullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * r, s, m and o are empty implementations of the callback interface; of these callbacks only
     * onScaleChange acts.
     */
    @Override
    public void r(MediaPlayer mp) {

    }

    @Override
    public void s(MediaPlayer mp) {

    }


    /**
     * The null check covers themes with no support action bar.
     */
    private void updateActionBar(boolean fullscreen) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (fullscreen) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }

    /**
     * Leaving full screen restores the height computed by the posted sizing step; if that step has
     * not run yet, videoHeight is still 0.
     */
    @Override
    public void onScaleChange(boolean fullScreen) {
        this.isFullscreen = fullScreen;
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        if (this.isFullscreen) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.videoHeight;
        }
        videoLayout.setLayoutParams(layoutParams);
        updateActionBar(fullScreen);
    }

    @Override
    public void m(MediaPlayer mp) {

    }

    @Override
    public void o(MediaPlayer mp) {

    }
}
