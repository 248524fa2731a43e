/*
 * Blurs a copy of the layer's `mat` into a new bitmap, sets it as `layerBitmap`, redraws, and
 * calls `setProgress(false)`.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc
import org.opencv.core.Size

fun runUpdateGaussianBlur(layerView: LayerView, k: Int) {
    val blurredImage = Mat()
    // Working on a copy leaves `mat` intact, so repeated calls with different `k` blur the same
    // source rather than stacking blurs.
    layerView.mat.copyTo(blurredImage)
    // k is used for both sides of the Size and as the last argument.
    Imgproc.GaussianBlur(blurredImage, blurredImage, Size(k.toDouble(), k.toDouble()), k.toDouble())
    val bitmap = Bitmap.createBitmap(blurredImage.cols(), blurredImage.rows(), Bitmap.Config.ARGB_8888)
    Utils.matToBitmap(blurredImage, bitmap)
    // The native matrix is released once its pixels are in the bitmap.
    blurredImage.release()
    layerView.layerBitmap = bitmap

    layerView.invalidate()
    layerView.setProgress(false)
}
