/*
 * Turns a single untyped argument into an action on a DrawingCanvasView. The kind given to the
 * constructor picks the branch, and it stays fixed for the object's whole life. Each branch casts
 * the argument to the type it expects. It then either forwards the argument to one of the owner's
 * optional listeners or writes a bitmap into the layer at owner.indexLayer. invoke always returns
 * Unit, so callers get no result back.
 */
package app.drawanimation.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.function.OneArgFunction
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.ui.custom_view.details.LayerView

class ImageCallback(val owner: DrawingCanvasView, val kind: Int) : OneArgFunction {
    /**
     * A null or wrongly typed argument makes the cast throw. A listener call is skipped when that
     * listener is null.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> (p1 as Boolean).let { owner.onUpdateStatusRedo?.invoke(it) }
            // Layer writes assume that indexLayer points at an existing entry in layerViews.
            1 -> (p1 as Bitmap).let { owner.layerViews[owner.indexLayer].setImageBitmapNoUpdateThumb(it) }
            2 -> (p1 as Bitmap).let {
                owner.hideScissorView()
                owner.layerViews[owner.indexLayer].setImageBitmap(it, true)
            }

            3 -> (p1 as Bitmap).let { owner.mergeLayerBitmap(it) }
            4 -> (p1 as Boolean).let { owner.onUpdateStatusShape?.invoke(it) }
            5 -> (p1 as Int).let { owner.onUpdateShapeSize?.invoke(it) }
            6 -> (p1 as Bitmap).let {
                owner.mergeLayerBitmap(it)
                owner.clearText()
            }
            7 -> (p1 as String).let { owner.onEditText?.invoke(it) }
            8 -> (p1 as RectF).let { owner.onUpdateRectText?.invoke(it) }
            9 -> (p1 as Boolean).let { owner.onUpdateStatusUndo?.invoke(it) }
            10 -> (p1 as RectF).let { owner.onUpdateRectTextDefault?.invoke(it) }
            11 -> (p1 as Bitmap).let { owner.layerViews[owner.indexLayer].setImageBitmapNoUpdateThumb(it) }
            12 -> (p1 as Bitmap).let { owner.mergeLayerBitmap(it) }
            // The owner's own pageData is passed alongside the layer.
            13 -> (p1 as LayerData).let { owner.onCanDraw?.invoke(owner.pageData, it) }
            14 -> (p1 as Bitmap).let {
                owner.mergeLayerBitmap(it)
                owner.clearSelection()
            }

            else -> (p1 as Bitmap).let {
                // Any kind not listed, negatives included, lands here. The incoming bitmap is
                // drawn over a mutable copy of the current layer's bitmap.
                val currentLayer = owner.layerViews[owner.indexLayer].layerBitmap
                    ?.copy(Bitmap.Config.ARGB_8888, true)

                // The result takes the incoming bitmap's size. A 1000x800 layer merged with a
                // 500x400 bitmap keeps only its top-left 500x400, and with no layer bitmap only
                // the new pixels remain.
                val mergedBitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
                    .apply {
                        val canvas = Canvas(this)
                        // Draw current layer first if exists
                        currentLayer?.let { layer ->
                            canvas.drawBitmap(layer, 0f, 0f, Paint())
                        }
                        // Draw new bitmap on top
                        canvas.drawBitmap(it, 0f, 0f, Paint())
                    }

                // The merged bitmap is set on the layer before the scissor view is hidden and
                // onHideScissor fires.
                owner.layerViews[owner.indexLayer].setImageBitmap(mergedBitmap, true)
                owner.hideScissorView()
                owner.onHideScissor?.invoke()
            }
        }
        return Unit
    }
}
