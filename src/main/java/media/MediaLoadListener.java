package media;

/**
 * Receives the result of MediaScanner.startScan, on the main thread.
 */
public interface MediaLoadListener {
    void onMediaLoaded(MediaData mediaData);
}
