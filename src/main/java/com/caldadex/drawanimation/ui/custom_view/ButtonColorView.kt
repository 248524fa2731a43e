/*
 * Draws a colour swatch by filling the view with a two-tone checkerboard and then painting the
 * chosen colour over it, so a translucent colour lets the checks show through. setColorValue
 * stores the colour and triggers a redraw.
 */
package com.caldadex.drawanimation.ui.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.caldadex.drawanimation.R

class ButtonColorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val mPaintPNG1 = Paint(Paint.ANTI_ALIAS_FLAG)
    val mPaintPNG2 = Paint(Paint.ANTI_ALIAS_FLAG)
    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaintPNG1.style = Paint.Style.FILL
        mPaintPNG1.color = ContextCompat.getColor(context, R.color.color_E2E2E2)
        mPaintPNG2.style = Paint.Style.FILL
        mPaintPNG2.color = ContextCompat.getColor(context, R.color.color_454545)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Cells are squares one sixth of the width wide; a 120 by 60 px view gets 20 px cells in 6
        // columns and 3 rows.
        val size = width / 6

        // Checkerboard behind the selected colour
        var i = 0
        while (i * size < width) {
            var j = 0
            while (j * size < height) {
                // Cells where the column and row sum to an even number take the light colour,
                // which alternates the colours in both directions.
                val paint = if ((i + j) % 2 == 0) mPaintPNG1 else mPaintPNG2
                canvas.drawRect((i * size).toFloat(), (j * size).toFloat(), ((i + 1) * size).toFloat(), ((j + 1) * size).toFloat(), paint)
                j++
            }
            i++
        }
        // Until setColorValue is called, mPaint keeps the default opaque black of a new Paint.
        canvas.drawRect(Rect(0, 0, width, height), mPaint)
    }

    fun setColorValue(color: Int) {
        mPaint.color = color
        invalidate()
    }
}
