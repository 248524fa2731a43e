package app.drawanimation.callbacks

import android.graphics.Bitmap

/**
 * Bitmap callback that forwards the bitmap to the owner's export callback.
 *
 * @param owner ShapeDrawView whose callback is invoked
 * @param callbackType type of the callback; every type forwards to the same callback
 */
internal class BitmapCallbackAdapter(
    private val owner: ShapeDrawView,
    private val callbackType: Int
) : (Bitmap) -> Unit {
    
    /**
     * Every callbackType reaches onExportImage. Nothing happens when that callback is null.
     */
    override fun invoke(value: Bitmap) {
        when (callbackType) {
            0 -> owner.onExportImage?.invoke(value)
            else -> owner.onExportImage?.invoke(value)
        }
    }
}
