/*
 * Draws a rounded border behind the layout's children, filled with a gradient when selected and a
 * flat colour otherwise, plus a light background fill when selected. Corner radius and stroke
 * width come from XML attributes and default to 0. The border is drawn as a full rounded rectangle
 * in an offscreen layer, and its inner part is then cleared with DST_OUT so only a ring of width
 * strokeWidth remains. The children are drawn last, on top of the border.
 */
package com.caldadex.drawanimation.ui.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat

import com.caldadex.drawanimation.R

class CustomLayoutPrice(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val cornerRadius: Int
    private val strokeWidth: Int

    init {
        // Both dimensions are read once at construction, and the TypedArray is recycled right
        // after.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomLayoutPrice, 0, 0)
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.CustomLayoutPrice_priceCornerRadius, 0)
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CustomLayoutPrice_priceStrokeWidth, 0)
        typedArray.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val paintBorderColor = Paint()

        // Each position pairs with the colour at the same index; the last two stops share a
        // colour, so the final fifth of the gradient is solid.
        val positions = floatArrayOf(0f, 0.4f, 0.8f, 1f)
        val colors = intArrayOf(
            Color.parseColor("#B3A4FF"),
            Color.parseColor("#FF4FF8"),
            Color.parseColor("#FFC804"),
            Color.parseColor("#FFC804")
        )

        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val paint = Paint()

        // The selected fill is drawn before the layer is opened, so the later DST_OUT cut cannot
        // erase it.
        if (isSelected) {
            val mPaint = Paint()
            mPaint.color = ContextCompat.getColor(context, R.color.color_EEE9FF)
            canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius.toFloat(), cornerRadius.toFloat(), mPaint)
        }

        // The offscreen layer confines DST_OUT to the border drawn inside it; drawn straight onto
        // the canvas, the cut would also clear whatever lies beneath.
        canvas.saveLayer(rectF, paint)
        // The gradient runs diagonally from the top-left corner to the bottom-right corner.
        val shader = LinearGradient(0f, 0f, width.toFloat(), height.toFloat(), colors, positions, Shader.TileMode.CLAMP)
        if(isSelected) paintBorderColor.shader = shader else {
            paintBorderColor.shader = null
            paintBorderColor.color = context.getColor(R.color.color_7C75B0)
        }

        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius.toFloat(), cornerRadius.toFloat(), paintBorderColor)

        // Cut out the inside so only the border remains
        val paintFill = Paint()
        paintFill.color = Color.BLACK
        paintFill.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        // The inner rectangle is inset by strokeWidth on every side, and its radius is reduced by
        // the same amount; on a 100 by 40 view with a stroke of 2 and a radius of 12, it spans 2
        // to 98 by 2 to 38 with a radius of 10.
        canvas.drawRoundRect(
            RectF(strokeWidth.toFloat(), strokeWidth.toFloat(), width - strokeWidth.toFloat(), height - strokeWidth.toFloat()),
            cornerRadius - strokeWidth.toFloat(), cornerRadius - strokeWidth.toFloat(),
            paintFill
        )
        // Restoring composites the remaining ring onto the canvas.
        canvas.restore()
        // The children are drawn after the layer is restored, so they sit above the border and are
        // not cut.
        super.dispatchDraw(canvas)
    }
}
