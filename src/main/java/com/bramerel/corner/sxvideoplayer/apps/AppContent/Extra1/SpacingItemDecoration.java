/*
 * Gives every RecyclerView item the same pixel inset on all four sides. Neighbouring items are
 * therefore separated by twice the spacing; a spacing of 8 gives 16 px between items and 8 px at
 * the list edges.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Converts the dimension resource to whole pixels before delegating.
     */
    public SpacingItemDecoration(Context context, int dimenId) {
        this(context.getResources().getDimensionPixelSize(dimenId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Overwrites whatever the super call placed in outRect, so every item gets exactly these
        // four values.
        outRect.set(spacing, spacing, spacing, spacing);
    }

}
