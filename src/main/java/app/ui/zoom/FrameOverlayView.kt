package app.ui.zoom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import app.function.TwoArgFunction
import app.util.ProjectUtils
import com.caldadex.drawanimation.R

/**
 * Overlay that dims everything outside ProjectUtils.canvasBounds, outlines the frame and draws a
 * thirds grid in it. The frame is placed by matrix, which is fitted once on the first size change.
 */
@SuppressLint("ViewConstructor")
class FrameOverlayView(context: Context) : View(context, null) {
    private val clearPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.YELLOW
        strokeWidth = 8F
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val framePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.GrayConst)
        strokeWidth = 8F
    }
    private val gridPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        alpha = 180
        strokeWidth = 4F
    }

    private var needsFit: Boolean = true

    private val matrix: Matrix = Matrix()

    private var scale: Float = 1F

    var onFrameFitted: TwoArgFunction? = null


    /**
     * Draws a translucent overlay with the frame cut out of it, the frame border and a rule-of-thirds grid.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val frameWithTransformations = RectF(ProjectUtils.canvasBounds)
        // A rotating or skewing matrix fails this test, and then nothing is drawn at all.
        if (matrix.mapRect(frameWithTransformations)) { // True if the mapped rect is still axis-aligned
            // CLEAR must act on an offscreen layer. It punches a transparent hole in the
            // translucent fill only, and restore() then composites that layer, so the frame area
            // shows what was drawn below. Drawing CLEAR straight onto the canvas would wipe those
            // pixels too.
            canvas.saveLayer(null, Paint()) // Save
            canvas.drawColor(Color.parseColor("#80FFFFFF")) // Fill view with translucent surface

            // Remove figure bounds from translucent surface
            canvas.drawRect(frameWithTransformations, clearPaint)
            canvas.restore() // Remove saved

            // Frame around figure
            canvas.drawRect(frameWithTransformations, framePaint)
            // Thirds grid: a frame starting at left 100 with width 900 gets vertical lines at x =
            // 400 and x = 700. The horizontal lines follow the same rule on the height.
            canvas.drawLine(
                /* startX = */ (frameWithTransformations.left + frameWithTransformations.width() / 3F),
                /* startY = */ frameWithTransformations.top,
                /* stopX  = */ (frameWithTransformations.left + frameWithTransformations.width() / 3F),
                /* stopY  = */ frameWithTransformations.bottom,
                gridPaint
            )
            canvas.drawLine(
                /* startX = */ (frameWithTransformations.right - frameWithTransformations.width() / 3F),
                /* startY = */ frameWithTransformations.top,
                /* stopX  = */ (frameWithTransformations.right - frameWithTransformations.width() / 3F),
                /* stopY  = */ frameWithTransformations.bottom,
                gridPaint
            )
            canvas.drawLine(
                /* startX = */ frameWithTransformations.left,
                /* startY = */ (frameWithTransformations.top + frameWithTransformations.height() / 3F),
                /* stopX  = */ frameWithTransformations.right,
                /* stopY  = */ (frameWithTransformations.top + frameWithTransformations.height() / 3F),
                gridPaint
            )
            canvas.drawLine(
                /* startX = */ frameWithTransformations.left,
                /* startY = */ (frameWithTransformations.bottom - frameWithTransformations.height() / 3F),
                /* stopX  = */ frameWithTransformations.right,
                /* stopY  = */ (frameWithTransformations.bottom - frameWithTransformations.height() / 3F),
                gridPaint
            )
        }
    }

    /**
     * Fits the frame centered into the view the first time its size is known.
     *
     * @param w Current width of this view.
     * @param h Current height of this view.
     * @param oldW Old width of this view.
     * @param oldH Old height of this view.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Only the first size change fits the frame; later ones keep the existing matrix. Because
        // post calls accumulate, running this twice would compound the scale and offset.
        if (!needsFit) return

        // The frame width takes 5/6 of the view width. Example: w = 1200 and a 2000-wide canvas
        // give scale 0.5, a 1000-wide frame and dx = 200, a 100 margin on each side. dy centers
        // the frame vertically the same way.
        scale = w * 5F / 6F / ProjectUtils.canvasBounds.width()
        matrix.postScale(/* sx = */ scale, /* sy = */ scale)
        val dx = w - (ProjectUtils.canvasBounds.width() * scale)
        val dy = h - (ProjectUtils.canvasBounds.height() * scale)
        matrix.postTranslate(/* dx = */ (dx / 2F), /* dy = */ (dy / 2F))
        val frameWithTransformations = RectF(ProjectUtils.canvasBounds)
        matrix.mapRect(frameWithTransformations)

        // The matrix object itself is passed, not a copy, along with the mapped frame rectangle.
        onFrameFitted?.invoke(frameWithTransformations, matrix)
        needsFit = false
    }
}
