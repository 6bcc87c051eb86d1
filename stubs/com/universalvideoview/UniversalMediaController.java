package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for UniversalMediaController of the com.universalvideoview library (not served to this
 * build): a layout view that shows the title StrimingDemo1 sets, in its only child, a TextView.
 */
public class UniversalMediaController extends FrameLayout {
    private final TextView titleView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
