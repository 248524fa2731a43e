/*
 * Turns a two-argument untyped call into an action on a LayoutDrawView, with the kind chosen at
 * construction selecting the branch. Kinds 0, 5, 7 and any unlisted value show the frame selector
 * over a rectangle. Kinds 3, 4, 6 and 8 pass a page and a layer to onCanDraw. Kinds 1 and 2
 * reposition the current page's scissor or image layer and mirror its bitmap horizontally. Each
 * branch casts its arguments first, so a null or wrongly typed argument throws before any state
 * changes, and invoke returns Unit in every case.
 */
package app.drawanimation.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import app.function.TwoArgFunction
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.MatrixData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView

class LayoutDrawHandler(val view: LayoutDrawView, val kind: Int) : TwoArgFunction {
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        when (kind) {
            0 -> {
                (p1 as RectF).let { rect ->
                    (p2 as Boolean).let { isShow ->
                        view.frameSelectCallbackEnabled = isShow
                        // frameSelectCallbackEnabled is assigned before this call, so
                        // showFrameSelect and setRectBounds both run with the new value.
                        view.showFrameSelect()
                        // The rectangle is applied only after the selector has been shown.
                        view.frameSelectView.setRectBounds(rect)
                    }
                }
            }

            // Acts on the page view at indexPage, which must exist in listPageView, and touches
            // exactly one layer. That is the scissor layer when showScissor is set, otherwise the
            // image layer when selectedImage is set, and nothing when neither is set.
            1 -> {
                (p1 as MatrixData).let { matrix ->
                    (p2 as RectF).let { maxRect ->
                        view.listPageView[view.indexPage].let { pageView ->
                            if (pageView.showScissor) {
                                // imageRect and imageBounds both take the same maxRect, and
                                // matrixData is replaced outright, so any earlier transform on
                                // this layer is discarded.
                                pageView.scissorLayer.apply {
                                    imageRect.set(maxRect)
                                    imageBounds.set(maxRect)
                                    matrixData = matrix
                                    // With no bitmap, only the rectangles and matrix change, and
                                    // the layer is still invalidated below.
                                    mBitmap?.let {
                                        // Scaling by -1 around the bitmap's centre mirrors it left
                                        // to right while y stays unchanged. x maps to width - x,
                                        // so on a 100-pixel-wide bitmap a point at x = 10 lands at
                                        // x = 90.
                                        val flip = Matrix().apply {
                                            preScale(
                                                -1f,
                                                1f,
                                                it.width / 2f,
                                                it.height / 2f
                                            )
                                        }
                                        // The mirrored image is drawn into a new ARGB_8888 bitmap
                                        // of the same size, which then replaces mBitmap. The
                                        // source bitmap is only read, not changed.
                                        mBitmap = Bitmap.createBitmap(
                                            it.width,
                                            it.height,
                                            Bitmap.Config.ARGB_8888
                                        )
                                            .apply {
                                                Canvas(this).drawBitmap(
                                                    it,
                                                    flip,
                                                    Paint()
                                                )
                                            }
                                        invalidate()
                                    }
                                    invalidate()
                                }
                            } else if (pageView.selectedImage) {
                                // Same steps as the scissor branch, applied to the image layer's
                                // dstRect and pivotRect.
                                pageView.imageLayer.apply {
                                    dstRect.set(maxRect)
                                    pivotRect.set(maxRect)
                                    matrixData = matrix
                                    mBitmap?.let {
                                        val flip = Matrix().apply {
                                            preScale(
                                                -1f,
                                                1f,
                                                it.width / 2f,
                                                it.height / 2f
                                            )
                                        }
                                        // The flip matrix and the new bitmap mirror the image
                                        // layer exactly as they do for the scissor layer.
                                        mBitmap = Bitmap.createBitmap(
                                            it.width,
                                            it.height,
                                            Bitmap.Config.ARGB_8888
                                        )
                                            .apply {
                                                Canvas(this).drawBitmap(
                                                    it,
                                                    flip,
                                                    Paint()
                                                )
                                            }
                                        invalidate()
                                    }
                                    invalidate()
                                }
                            }
                        }
                    }
                }
            }

            // Unlike kind 1, the two checks here are independent. When showScissor and
            // selectedImage are both true, both layers are moved and mirrored, the scissor layer
            // first.
            2 -> {
                (p1 as MatrixData).let { matrix ->
                    (p2 as RectF).let { maxRect ->
                        view.listPageView[view.indexPage].let { pageView ->
                            if (pageView.showScissor) pageView.scissorLayer.apply {
                                imageRect.set(maxRect)
                                imageBounds.set(maxRect)
                                matrixData = matrix
                                // The mirror step is the same as in kind 1: the bitmap is redrawn
                                // through a horizontal flip about its centre.
                                mBitmap?.let {
                                    val flip = Matrix().apply {
                                        preScale(
                                            -1f,
                                            1f,
                                            it.width / 2f,
                                            it.height / 2f
                                        )
                                    }
                                    mBitmap = Bitmap.createBitmap(
                                        it.width,
                                        it.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                        .apply { Canvas(this).drawBitmap(it, flip, Paint()) }
                                    invalidate()
                                }
                                invalidate()
                                invalidate()
                            }
                            // This check runs whether or not the scissor branch ran above.
                            if (pageView.selectedImage) pageView.imageLayer.apply {
                                dstRect.set(maxRect)
                                pivotRect.set(maxRect)
                                matrixData = matrix
                                mBitmap?.let {
                                    val flip = Matrix().apply {
                                        preScale(
                                            -1f,
                                            1f,
                                            it.width / 2f,
                                            it.height / 2f
                                        )
                                    }
                                    // The same mirror and bitmap replacement as in kind 1.
                                    mBitmap = Bitmap.createBitmap(
                                        it.width,
                                        it.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                        .apply { Canvas(this).drawBitmap(it, flip, Paint()) }
                                    invalidate()
                                }
                                invalidate()
                                invalidate()
                            }
                        }
                    }
                }
            }

            // Kinds 3, 4, 6 and 8 are identical: the page and layer go straight to onCanDraw,
            // which is skipped when unset.
            3 -> {
                (p1 as PageData).let { pageItem ->
                    (p2 as LayerData).let { layerItem ->
                        view.onCanDraw?.invoke(pageItem, layerItem)
                    }
                }
            }

            4 -> {
                (p1 as PageData).let { pageItem ->
                    (p2 as LayerData).let { layerItem ->
                        view.onCanDraw?.invoke(pageItem, layerItem)
                    }
                }
            }

            // Same as kind 0: isShow is stored in frameSelectCallbackEnabled before the selector
            // is shown.
            5 -> {
                (p1 as RectF).let { rect ->
                    (p2 as Boolean).let { isShow ->
                        view.frameSelectCallbackEnabled = isShow
                        view.showFrameSelect()
                        view.frameSelectView.setRectBounds(rect)
                    }
                }
            }

            6 -> {
                (p1 as PageData).let { pageItem ->
                    (p2 as LayerData).let { layerItem ->
                        view.onCanDraw?.invoke(pageItem, layerItem)
                    }
                }
            }

            // Also identical to kind 0.
            7 -> {
                (p1 as RectF).let { rect ->
                    (p2 as Boolean).let { isShow ->
                        view.frameSelectCallbackEnabled = isShow
                        view.showFrameSelect()
                        view.frameSelectView.setRectBounds(rect)
                    }
                }
            }

            // Same forwarding as kind 3.
            8 -> {
                (p1 as PageData).let { pageItem ->
                    (p2 as LayerData).let { layerItem ->
                        view.onCanDraw?.invoke(pageItem, layerItem)
                    }
                }
            }

            else -> {
                (p1 as RectF).let { rect ->
                    (p2 as Boolean).let { isShow ->
                        view.frameSelectCallbackEnabled = isShow
                        // Any unlisted kind, negatives included, takes the frame-selector path.
                        view.showFrameSelect()
                        view.frameSelectView.setRectBounds(rect)
                    }
                }
            }
        }
        // Returns Unit whatever the kind.
        return Unit
    }
}
