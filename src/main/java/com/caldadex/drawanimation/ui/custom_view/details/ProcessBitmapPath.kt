/*
 * Snapshots the layer bitmap as PNG bytes, passes them to `onFinishDraw` with true, and adds them
 * to history. It does nothing when there is no bitmap.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap
import app.util.ProjectUtils

fun runProcessBitmapPath(layerView: LayerView) {
    layerView.layerBitmap?.let { bitmap ->
        val bm = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val byteArray = ProjectUtils.toPngBytes(bm)
        layerView.onFinishDraw?.let { listener -> listener(byteArray, true) }
        layerView.addToHistory(byteArray, true)
    }
}
