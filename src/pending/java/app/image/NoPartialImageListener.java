/*
 * Returning false tells ImageDecoder to fail with the DecodeException instead of yielding a partly
 * decoded image.
 */
package app.image;

import android.graphics.ImageDecoder;

public final class NoPartialImageListener implements ImageDecoder.OnPartialImageListener {
    @Override // android.graphics.ImageDecoder.OnPartialImageListener
    public final boolean onPartialImage(ImageDecoder.DecodeException decodeException) {
        return false;
    }
}
