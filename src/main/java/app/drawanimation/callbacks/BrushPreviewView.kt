/*
 * Draws a filled, anti-aliased circle centred in the view as a brush preview, and setting
 * brushColor or brushSize redraws it. The radius is half of brushSize times the X scale read from
 * canvasMatrix. Changing canvasMatrix does not trigger a redraw, so a caller that changes it must
 * call invalidate.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.view.View

class BrushPreviewView(context: Context) : View(context, null) {
    val brushPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var brushColor: Int = Color.GREEN
        set(value) {
            field = value
            brushPaint.color = value
            invalidate()
        }
    var brushSize = 0f
        set(value) {
            field = value
            invalidate()
        }
    val canvasMatrix = Matrix()

    init {
        brushPaint.style = Paint.Style.FILL
        brushPaint.color = brushColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val canvasMatrixFloats = FloatArray(9)
        canvasMatrix.getValues(canvasMatrixFloats)
        // Only MSCALE_X is read; brushSize 20 with a scale of 1.5 gives a radius of 15.
        val scale = canvasMatrixFloats[Matrix.MSCALE_X]
        canvas.drawCircle(
            width.toFloat() / 2,
            height.toFloat() / 2,
            (brushSize / 2) * scale,
            brushPaint
        )
    }
}
