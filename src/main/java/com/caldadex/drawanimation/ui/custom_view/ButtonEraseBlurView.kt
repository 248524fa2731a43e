/*
 * Previews the eraser's softness as a filled circle whose edge blurs and shrinks as setBlurErase
 * raises the radius. The software layer is set because BlurMaskFilter does not render under
 * hardware acceleration.
 */
package com.caldadex.drawanimation.ui.custom_view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.caldadex.drawanimation.R

class ButtonEraseBlurView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        erasePaint.style = Paint.Style.FILL
        erasePaint.color = ContextCompat.getColor(context, R.color.color_F5F5F5)
        setLayerType(LAYER_TYPE_SOFTWARE, erasePaint)
    }

    /**
     * Blur radius in pixels, which is also subtracted from the circle's radius.
     */
    private var blurRadius : Float = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, height / 2f, width / 2f - blurRadius, erasePaint)
    }

    fun setBlurErase(value: Float) {
        // Maps a value in 0 to 250 onto 0 to half the width. For example, 125 on a 100 px view
        // gives 125 / 250 * 50 = 25 px. The integer division of width by 2 drops an odd pixel.
        blurRadius = value / 250 * (width / 2)
        if (blurRadius == 0f) {
            erasePaint.maskFilter = null // Tắt BlurMaskFilter nếu blurRadius là 0
        } else {
            erasePaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
        }
        invalidate() // Vẽ lại View để áp dụng hiệu ứng
    }
}
