/*
 * Snapshots the layer bitmap as PNG bytes, then passes `forEndDraw` with them to both
 * `onFinishDraw` and history. It does nothing when there is no bitmap.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap
import app.util.ProjectUtils

fun runSetImageBitmap(layerView: LayerView, forEndDraw: Boolean) {
    layerView.layerBitmap?.let { bitmap ->
        val bm = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val byteArray = ProjectUtils.toPngBytes(bm)
        layerView.onFinishDraw?.let { listener -> listener(byteArray, forEndDraw) }
        layerView.addToHistory(byteArray, forEndDraw)
    }
}
