/*
 * Turns already-decoded data into an engine.Resource, with the type code choosing the input kind:
 * 0 Bitmap, 1 Drawable, any other code File. Both methods ignore width, height and options.
 */
package app.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import image.DrawableResource;

import java.io.File;

public final class ImageResourceDecoder implements load.ResourceDecoder {
    public final int type;

    public ImageResourceDecoder(int type) {
        this.type = type;
    }

    @Override // load.ResourceDecoder
    public final engine.Resource decode(Object data, int width, int height, load.EncodeOptions encodeOptions) {
        File file;
        switch (this.type) {
            case 0:
                return new ImageResource((Bitmap) data, 0);
            case 1:
                Drawable drawable = (Drawable) data;
                // A null drawable gives a null resource instead of an exception.
                if (drawable != null) {
                    return new DrawableResource(drawable, 0);
                }
                return null;
            default:
                file = (File) data;
                return new ImageResource(file);
        }
    }

    @Override // load.ResourceDecoder
    public final boolean handles(Object obj, load.EncodeOptions encodeOptions) {
        switch (this.type) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                return true;
            case 1:
                Drawable drawable = (Drawable) obj;
                return true;
            default:
                File file = (File) obj;
                return true;
        }
    }
}
