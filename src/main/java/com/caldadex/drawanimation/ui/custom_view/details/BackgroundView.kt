/*
 * Draws a two-colour checkerboard eight cells across, with square cells that repeat down the full
 * height.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import com.caldadex.drawanimation.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class BackgroundView constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {
    val mPaintPNG1: Paint
    val mPaintPNG2: Paint


    init {
        mPaintPNG1 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.checker_light)
        }

        mPaintPNG2 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.checker_dark)
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Cells come from the width alone, and the loops step until they pass the edge. A 100 px
        // width gives 12 px cells and a ninth column starting at x = 96 that runs past the edge.
        val cellSize = this.width / 8
        // Narrower than 8 px leaves no cell size to step by.
        if (cellSize <= 0) return

        for (x in 0 until this.width step cellSize) {
            for (y in 0 until this.height step cellSize) {
                // The colour alternates when the column and row indices sum to an odd number.
                val paint = if ((x / cellSize + y / cellSize) % 2 == 0)
                    this@BackgroundView.mPaintPNG1
                else
                    this@BackgroundView.mPaintPNG2
                canvas.drawRect(
                    x.toFloat(),
                    y.toFloat(),
                    (x + cellSize).toFloat(),
                    (y + cellSize).toFloat(),
                    paint
                )
            }
        }
    }
}
