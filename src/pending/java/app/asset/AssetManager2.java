/*
 * Holds an image map, a base path normalised to end with '/', and an application context. The
 * context is taken from the callback only when that callback is a View.
 */
package app.asset;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

public final class AssetManager2 {
    
    public static final Object lock = new Object();
    
    public final Context context;
    
    public final Map images;
    
    public final String baseUrl;
    
    public AssetManager2(Drawable.Callback callback, String imageUrl, Map images) {
        // Make sure the base folder ends with a separator
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.charAt(imageUrl.length() - 1) != '/') {
            this.baseUrl = imageUrl.concat("/");
        } else {
            // A null or empty path, and one that already ends in '/', is kept as given.
            this.baseUrl = imageUrl;
        }
        this.images = images;
        if (callback instanceof View) {
            this.context = ((View) callback).getContext().getApplicationContext();
        } else {
            // Any callback that is not a View leaves context null, so users of this field must
            // allow for that.
            this.context = null;
        }
    }
}
