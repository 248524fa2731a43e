/*
 * Turns a single untyped argument into an action on a LayoutDrawView, with the kind fixed at
 * construction choosing the branch. Most branches cast the argument and forward it to one of the
 * view's optional listeners. Kinds 1 and 12 reset the frame selector, and kinds 2 and 13 show it
 * with a new rectangle. Several kinds repeat others exactly, such as 0 and 11 or 6 and 15. Any
 * kind not listed forwards a Boolean to onUpdateStatusRedo.
 */
package app.drawanimation.callbacks

import android.graphics.Bitmap
import android.graphics.RectF
import app.function.OneArgFunction
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView

class LayoutDrawCallback2(val view: LayoutDrawView, val kind: Int) : OneArgFunction {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> (p1 as Bitmap).let { view.onScissorBitmap?.invoke(it) }
            1 -> view.frameSelectView.resetFrameRect(p1 as RectF)
            2 -> (p1 as RectF).let {
                // Unlike the frame branches of LayoutDrawHandler, the callback flag is always
                // cleared here before the selector is shown and its rectangle updated.
                view.frameSelectCallbackEnabled = false
                view.showFrameSelect()
                view.frameSelectView.updateFrameRect(it)
            }

            3 -> (p1 as Boolean).let { view.onCancelImage?.invoke(it) }
            4 -> (p1 as LayerData).let { view.onUpdateImageLayer?.invoke(it) }
            5 -> (p1 as String).let { view.onEditText?.invoke(it) }
            6 -> (p1 as Boolean).let { view.onUpdateStatusUndo?.invoke(it) }
            7 -> (p1 as Boolean).let { view.onUpdateStatusRedo?.invoke(it) }
            8 -> (p1 as LayerData).let { view.onUpdateImageLayer?.invoke(it) }
            9 -> (p1 as Boolean).let { view.onUpdateStatusShape?.invoke(it) }
            10 -> (p1 as Int).let { view.onUpdateShapeSize?.invoke(it) }
            11 -> (p1 as Bitmap).let { view.onScissorBitmap?.invoke(it) }
            12 -> view.frameSelectView.resetFrameRect(p1 as RectF)
            13 -> (p1 as RectF).let {
                view.frameSelectCallbackEnabled = false
                view.showFrameSelect()
                view.frameSelectView.updateFrameRect(it)
            }

            14 -> (p1 as String).let { view.onEditText?.invoke(it) }
            15 -> (p1 as Boolean).let { view.onUpdateStatusUndo?.invoke(it) }
            else -> (p1 as Boolean).let { view.onUpdateStatusRedo?.invoke(it) }
        }
        return Unit
    }
}
