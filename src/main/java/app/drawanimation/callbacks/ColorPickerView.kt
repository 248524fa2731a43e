/*
 * Shows a circular loupe with a crosshair at currentPoint and samples the colour of sampleBitmap
 * at that point. onSizeChanged centres currentPoint and calls sampleColor, which stores the pixel
 * in selectedColor, tints colorPaint, notifies onPaletteColor and invalidates, so onDraw then
 * shows the new colour. Radius, borderWidth and the paints keep their defaults unless they are set
 * from outside.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ColorPickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var radius = 0f
    var borderWidth = 0f

    var scratchPoint = PointF()
    var currentPoint = PointF()

    var outlinePaint = Paint()
    var colorPaint = Paint()
    var crosshairPaint = Paint()
    var rectPaint = Paint()
    var clearPaint = Paint()

    var rectOldColor = RectF()
    var rectCircle = RectF()
    var offsetX = 0f
    var offsetY = 0f
    var dragging = false

    var sampleBitmap : Bitmap? = null
    var selectedColor = 0
    var onDisablePalette: ((Int) -> Unit)? = null
    var onPaletteColor: ((Int) -> Unit)? = null

    // Reads the bitmap colour under the crosshair and reports it
    fun sampleColor() {
        if (sampleBitmap == null) {
            return
        }
        val x = currentPoint.x.toInt()
        val y = currentPoint.y.toInt()
        // Only points strictly inside the bitmap are sampled: row 0 and column 0 are skipped, as
        // is anything at or beyond width or height. In those cases selectedColor, colorPaint and
        // the listener are left unchanged.
        if(!((x <= 0 || x >= sampleBitmap!!.width || y <= 0 || y >= sampleBitmap!!.height))) {
            val pixel = sampleBitmap!!.getPixel(x, y)
            colorPaint.color = pixel
            onPaletteColor?.invoke(pixel)
            selectedColor = pixel
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rectCircle.set(
            currentPoint.x - radius - borderWidth,
            currentPoint.y - radius - borderWidth,
            currentPoint.x + radius + borderWidth,
            currentPoint.y + radius + borderWidth
        )
        // rectOldColor covers the lower half of the circle's bounds, from the centre down to
        // radius plus borderWidth below it.
        rectOldColor.set(
            currentPoint.x - radius - borderWidth,
            currentPoint.y,
            currentPoint.x + radius + borderWidth,
            currentPoint.y + radius + borderWidth
        )
        canvas.drawCircle(currentPoint.x, currentPoint.y, radius, outlinePaint)
        // The colour circle is drawn into an offscreen layer, and rectPaint fills rectOldColor in
        // a nested layer composited with clearPaint, so the lower half changes according to how
        // those two paints are set. Both layers are restored before the crosshair is drawn, so the
        // crosshair is not affected.
        canvas.saveLayer(null, Paint())
        canvas.drawCircle(currentPoint.x, currentPoint.y, radius, colorPaint)
        canvas.saveLayer(null, clearPaint)
        canvas.drawRect(rectOldColor, rectPaint)
        canvas.restore()
        canvas.restore()
        // Each crosshair arm runs from 2 to 20 pixels off the centre, which leaves a 4-pixel gap
        // around the sampled point.
        canvas.drawLine(
            currentPoint.x,
            currentPoint.y - 2,
            currentPoint.x,
            currentPoint.y - 20f,
            crosshairPaint
        )
        canvas.drawLine(
            currentPoint.x,
            currentPoint.y + 2,
            currentPoint.x,
            currentPoint.y + 20f,
            crosshairPaint
        )
        canvas.drawLine(
            currentPoint.x - 2,
            currentPoint.y,
            currentPoint.x - 20f,
            currentPoint.y,
            crosshairPaint
        )
        canvas.drawLine(
            currentPoint.x + 2,
            currentPoint.y,
            currentPoint.x + 20f,
            currentPoint.y,
            crosshairPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        currentPoint.set(w / 2f, h / 2f)
        rectCircle.set(
            currentPoint.x - radius - borderWidth,
            currentPoint.y - radius - borderWidth,
            currentPoint.x + radius + borderWidth,
            currentPoint.y + radius + borderWidth
        )
        rectOldColor.set(
            currentPoint.x - radius - borderWidth,
            currentPoint.y,
            currentPoint.x + radius + borderWidth,
            currentPoint.y + radius + borderWidth
        )
        sampleColor()
    }
}
