package imageoptions;

import com.bumptech.glide.request.RequestOptions;

public class GlideOptions {

    /**
     * Options that show the given drawable while the image loads.
     */
    public static RequestOptions placeholderOf(int resourceId) {
        return RequestOptions.placeholderOf(resourceId);
    }
}
