/*
 * Previews the eraser's opacity by drawing the same checkerboard as the colour button and covering
 * it with a light fill. The fill's alpha follows setOpacityErase, so a lower opacity lets more of
 * the checks through.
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

class ButtonEraseOpacityView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val mPaintPNG1 = Paint(Paint.ANTI_ALIAS_FLAG)
    val mPaintPNG2 = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        erasePaint.style = Paint.Style.FILL
        erasePaint.color = ContextCompat.getColor(context, R.color.color_F5F5F5)
        mPaintPNG1.style = Paint.Style.FILL
        mPaintPNG1.color = ContextCompat.getColor(context, R.color.color_E2E2E2)
        mPaintPNG2.style = Paint.Style.FILL
        mPaintPNG2.color = ContextCompat.getColor(context, R.color.color_454545)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Cell size is one sixth of the width, as in ButtonColorView.
        val size = width / 6

        // Checkerboard behind the erase colour
        var i = 0
        while (i * size < width) {
            var j = 0
            while (j * size < height) {
                val paint = if ((i + j) % 2 == 0) mPaintPNG1 else mPaintPNG2
                canvas.drawRect((i * size).toFloat(), (j * size).toFloat(), ((i + 1) * size).toFloat(), ((j + 1) * size).toFloat(), paint)
                j++
            }
            i++
        }

        canvas.save()
        canvas.drawRect(Rect(0, 0, width, height), erasePaint)
        canvas.restore()
    }

    fun setOpacityErase(value: Float) {
        // Treats the value as a percentage; 50 gives 255 * 50 / 100 = 127.5, which toInt truncates
        // to 127.
        val alpha = (255 * value / 100).toInt()
        erasePaint.alpha = alpha
        invalidate()
    }
}
