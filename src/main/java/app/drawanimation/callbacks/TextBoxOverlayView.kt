/*
 * Draws the selection frame for a text item: a dashed box with eight round handles, a rotate
 * handle on a stalk above it, and the text centered in a rounded label. The frame is drawn through
 * a matrix built from boundsMatrix plus drawMatrixData: translate, then scale about the origin,
 * then rotate about the mapped center of initialRect. The three setters replace the rectangles
 * with copies, reset the rotate point and redraw; they differ only in which of keepRatio,
 * originalRect and the MatrixData objects they reset. onDraw does not read the callback, touch,
 * liveMatrixData and actionMode fields; they are held here for other code to set and use.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.view.View

import androidx.core.content.ContextCompat

import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.MatrixData
import com.caldadex.drawanimation.utils.ActionMode

class TextBoxOverlayView(
    context: Context,
) : View(context, null) {

    /**
     * Its stroke width and dash intervals are rebuilt on every draw, divided by the current scale.
     */
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = ContextCompat.getColor(context, R.color.seekbar_color)
        pathEffect = DashPathEffect(floatArrayOf(12f, 12f), 0f)
    }

    private val lineStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = ContextCompat.getColor(context, R.color.color_tab_select)
    }

    var keepRatio = false
    /**
     * Stored in the frame's untransformed coordinates. Each setter stores a copy, so later edits
     * to the caller's RectF do not move the frame.
     */
    @JvmField var rectBounds = RectF()
    /**
     * Its center, mapped through the draw matrix, is the rotation pivot and the anchor of the text
     * label.
     */
    var initialRect = RectF()
    var originalRect = RectF()
    var downTime = 0L
    val boundsMatrix = Matrix()

    var actionMode: ActionMode = ActionMode.NONE
    private val handleFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.seekbar_color)
    }

    private val handleFillPaintAlt = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.color_tab_select)
    }

    private val handleShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.black_1a_transparent)
        setShadowLayer(2f, 1f, 1f, Color.LTGRAY)
    }

    var touchStartX = 0F
    var touchStartY = 0F
    var drawMatrixData = MatrixData()
    var liveMatrixData = MatrixData()
    var tempPoint = PointF()
    var rotateOffset = 0F
    var onUpdateMatrixObject: ((MatrixData) -> Unit)? = null
    var onTouchOutObject: (() -> Unit)? = null
    var onUpdateRectObject: ((RectF) -> Unit)? = null
    var onUpdateTouchUpRectObject: ((RectF) -> Unit)? = null
    var onUpdateMatrixFlipHorizontal: ((MatrixData, RectF) -> Unit)? = null
    var onUpdateMatrixFlipVertical: ((MatrixData, RectF) -> Unit)? = null
    var onClickEdittext: (() -> Unit)? = null
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.desc_text_window_background)
    }
    /**
     * 60 is the base size. onDraw shrinks it temporarily to fit the label and then puts it back.
     */
    val textPaint = TextPaint()
    var textValue: String? = null
    var pointRotate: PointF = PointF()
    var pointRotateLive: PointF = PointF()
    var rectText: RectF = RectF()


    init {
        textPaint.textSize = 60f
        textPaint.color = Color.WHITE
    }

    /**
     * Clears both MatrixData objects and keepRatio but leaves originalRect unchanged. pointRotate
     * sits 120 units above the top center, the same offset the rotate handle has at scale 1.
     */
    fun resetBounds(rectF: RectF) {
        this.keepRatio = false
        this.rectBounds = RectF(rectF)
        this.drawMatrixData = MatrixData()
        this.liveMatrixData = MatrixData()
        this.initialRect = RectF(rectF)
        pointRotate = PointF(rectBounds.centerX(), rectBounds.top - 120)
        invalidate()
    }

    /**
     * Keeps the existing drawMatrixData and liveMatrixData, so the current move, scale and rotate
     * still apply to the new rectangle.
     */
    fun setRectBounds(rectF: RectF) {
        this.keepRatio = true
        this.rectBounds = RectF(rectF)
        this.initialRect = RectF(rectF)
        this.originalRect = RectF(rectF)
        pointRotate = PointF(rectBounds.centerX(), rectBounds.top - 120)
        invalidate()
    }

    /**
     * Resets every rectangle and both MatrixData objects, with keepRatio on.
     */
    fun setRectAndMatrices(rectF: RectF) {
        this.keepRatio = true
        this.rectBounds = RectF(rectF)
        this.drawMatrixData = MatrixData()
        this.liveMatrixData = MatrixData()
        this.originalRect = RectF(rectF)
        this.initialRect = RectF(rectF)
        pointRotate = PointF(rectBounds.centerX(), rectBounds.top - 120)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Works on a copy so boundsMatrix itself is never changed by drawing.
        val matrix = Matrix(boundsMatrix)
        val matrixValues1 = FloatArray(9)
        boundsMatrix.getValues(matrixValues1)

        val scaleX = matrixValues1[Matrix.MSCALE_X]
        val scaleY = matrixValues1[Matrix.MSCALE_Y]

        // The translation is multiplied by the boundsMatrix scale, so drawMatrixData translation
        // is in canvas units. With translateX 10 at scale 2, the box moves 20 px.
        matrix.postTranslate(
            drawMatrixData.translateX * scaleX,
            drawMatrixData.translateY * scaleY
        )
        matrix.postScale(
            drawMatrixData.scaleX,
            drawMatrixData.scaleY,
        )

        // The pivot is mapped through the translate and scale first, so rotation turns the box
        // about its own on-screen center. The same point later centers the text label.
        val rotatePoint = floatArrayOf(initialRect.centerX(), initialRect.centerY())
        matrix.mapPoints(rotatePoint)
        matrix.postRotate(drawMatrixData.rotate, rotatePoint[0], rotatePoint[1])

        // Two saves are popped by the two restores after the handles. The text is drawn after
        // them, in plain view coordinates.
        canvas.save()


        canvas.save()
        canvas.setMatrix(matrix)

        val matrixValues = FloatArray(9)
        boundsMatrix.getValues(matrixValues)
        // Only MSCALE_X is used for every size divided below. Dividing by it keeps sizes constant
        // on screen against boundsMatrix: at scale 2 the stroke is 2 units, which is 4 px.
        val scale = matrixValues[Matrix.MSCALE_X]

        val adjustedStrokeWidth = 4f / scale
        dashPaint.strokeWidth = 4f / scale
        dashPaint.pathEffect = DashPathEffect(
            floatArrayOf(12f / scale, 12f / scale),
            0f
        )

        canvas.drawRect(rectBounds, dashPaint)
        val rect = rectBounds

        // The rotate handle is placed 120/scale units above the top center, so it stays 120 px
        // above the box at any boundsMatrix zoom.
        val rotatePointTemp = PointF(rect.centerX(), rect.top - 120 / scale)
        val topRotate = PointF(rect.centerX(), rect.top)
        val radius = 22f / scale
        val sizeIcon = 18f / scale

        lineStrokePaint.strokeWidth = adjustedStrokeWidth
        canvas.drawLine(
            rotatePointTemp.x,
            rotatePointTemp.y,
            topRotate.x,
            topRotate.y,
            lineStrokePaint
        )
        // Each handle is a shadow circle of radius 22/scale with an 18/scale fill drawn on top.
        // The rotate handle uses the alternate fill color.
        canvas.drawCircle(rotatePointTemp.x, rotatePointTemp.y, radius, handleShadowPaint)
        canvas.drawCircle(rotatePointTemp.x, rotatePointTemp.y, sizeIcon, handleFillPaintAlt)
        canvas.drawCircle(rect.left, rect.top, radius, handleShadowPaint)
        canvas.drawCircle(rect.left, rect.top, sizeIcon, handleFillPaint)

        canvas.drawCircle(rect.right, rect.top, radius, handleShadowPaint)
        canvas.drawCircle(rect.right, rect.top, sizeIcon, handleFillPaint)

        canvas.drawCircle(rect.left, rect.bottom, radius, handleShadowPaint)
        canvas.drawCircle(rect.left, rect.bottom, sizeIcon, handleFillPaint)

        canvas.drawCircle(rect.right, rect.bottom, radius, handleShadowPaint)
        canvas.drawCircle(rect.right, rect.bottom, sizeIcon, handleFillPaint)

        canvas.drawCircle(rect.centerX(), rect.top, radius, handleShadowPaint)
        canvas.drawCircle(rect.centerX(), rect.top, sizeIcon, handleFillPaint)
        canvas.drawCircle(rect.centerX(), rect.bottom, radius, handleShadowPaint)
        canvas.drawCircle(rect.centerX(), rect.bottom, sizeIcon, handleFillPaint)
        canvas.drawCircle(rect.left, rect.centerY(), radius, handleShadowPaint)
        canvas.drawCircle(rect.left, rect.centerY(), sizeIcon, handleFillPaint)
        canvas.drawCircle(rect.right, rect.centerY(), radius, handleShadowPaint)
        canvas.drawCircle(rect.right, rect.centerY(), sizeIcon, handleFillPaint)
        canvas.restore()
        canvas.restore()
        // Drawn after both restores, so the label ignores the frame's scale and rotation. It is a
        // fixed 200×100 box centered on the mapped pivot.
        textValue?.let {
            rectText = RectF(
                rotatePoint[0] - 100f,
                rotatePoint[1] - 50f,
                rotatePoint[0] + 100f,
                rotatePoint[1] + 50f
            )

            val targetRect = rectText

            // Giảm cỡ chữ cho đến khi chữ vừa khung
            var textSize = textPaint.textSize
            val baseTextSize = textSize
            val currentBounds = Rect()
            textPaint.getTextBounds(it, 0, it.length, currentBounds)
            // Shrinks one unit at a time until the measured ink fits both sides of the box,
            // stopping at 0. Text 260 px wide at size 60 is shrunk until its width is at most 200.
            while ((currentBounds.width() > targetRect.width() || currentBounds.height() > targetRect.height()) && textSize > 0f) {
                textSize -= 1f
                textPaint.textSize = textSize
                textPaint.getTextBounds(it, 0, it.length, currentBounds)
            }
            textPaint.textSize = textSize
            // Subtracting bounds.left and bounds.bottom centers the ink rather than the baseline.
            // If bounds run from top −40 to bottom 5 (height 45), y = cy + 22.5 − 5, so the ink
            // spans cy−22.5 to cy+22.5.
            val x = rectText.centerX() - (currentBounds.width() / 2f) - currentBounds.left
            val y = rectText.centerY() + (currentBounds.height() / 2f) - currentBounds.bottom

            canvas.drawRoundRect(
                rectText,
                20f,
                20f,
                backgroundPaint
            )
            canvas.drawText(it, x, y, textPaint)
            // Restoring the base size makes each frame measure from 60 again, so the label can
            // grow back when the text gets shorter.
            textPaint.textSize = baseTextSize
        }
    }

}
