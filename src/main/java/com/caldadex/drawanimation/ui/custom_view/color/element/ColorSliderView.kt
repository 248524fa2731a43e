/*
 * Draws a horizontal gradient from transparent to opaque maxColor with a grey mark at the current
 * alpha, and turns touches into alpha values. setMaxColor rebuilds the gradient, as onSizeChanged
 * does because it depends on the width; setValue moves the mark without calling the listener.
 */
package com.caldadex.drawanimation.ui.custom_view.color.element

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import util.clampUnit

/**
 * The alpha bar of the colour picker: from transparent to maxColor; a touch reports maxColor with
 * the alpha under the finger.
 */
class ColorSliderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.GRAY
    }
    private var maxColor = Color.BLACK
    var value = 255
        private set
    private var onValueFullColorChanged: ((Int) -> Any?)? = null

    fun setOnValueFullColorChanged(listener: (Int) -> Any?) {
        onValueFullColorChanged = listener
    }

    fun setMaxColor(color: Int) {
        // The alpha byte is forced to 0xFF, so 0x00FF0000 becomes 0xFFFF0000 and the alpha passed
        // in never matters.
        maxColor = color or (0xFF shl 24)
        updateShader()
        invalidate()
    }

    fun setValue(alpha: Int) {
        value = alpha
        invalidate()
    }

    private fun updateShader() {
        // Runs from maxColor's RGB at alpha 0 to maxColor itself; before layout the width is 0, so
        // onSizeChanged builds it again.
        paint.shader = LinearGradient(
            0f, 0f, width.toFloat(), 0f, maxColor and 0xFFFFFF, maxColor, Shader.TileMode.CLAMP
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // value 0..255 maps onto the width: 128 on a 255-pixel bar puts the mark at x 128.
        val x = value / 255f * width
        canvas.drawRect(x - 3f, 0f, x + 3f, height.toFloat(), markPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true brings every event of the gesture here; the fraction times 255 is
        // truncated, so 0.5 gives 127.
        value = (clampUnit(event.x / width) * 255f).toInt()
        // value fills the top byte over maxColor's RGB: 127 with 0xFFFF0000 reports 0x7FFF0000.
        onValueFullColorChanged?.invoke((value shl 24) or (maxColor and 0xFFFFFF))
        invalidate()
        return true
    }
}
