/*
 * A (Bitmap) -> Unit function handing each bitmap to the text view's onExportImage, skipped when
 * null.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap
import layertext.LayerTextView

internal class LayerTextViewTouchOutCallback(private val layerTextView: LayerTextView) : ((Bitmap) -> Unit) {
    override fun invoke(bitmap: Bitmap) {
        layerTextView.onExportImage?.invoke(bitmap)
    }
}
