/*
 * A crop screen that stacks a zoomable image view under a frame overlay, whose `onFrameFitted` is
 * wired to a `PairActionHandler`. `setFrame` stores the frame rectangle and its canvas-to-view
 * matrix. Both `setFrame` and `setBitmap` refit the image through `resetCrop`. `cropImage` renders
 * through the image matrix followed by the inverse frame matrix into a bitmap of the project
 * canvas size.
 */
package com.caldadex.drawanimation.ui.custom_view.crop

import app.sticker.components.PairActionHandler
import app.ui.zoom.FrameOverlayView
import app.ui.zoom.ZoomImageView
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import app.util.ProjectUtils
import kotlin.math.max
import android.util.AttributeSet
import android.widget.FrameLayout

class CropMainView constructor(
    context: Context,
    attrs: AttributeSet?,
): FrameLayout(context, attrs) {
    val bitmapView: ZoomImageView
    private var frameRect = RectF()
    private var frameMatrix = Matrix()

    init {
        val overlayView = FrameOverlayView(context)
        bitmapView = ZoomImageView(context)

        addView(bitmapView)
        // Added second, so the overlay draws above the image.
        addView(overlayView)

        overlayView.onFrameFitted = PairActionHandler(this, 3)
    }

    fun setBitmap(bitmap: Bitmap) {
        bitmapView.setBitmap(bitmap)
        resetCrop()
    }

    /** The overlay's frame (view coordinates) and its canvas-to-view matrix, once it is laid out. */
    fun setFrame(rect: RectF, matrix: Matrix) {
        frameRect = rect
        frameMatrix = matrix
        bitmapView.viewRect = rect
        resetCrop()
    }

    /** Scales the image to just cover the frame and centres it there. */
    fun resetCrop() {
        val bitmap = bitmapView.mBitmap ?: return
        // The image cannot be fitted until both a bitmap and a laid-out frame exist.
        if (frameRect.isEmpty) return
        // The larger ratio makes the image cover the frame. For example, a 400×200 image in a
        // 300×300 frame scales by 1.5 to 600×300 and is shifted 150 px left of the frame centre.
        val scale = max(frameRect.width() / bitmap.width, frameRect.height() / bitmap.height)
        bitmapView.mMatrix.setScale(scale, scale)
        bitmapView.mMatrix.postTranslate(
            frameRect.centerX() - bitmap.width * scale / 2,
            frameRect.centerY() - bitmap.height * scale / 2
        )
        bitmapView.invalidate()
    }

    /** What the frame shows, as a bitmap of the project's canvas size. */
    fun cropImage(): Bitmap {
        val bounds = ProjectUtils.canvasBounds
        val result = Bitmap.createBitmap(bounds.width().toInt(), bounds.height().toInt(), Bitmap.Config.ARGB_8888)
        // Without a bitmap, the blank transparent canvas is returned.
        val bitmap = bitmapView.mBitmap ?: return result
        val toCanvas = Matrix()
        frameMatrix.invert(toCanvas)
        val imageToCanvas = Matrix(bitmapView.mMatrix)
        // Image-to-view is followed by view-to-canvas, so the frame's contents land on canvas
        // coordinates.
        imageToCanvas.postConcat(toCanvas)
        Canvas(result).drawBitmap(bitmap, imageToCanvas, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
