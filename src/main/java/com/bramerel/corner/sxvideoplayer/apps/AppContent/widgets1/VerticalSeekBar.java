/*
 * A SeekBar laid out and driven along the vertical axis. Measurement and size changes are passed
 * to the superclass with width and height swapped, and drawing rotates the canvas so the stock
 * horizontal bar appears upright. Touches become progress from the finger's Y position, with the
 * top as maximum. Each progress change replays onSizeChanged with the stored sizes so the
 * superclass repositions the thumb, and the changeListener field, when set, gets start, progress
 * and stop callbacks.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.widgets1;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * This class gives you a Vertical implementation of Android "SeekBar"
 *
 */
public class VerticalSeekBar extends SeekBar {
    protected int width, height;
    protected SeekBar.OnSeekBarChangeListener changeListener;
    protected int oldHeight;
    protected int oldWidth;
    Context context;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and then shifting by minus the height maps the horizontal
        // drawing onto the tall view.
        canvas.rotate(-90);// rotate the SeekBar
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then reports the superclass's measured height as this
        // width and its measured width plus 30 pixels as this height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth() + 30);
    }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass sees swapped sizes so its track runs along the view's height; the
        // unswapped values are kept for setProgress to replay.
        super.onSizeChanged(h, w, oldh, oldw);
        this.width = w;
        this.height = h;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Ignore touch events if not enabled
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                if (changeListener != null)
                    changeListener.onStartTrackingTouch(this);
                break;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                int max = getMax();
                // Y grows downward, so progress is inverted: with max 100 and height 500, a touch
                // at y 100 gives 100 - 20 = 80.
                int progress = max - (int) (max * y / getHeight());
                setProgress(progress);
                // Replays the size change so the thumb is placed for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (changeListener != null)
                    changeListener.onProgressChanged(this, progress, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                setPressed(false);
                if (changeListener != null)
                    changeListener.onStopTrackingTouch(this);
                break;
        }
        // While enabled, every event is consumed, including actions not handled above.
        return true;
    }
    /**
     * Replays the size change, as onTouchEvent does, so the thumb moves to the current progress.
     */
    public void updateThumb() {
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (progress >= 0) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
        // Replays the last recorded sizes so the thumb is recomputed; before the first size change
        // all four are zero.
        onSizeChanged(width, height, oldWidth, oldHeight);
        //Notify the listeners to a change in progress
        try {
            if (changeListener != null) {
                // Always reported with fromUser true, whether the change came from a touch or from
                // code.
                changeListener.onProgressChanged(this, progress, true);
            }
        } catch (NullPointerException e) {
        }
        invalidate();
    }

}
