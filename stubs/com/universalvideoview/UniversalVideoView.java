package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Stand-in for UniversalVideoView of the com.universalvideoview library (not served to this build).
 * android.widget.VideoView does the playing; the stand-in adds the members StrimingDemo1 calls.
 */
public class UniversalVideoView extends VideoView {
    private VideoViewCallback videoViewCallback;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stand-in's controller only shows a title, so the view keeps no reference to it.
     */
    public void setMediaController(UniversalMediaController controller) {
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.videoViewCallback = callback;
    }

    /**
     * Reports the fullscreen state to the callback through onScaleChange; the callback resizes.
     */
    public void setFullscreen(boolean fullscreen) {
        if (videoViewCallback != null) {
            videoViewCallback.onScaleChange(fullscreen);
        }
    }

    /**
     * The MediaPlayer methods keep the short names StrimingDemo1 overrides; the stand-in calls
     * only onScaleChange.
     */
    public interface VideoViewCallback {
        void onScaleChange(boolean fullScreen);

        void r(MediaPlayer mediaPlayer);

        void s(MediaPlayer mediaPlayer);

        void m(MediaPlayer mediaPlayer);

        void o(MediaPlayer mediaPlayer);
    }
}
