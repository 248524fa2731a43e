/*
 * Casts its two arguments to a rectangle and a flag and forwards both to the owner's onScissorRect
 * listener. Every kind does the same, and a null listener means no call is made.
 */
package app.drawanimation.callbacks

import android.graphics.RectF
import app.function.TwoArgFunction

class RectBooleanHandler(val owner: DrawingCanvasView, val kind: Int) : TwoArgFunction {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        (p1 as RectF).let { rect ->
            (p2 as Boolean).let { isBottom ->
                when (kind) {
                    0 -> owner.onScissorRect?.invoke(rect, isBottom)
                    else -> owner.onScissorRect?.invoke(rect, isBottom)
                }
            }
        }
        return Unit
    }
}
