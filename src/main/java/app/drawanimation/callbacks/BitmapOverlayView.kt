/*
 * Fills the project canvas area, mapped through transformMatrix into view coordinates, with either
 * a stretched bitmap or a plain white rectangle. Setting transformMatrix or bitmap does not
 * trigger a redraw, so a change shows only after an invalidate.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import app.util.ProjectUtils

/**
 * Draws the bitmap over the canvas area on a white background, or a white rectangle when there is no bitmap.
 */
class BitmapOverlayView(context: Context) : View(context, null) {

    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val transformMatrix = Matrix()
    var bitmap : Bitmap? = null

    init {
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.WHITE
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val canvasRect = ProjectUtils.canvasBounds
        val rect = RectF(canvasRect)
        // mapRect returns whether the matrix keeps rectangles as rectangles. The white fallback is
        // drawn only in that case, while the bitmap branch draws into the mapped rect either way.
        val success = transformMatrix.mapRect(rect)

        bitmap?.let {
            val rectBitmap = Rect(0, 0, it.width, it.height)
            canvas.saveLayer(null, Paint())
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(it, rectBitmap, rect, null)
            canvas.restore()
            return
        }
        if (success) {
            canvas.saveLayer(null, Paint())
            canvas.drawRect(rect, fillPaint)
            canvas.restore()
        }
    }
}
