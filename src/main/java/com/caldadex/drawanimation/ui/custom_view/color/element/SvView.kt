/*
 * A saturation/value picker square that draws the assigned `bitmap` over a fill of the current hue
 * and places a ringed handle at the current saturation and value. Touches turn a position into
 * saturation (left to right) and value (bottom to top), rebuild `color` from `hue`, and report it
 * through `onColorChanged`. `setColor` splits an ARGB int into hue, saturation and value without
 * notifying, while `setHue` keeps saturation and value and always notifies. `onLayout` and
 * `onMeasure` size `pickerRect` so the handle fits at every edge and the picker tends toward a
 * square.
 */
package com.caldadex.drawanimation.ui.custom_view.color.element

import com.caldadex.drawanimation.R
import ads.TaskRunner
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import colors.HsvColor
import util.clampUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class SvView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    private var color = Color.BLACK
    private var hueColor = Color.RED
    private val paint: Paint = Paint().also { it.isAntiAlias = true }
    private var hue = 0f
    var saturation = 0f
        private set
    var value = 0f
        private set
    private val onHandleRadius: Int
    private val minWidth: Int
    private val minHeight: Int
    /**
     * Source region of `bitmap` that `onDraw` scales to fill `pickerRect`.
     */
    private val sourceRect = Rect(0, 0, 256, 256)
    private val pickerRect = Rect()
    var bitmap: Bitmap? = null
    private val innerColor: Int = ContextCompat.getColor(context, R.color.sv_handle_inner)
    private val outerColor: Int = ContextCompat.getColor(context, R.color.sv_handle_outer)
    /**
     * Scratch array reused by `setColor` for hue, saturation and value.
     */
    private val hsv: FloatArray = FloatArray(3)

    init {
        onHandleRadius = this@SvView.resources.getDimensionPixelSize(R.dimen.sv_handle_radius)
        // Adds one handle radius on each side because `onLayout` insets `pickerRect` by that
        // radius.
        minWidth = this@SvView.resources.getDimensionPixelSize(R.dimen.sv_picker_min_size) + (onHandleRadius * 2)
        minHeight = this@SvView.resources.getDimensionPixelSize(R.dimen.sv_picker_min_size) + (onHandleRadius * 2)
        Thread(TaskRunner(this, 1)).start()
    }

    fun setSaturationValue(saturation: Float, value: Float, notify: Boolean) {
        // Equal values neither redraw nor notify. The callback sends `color` as it stands, so
        // callers must update `color` before calling, as `onTouchEvent` does.
        if (this.saturation != saturation || this.value != value) {
            this.saturation = saturation
            this.value = value
            invalidate()
            if (notify) {
                onColorChanged?.let { it(color) }
            }
        }
    }

    public override fun onDraw(canvas: Canvas) {
        if (bitmap != null) {
            paint.color = hueColor
            // The outer layer isolates the picker. Restoring the inner DST_ATOP layer keeps picker
            // pixels only where the rounded rect was drawn, so the corners are cut to a radius of
            // `onHandleRadius / 2`.
            canvas.saveLayer(null as RectF?, Paint())
            canvas.apply {
                drawRect(this@SvView.pickerRect, this@SvView.paint)
                drawBitmap(this@SvView.bitmap!!, this@SvView.sourceRect, this@SvView.pickerRect, this@SvView.paint)
                val clearPath = Paint().also {
                    it.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
                }
                val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
                    it.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
                }
                canvas.saveLayer(null as RectF?, clearPath)
                drawRoundRect(RectF(this@SvView.pickerRect), this@SvView.onHandleRadius / 2.0f, this@SvView.onHandleRadius / 2.0f, paint)
                restore()
                restore()
            }
            // Saturation runs left to right, and value 1 is at the top. For example, with left 20,
            // top 20, a 200 px square, saturation 0.25 and value 0.75, the handle lands at (70,
            // 70).
            val x = saturation * pickerRect.width() + pickerRect.left
            val y = (1 - value) * pickerRect.height() + pickerRect.top
            // The handle is drawn after both restores, so the corner clipping does not affect it.
            // It is an outer ring, an inner ring 2 px smaller, and a fill in the current colour 4
            // px smaller.
            paint.color = outerColor
            canvas.drawCircle(x, y, onHandleRadius.toFloat(), paint)
            paint.color = innerColor
            canvas.drawCircle(x, y, (onHandleRadius - 2).toFloat(), paint)
            paint.color = color
            canvas.drawCircle(x, y, (onHandleRadius - 4).toFloat(), paint)
        }
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        // Inset by the handle radius so a handle centred on any picker edge still shows in full.
        val left = paddingLeft + onHandleRadius
        val top = paddingTop + onHandleRadius
        val right = width - paddingRight - onHandleRadius
        val bottom = height - (paddingBottom +
                onHandleRadius)
        pickerRect.set(left, top, right, bottom)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dx = paddingLeft + paddingRight
        val dy = paddingTop + paddingBottom
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // "Allows more" means AT_MOST or UNSPECIFIED.
        val widthAllowsMore = widthMode != MeasureSpec.EXACTLY
        val heightAllowsMore = heightMode != MeasureSpec.EXACTLY
        // When both sides are exact, `resolveSizeAndState` returns the spec sizes, so no squaring
        // is attempted.
        if (!widthAllowsMore && !heightAllowsMore) {
            setMeasuredDimension(
                View.resolveSizeAndState(max(minWidth + dx, suggestedMinimumWidth), widthMeasureSpec, 0),
                View.resolveSizeAndState(max(minHeight + dy, suggestedMinimumHeight), heightMeasureSpec, 0)
            )
            return
        }
        // `measureDimension` caps at an AT_MOST size, takes an EXACTLY size, and keeps the request
        // when the spec is UNSPECIFIED.
        var sizeWidth = measureDimension(minWidth + dx, widthMeasureSpec)
        var sizeHeight = measureDimension(minHeight + dy, heightMeasureSpec)
        val contentHeight = sizeHeight - dy
        // Already square inside the padding.
        val viewAspectRatio = (sizeWidth - dx).toFloat() / contentHeight
        if (abs(viewAspectRatio - 1) < 0.0000001) {
            setMeasuredDimension(sizeWidth, sizeHeight)
            return
        }
        // Otherwise let the free side follow the other one to keep the picker square.
        if (widthAllowsMore) {
            // This width would make the content square, and it is used only if it fits. With no
            // padding, an exact height of 300 and a width of AT_MOST 500 give 300×300. With
            // AT_MOST 200, 300 > 200, so the size falls through and ends up 200×300.
            val candidateWidth = contentHeight + dx
            if (!heightAllowsMore) {
                sizeWidth = measureDimension(candidateWidth, widthMeasureSpec)
            }
            if (candidateWidth <= sizeWidth) {
                setMeasuredDimension(candidateWidth, sizeHeight)
                return
            }
        }
        if (heightAllowsMore) {
            // This mirrors the width case, with the height following the content width.
            val candidateHeight = sizeWidth - dx + dy
            if (!widthAllowsMore) {
                sizeHeight = measureDimension(candidateHeight, heightMeasureSpec)
            }
            if (candidateHeight <= sizeHeight) {
                sizeHeight = candidateHeight
            }
        }
        setMeasuredDimension(sizeWidth, sizeHeight)
    }

    public override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // This stops scrolling parents from taking over the drag once a touch starts here.
            parent.requestDisallowInterceptTouchEvent(true)
        }
        val position = event.x
        // Each coordinate is a fraction across the picker, clamped by `clampUnit`. The y axis is
        // inverted. For example, with left 20, bottom 220 and a 200 px square, a touch at (120,
        // 70) gives saturation 0.5 and value 0.75.
        val width = (position - pickerRect.left) / pickerRect.width()
        var x = clampUnit(width)
        val position2 = event.y
        val height = (pickerRect.bottom - position2) / pickerRect.height()
        val y = clampUnit(height)
        // `color` is set first so the notification inside `setSaturationValue` carries the new
        // colour. If saturation and value are unchanged, nothing is sent.
        color = HsvColor.toColor(hue, x, y)
        setSaturationValue(x, y, true)
        return true
    }

    fun setColor(@ColorInt color: Int) {
        this.color = color
        // Alpha is ignored. The maximum channel is the value, and saturation is 0 for black to
        // avoid dividing by zero. For example, 0xFF804000 gives r≈0.502, g≈0.251 and b=0, so s=1
        // and v≈0.502.
        val r = ((color shr 16) and 255) / 255f
        val g = ((color shr 8) and 255) / 255f
        val b = (color and 255) / 255f
        val max = max(r, max(g, b))
        val min = min(r, min(g, b))
        val hue = HsvColor.hue(r, g, b, max, min)
        val saturation = if (max != 0f) (max - min) / max else 0f
        val value = max
        hsv[0] = hue
        hsv[1] = saturation
        hsv[2] = value
        // The hue fill is rebuilt only when the hue changes. Saturation and value are then set
        // with notify false, so a programmatic colour change fires no callback.
        if (this.hue != hsv[0]) {
            this.hue = hsv[0]
            hueColor = HsvColor.toColor(hsv[0], 1f, 1f)
            invalidate()
        }
        setSaturationValue(hsv[1], hsv[2], notify = false)
    }

    fun setHue(hue: Float) {
        color = HsvColor.toColor(hue, saturation, value)
        // The callback fires even when the hue is unchanged, unlike in `setSaturationValue`.
        onColorChanged?.let { it(color) }
        if (this.hue != hue) {
            this.hue = hue
            hueColor = HsvColor.toColor(hue, 1f, 1f)
            invalidate()
        }
    }

    var onColorChanged: ((Int) -> Unit)? = null

    companion object {
        const val DEFAULT_STATE: Int = 0
        /**
         * Resolves a requested size against a measure spec.
         */
        fun measureDimension(childDimension: Int, nonExactSpec: Int): Int {
            val specMode = View.MeasureSpec.getMode(nonExactSpec)
            val specSize = View.MeasureSpec.getSize(nonExactSpec)
            when (specMode) {
                View.MeasureSpec.AT_MOST -> return min(childDimension, specSize)
                View.MeasureSpec.EXACTLY -> return specSize
            }
            return childDimension
        }
    }
}
