/*
 * Builds a new ARGB_8888 bitmap the size of the received one, draws the current layer's bitmap and
 * then the received bitmap into it, and stores the result on that layer. Afterwards it clears the
 * selection and hides the scissor.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

internal class PageView11(val pageView: PageView): (Bitmap) -> Unit {
    override fun invoke(p1: Bitmap) {
        // The cast throws ClassCastException if the current layer is not a PageLayer.
        val layer = pageView.layers[pageView.indexLayer] as PageLayer
        val oldBitmap = layer.currentBitmap()
        val bitmap = Bitmap.createBitmap(p1.width, p1.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // With no existing bitmap, the result holds only the received image; old content beyond
        // the new width and height is cut off.
        if (oldBitmap != null) {
            canvas.drawBitmap(oldBitmap, 0f, 0f, Paint())
        }
        // Drawn second, so it lies on top of the old content.
        canvas.drawBitmap(p1, 0f, 0f, Paint())
        layer.setBitmap(bitmap, true)
        pageView.clearSelection()
        pageView.onHideScissor?.invoke()
    }
}
