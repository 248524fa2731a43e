package com.caldadex.drawanimation.ui.custom_view.crop

import app.sticker.components.PairActionHandler
import app.ui.zoom.FrameOverlayView
import app.ui.zoom.ZoomImageView
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout

class CropMainView constructor(
    context: Context,
    attrs: AttributeSet?,
): FrameLayout(context, attrs) {
    val bitmapView: ZoomImageView

    init {
        val overlayView = FrameOverlayView(context)
        bitmapView = ZoomImageView(context)

        // Added after the image, the overlay draws above it.
        addView(bitmapView)
        addView(overlayView)

        // Both children live inside this layout, which is passed to the handler.
        overlayView.setGetRectFrameAndMatrix(PairActionHandler(this, 3))
    }

    fun setBitmap(bitmap: Bitmap) {
        bitmapView.setBitmap(bitmap)
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
