/*
 * Paints the project canvas area as a white fill inside an offscreen layer, after mapping it
 * through transformMatrix into view coordinates. transformMatrix is read on every draw, so a
 * change takes effect at the next invalidate.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import app.util.ProjectUtils

/**
 * Draws the canvas area as a white rectangle.
 */
class RectOverlayView(context: Context) : View(context, null) {

    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val transformMatrix = Matrix()

    init {
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.WHITE
        fillPaint.strokeWidth = 8f
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val rect = RectF(ProjectUtils.canvasBounds)
        // mapRect yields the axis-aligned box around the mapped corners, so under rotation the
        // white area is that enclosing box.
        transformMatrix.mapRect(rect)

        val bitmapPaint = Paint()
        canvas.saveLayer(null, bitmapPaint)

        canvas.drawRect(rect, fillPaint)

        canvas.restore()

    }
}
