package utils;

import android.content.Context;

/**
 * Made per adapter for the adapter's context. The adapters load their thumbnails with Glide
 * themselves, so it only keeps that context.
 */
public class ThumbnailLoader {
    private final Context context;

    public ThumbnailLoader(Context context) {
        this.context = context;
    }
}
