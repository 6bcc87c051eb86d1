/*
 * Sizes a video SurfaceView from the hosting VideoPlayActivity1's mediaPlayer and a numbered scale
 * mode, and resizes it by pinch gestures. applyAspectRatio reads the video size from the activity,
 * writes a target width and height into the activity's surfaceParams and sets the holder's buffer
 * size; setAspectRatio reruns it with the last stored ratio. The pinch listener starts from
 * OverlayControls' current surface size, multiplies it by each scale step and writes the result
 * into OverlayControls.surfaceLayoutParams, hiding the overlay widgets and clearing the seek,
 * brightness and scroll flags. Every cast means the context must be a VideoPlayActivity1, or a
 * ClassCastException is thrown.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoPlayActivity1;

public class ResizeSurfaceView1 extends SurfaceView {

    /**
     * Read from the media player on each applyAspectRatio call; before the first call both are 0.
     */
    private int videoWidth;
    private int videoHeight;
    private double scaleFactor;
    private double scaleRatio;
    /**
     * Last mode and ratio passed to applyAspectRatio, stored at its end so setAspectRatio can
     * reapply the same ratio under a new mode.
     */
    private int scaleMode;
    ScaleGestureDetector scaleDetector;
    private boolean isFirstLayout;
    private float aspectRatio;
    private float defaultAspectRatio;
    /**
     * After modes 2, 3 and the fit branch this refers to the activity's own surfaceParams object,
     * so both share one set of values; modes 0 and 4 leave it as it was.
     */
    private FrameLayout.LayoutParams layoutParams;
    private int videoWidthLimit;
    private int videoHeightLimit;

    private AudioManager audioManager;
    float screenWidth, screenHeight;
    GestureDetector gestureDetector;

     final int touchSlop;


    Context context;

    /**
     * Starts with mode 1, which takes the fit branch, and ratio 0, which counts as unset, so the
     * first setAspectRatio call uses the video's own ratio.
     */
    @SuppressLint("WrongConstant")
    public ResizeSurfaceView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop =10;
        scaleRatio = 0;
        isFirstLayout = true;
        isLayoutReset = true;
        aspectRatio = 0;
        defaultAspectRatio = 0;
        scaleMode = 1;
        videoWidthLimit = 2000;
        videoHeightLimit = 2000;
        scaleFactor = 0;
        this.context = context;
        // A transparent pixel format for the surface buffer.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Screen size is read once here; nothing later in this class updates these fields, for
        // example after a rotation.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        iconSizePx = dpToPx(context, 18);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 18 dp at density 1.33 is 23.94,
     * plus 0.5 is 24.44, giving 24.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Changes only the surface buffer size, not the view's layout size.
     */
    public void setVideoSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }

    public void applyAspectRatio(int scaleMode, float aspectRatio) {
        Pair<Integer, Integer> display = ScreenSizeHelper.getScreenSize(context);
        int displayWidth = display.first, displayHeight = display.second;
        // Width over height of the display, compared with the preferred ratio to choose which side
        // limits the size.
        float displayAspect = (float) displayWidth / displayHeight;

        // A ratio of 0.01 or less counts as unset, and the video's own ratio is used. For example,
        // on a 1920x1080 display at 4:3, fit gives 1440x1080 and crop gives 1920x1440.
        defaultAspectRatio = (float) ((VideoPlayActivity1) context).mediaPlayer.getVideoWidth() / ((VideoPlayActivity1) context).mediaPlayer.getVideoHeight();
        float preferredAspectRatio = aspectRatio <= 0.01 ? this.defaultAspectRatio : aspectRatio;

        videoHeight = ((VideoPlayActivity1) context).mediaPlayer.getVideoHeight();
        videoWidth = ((VideoPlayActivity1) context).mediaPlayer.getVideoWidth();

        // Mode 0 applies only when the video is smaller than the display on both sides; otherwise
        // no other test matches and it falls to the fit branch. A 1280x720 video at its own 16:9
        // on a 1920x1080 display stays 1280x720.
        if (scaleMode == 0 && (videoWidth < displayWidth) && (videoHeight < displayHeight)) {
            // video smaller than the display keeps its own height
            ((VideoPlayActivity1) context).surfaceParams.width = (int) (videoHeight * preferredAspectRatio);
            ((VideoPlayActivity1) context).surfaceParams.height = videoHeight;
        } else if (scaleMode == 3) {
            // fill the display, cropping the overflowing side
            ((VideoPlayActivity1) context).surfaceParams.width = displayAspect <= preferredAspectRatio ? (int) (displayHeight * preferredAspectRatio) : displayWidth;
            ((VideoPlayActivity1) context).surfaceParams.height = displayAspect >= preferredAspectRatio ? (int) (displayWidth / preferredAspectRatio) : displayHeight;
            layoutParams = ((VideoPlayActivity1) context).surfaceParams;
        } else if (scaleMode == 4) {
            // Mode 4 fits the parent's current size, so the parent must already be laid out. With
            // a 1000x1000 parent and 16:9 (1.778), the parent ratio 1 is smaller, so width is 1000
            // and height is round(1000 / 1.778) = 563.
            ViewGroup container = (ViewGroup) getParent();
            float containerAspect = (float) container.getWidth() / container.getHeight();
            ((VideoPlayActivity1) context).surfaceParams.width = containerAspect < preferredAspectRatio ? container.getWidth() : Math.round(container.getHeight() * preferredAspectRatio);
            ((VideoPlayActivity1) context).surfaceParams.height = containerAspect > preferredAspectRatio ? container.getHeight() : Math.round(container.getWidth() / preferredAspectRatio);
        } else if (scaleMode == 2) {
            // stretch to the whole display
            ((VideoPlayActivity1) context).surfaceParams.width = displayWidth;
            ((VideoPlayActivity1) context).surfaceParams.height = displayHeight;
            layoutParams = ((VideoPlayActivity1) context).surfaceParams;
        } else {
            // fit inside the display
            ((VideoPlayActivity1) context).surfaceParams.width = displayAspect >= preferredAspectRatio ? (int) (displayHeight * preferredAspectRatio) : displayWidth;
            ((VideoPlayActivity1) context).surfaceParams.height = displayAspect <= preferredAspectRatio ? (int) (displayWidth / preferredAspectRatio) : displayHeight;
            layoutParams = ((VideoPlayActivity1) context).surfaceParams;
        }


        setVideoSize(((VideoPlayActivity1) context).surfaceParams.width, ((VideoPlayActivity1) context).surfaceParams.height);
        // invalidate only redraws; this method never applies surfaceParams to a view or requests a
        // layout.
        invalidate();

        // This call replaces the buffer size set just above with the video's own size. The
        // computed display size stays only in surfaceParams.
        getHolder().setFixedSize(videoWidth, videoHeight);

        // The raw ratio is stored, so a 0 stays 0 and means "use the video's ratio" on the next
        // call.
        this.scaleMode = scaleMode;
        this.aspectRatio = aspectRatio;
    }
    private int iconSizePx;
     /**
      * Set true by the constructor and by both pinch callbacks; this class never sets it false.
      */
     boolean isLayoutReset;

    boolean isSeeking;

    boolean isAdjustingBrightness;

    boolean isScrolling;

    /**
     * Width and height are ints, so each *= truncates on its own: 1000 at scale 1.05 becomes 1050,
     * then 1050 at 0.99 becomes 1039, and the two sides can drift slightly from the original
     * ratio.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        private int scaledWidth, scaledHeight;


        @SuppressLint("WrongConstant")
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A pinch cancels scrolling, brightness and seek state and hides the overlay seek bars
            // and icons so they don't show during zoom.
            isScrolling = false;
            isAdjustingBrightness = false;
            isSeeking = false;
            isLayoutReset = true;
            OverlayControls.forwardLayout.setVisibility(View.GONE);
            OverlayControls.brightnessIcon.setVisibility(View.GONE);
            OverlayControls.volumeIcon.setVisibility(View.GONE);
            OverlayControls.brightnessSeek.setVisibility(View.GONE);
            OverlayControls.volumeSeek.setVisibility(View.GONE);


            scaledWidth *= detector.getScaleFactor();
            scaledHeight *= detector.getScaleFactor();

            // Only the width is tested: shrinking below 100 px snaps both sides back to the
            // surface size reported by OverlayControls.
            if (scaledWidth < 100) {
                scaledWidth=OverlayControls.getSurfaceWidth();
                scaledHeight=OverlayControls.getSurfaceHeight();
            }


            // Buffer size and OverlayControls' layout params get the same scaled size.
            setVideoSize(scaledWidth, scaledHeight);
            OverlayControls.surfaceLayoutParams.height=scaledHeight;
            OverlayControls.surfaceLayoutParams.width=scaledWidth;

            invalidate();
            return true;
        }

        @SuppressLint("WrongConstant")
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScrolling = false;
            isAdjustingBrightness = false;
            isSeeking = false;
            isLayoutReset = true;
            OverlayControls.forwardLayout.setVisibility(View.GONE);
            OverlayControls.brightnessIcon.setVisibility(View.GONE);
            OverlayControls.volumeIcon.setVisibility(View.GONE);
            OverlayControls.brightnessSeek.setVisibility(View.GONE);
            OverlayControls.volumeSeek.setVisibility(View.GONE);
            // Each pinch starts from the current surface size, so scaling accumulates across
            // gestures.
            scaledWidth=OverlayControls.getSurfaceWidth();
            scaledHeight=OverlayControls.getSurfaceHeight();

            return true;
        }

        /**
         * No action at the end of a pinch; the last scaled size is kept.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }




    /**
     * Returns the system SCREEN_BRIGHTNESS setting, or 0 when the setting is not found.
     */
    int getCurrentBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) { }
        return brightness;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Changes only the mode; the ratio last passed to applyAspectRatio is reused.
     */
    public void setAspectRatio(int scaleMode) {
        applyAspectRatio(scaleMode, aspectRatio);
    }


    /**
     * Returns true for down and double tap, consuming them without any other action.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

}
