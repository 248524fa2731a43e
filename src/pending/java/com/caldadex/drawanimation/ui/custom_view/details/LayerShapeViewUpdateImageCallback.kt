/*
 * Passes each bitmap it receives to the shape view's onExportImage; does nothing while that is
 * null.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap

internal class LayerShapeViewUpdateImageCallback(private val layerShapeView: LayerShapeView) :
    ((Bitmap) -> Unit) {
    override fun invoke(bitmap: Bitmap) {
        layerShapeView.onExportImage?.invoke(bitmap)
    }
}
