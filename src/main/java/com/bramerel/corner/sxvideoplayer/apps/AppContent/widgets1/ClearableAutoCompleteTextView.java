/*
 * An autocomplete text field that shows a clear icon at its right edge and, when a touch is
 * released over that icon, runs a replaceable clear action that by default empties the text. init
 * draws the icon and installs the touch listener, setImgClearButton swaps the icon, and
 * setOnClearListener replaces the action.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.widgets1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView {
    private ClearListener defaultClearListener = new ClearListener() {
        @Override
        public void onClear() {
            setText("");
        }
    };
    /**
     * The touch listener also reads this to size the hit zone, so swapping it through
     * setImgClearButton keeps the drawn icon and the tap area in step.
     */
    public Drawable clearImage = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
    /**
     * Set to true after each clear tap and never reset in this class.
     */
    boolean cleared = false;
    private ClearListener clearListener = defaultClearListener;

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearImage, null);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The hit zone is an icon-wide strip inside the right padding; e.g. width 400,
                // padding 10 and icon 48 means x above 342 clears.
                if (event.getX() > getWidth()
                        - getPaddingRight() - clearImage.getIntrinsicWidth()) {
                    ClearableAutoCompleteTextView.this.clearListener.onClear();
                    ClearableAutoCompleteTextView.this.cleared = true;
                }
                // Returning false lets the view's own touch handling still run.
                return false;
            }
        });
    }

    public interface ClearListener {
        void onClear();
    }

    public void setImgClearButton(Drawable imgClearButton) {
        this.clearImage = imgClearButton;
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearImage, null);
    }

    public void setOnClearListener(final ClearListener clearListener) {
        this.clearListener = clearListener;
    }
}
