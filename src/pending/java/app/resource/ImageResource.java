/*
 * Wraps one loaded value as an engine.Resource, with the type code set at construction deciding
 * how it is read: 0 a Bitmap, 1 a byte array, 2 an AnimatedImageDrawable, any other code a File.
 * getSize, getResourceClass, get and recycle each switch on that code and cast value, so a value
 * that does not match its code throws ClassCastException on first use.
 */
package app.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class ImageResource implements engine.Resource {
    public final int type;
    public final Object value;

    /**
     * Takes the code as given with no null check; the byte[] and File constructors set their own
     * code and check their argument.
     */
    public ImageResource(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    public ImageResource(byte[] bytes) {
        this.type = 1;
        util.Preconditions.checkNotNull(bytes, "Argument must not be null");
        this.value = bytes;
    }

    public ImageResource(File file) {
        this.type = 3;
        util.Preconditions.checkNotNull(file, "Argument must not be null");
        this.value = file;
    }

    private final void discard() {
    }

    private final void releaseNative() {
    }

    private final void resetState() {
    }

    @Override // engine.Resource
    public final int getSize() {
        int intrinsicWidth;
        int intrinsicHeight;
        switch (this.type) {
            case 0:
                return util.HexUtils.getBitmapByteSize((Bitmap) this.value);
            case 1:
                return ((byte[]) this.value).length;
            case 2:
                AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) this.value;
                intrinsicWidth = animatedImageDrawable.getIntrinsicWidth();
                intrinsicHeight = animatedImageDrawable.getIntrinsicHeight();
                // Estimated from intrinsic size, not read from pixels: bytes per ARGB_8888 pixel
                // times width times height, doubled. A 100 by 50 drawable gives 10,000 times that
                // per-pixel count.
                return util.HexUtils.getBytesPerPixel(Bitmap.Config.ARGB_8888) * intrinsicWidth * intrinsicHeight * 2;
            default:
                // Files and any other code report a size of 1.
                return 1;
        }
    }

    @Override // engine.Resource
    public final Class getResourceClass() {
        switch (this.type) {
            case 0:
                return Bitmap.class;
            case 1:
                return byte[].class;
            case 2:
                return Drawable.class;
            default:
                // Returns the runtime class of the stored file object, not a fixed class.
                return ((File) this.value).getClass();
        }
    }

    @Override // engine.Resource
    public final Object get() {
        switch (this.type) {
            case 0:
                return (Bitmap) this.value;
            case 1:
                return (byte[]) this.value;
            case 2:
                return (AnimatedImageDrawable) this.value;
            default:
                return (File) this.value;
        }
    }

    @Override // engine.Resource
    public final void recycle() {
        // Only the animated drawable needs teardown: it is stopped and its animation callbacks are
        // removed. Bitmaps, bytes and files are left as they are.
        switch (this.type) {
            case 0:
            case 1:
                return;
            case 2:
                AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) this.value;
                animatedImageDrawable.stop();
                animatedImageDrawable.clearAnimationCallbacks();
                return;
            default:
                return;
        }
    }
}
