/*
 * Draws the hue spectrum across the width with a white mark at the current hue; setColor moves the
 * mark from an ARGB colour, and touches set the hue and report it. The gradient is rebuilt in
 * onSizeChanged from the new width.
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

/** The hue bar of the colour picker: hue 0..360 from left to right, a mark at the current hue. */
class HueView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }
    private var hue = 0f
    private var onHueChanged: ((Float) -> Unit)? = null

    fun setOnHueChanged(listener: (Float) -> Unit) {
        onHueChanged = listener
    }

    fun setColor(color: Int) {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Only the hue is kept; saturation, value and alpha of the colour are dropped.
        hue = hsv[0]
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Seven evenly spaced stops at hues 0, 60, … 360, so each sixth of the width blends two
        // neighbouring full-saturation hues.
        val colors = IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f, 1f, 1f)) }
        paint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f, colors, null, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // Hue 180 on a 300-pixel bar puts the mark at x 150.
        val x = hue / 360f * width
        canvas.drawRect(x - 3f, 0f, x + 3f, height.toFloat(), markPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The fraction from clampUnit is scaled to 0..360 without rounding, and the listener is
        // called on every event, moves included.
        hue = clampUnit(event.x / width) * 360f
        onHueChanged?.invoke(hue)
        invalidate()
        return true
    }
}
