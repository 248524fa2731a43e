/*
 * Hosts the drawing surface and covers it with an overlay. super.dispatchDraw draws the children
 * first. A layer then paints a grey background with an 80 px grid across the whole view, adds a
 * shadowed rectangle where ProjectUtils.canvasBounds lands under matrixFrame, and clears that
 * rectangle so the children show only inside it. onSizeChanged fits the canvas into the view once.
 * Two-finger gestures rebuild matrixFrame from a snapshot, within size limits, and report each
 * change through onChangeMatrix. Every touch event goes to onTouchChild before this view handles
 * it.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.utils.ActionMode
import app.util.ProjectUtils

import java.util.Calendar
import kotlin.math.abs
import kotlin.math.atan2

class ZoomGridFrame(
    context: Context
) : FrameLayout(context, null) {

    var lastX = 0f
    var lastY = 0f
    var rotateAngle: Float = 0F
    var touchDownTime = 0L
    private var firstLayout = true
    /**
     * In CLEAR mode the color has no effect; filling with this paint erases layer pixels, which
     * opens the hole onto the children.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        strokeWidth = 8f
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    /**
     * The blur of 10 gives a soft glow around the canvas rectangle; its interior is then erased by
     * clearPaint.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.LTGRAY
        setShadowLayer(10f, 0f, 0f, Color.LTGRAY)
    }
    private var actionMode: ActionMode = ActionMode.NONE
    /**
     * Maps canvas coordinates to view pixels. initialMatrix keeps the fitted state from the first
     * layout.
     */
    val matrixFrame = Matrix()
    val initialMatrix = Matrix()
    /**
     * The snapshot taken when the second finger lands. Each move rebuilds the matrix from it, so
     * scale factors never compound across events.
     */
    private val zoomStartMatrix = Matrix()
    private var startDistance = 1f
    private val frameRect = RectF()
    private var pivotPoint = PointF()
    private val gridPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f
            color = ContextCompat.getColor(context, R.color.gray_gd)
        }
    var onTouchChild: ((MotionEvent) -> Unit)? = null
    var onChangeMatrix: ((Matrix) -> Unit)? = null
    var onUndoTouch: (() -> Unit)? = null

    /**
     * Software layer type; the existing comment explains why it is needed.
     */
    init {
        // Cần thiết để dùng xfermode hoặc shadowLayer
        setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        val localBounds = RectF(ProjectUtils.canvasBounds)
        // mapRect returns false when the matrix does not keep rectangles axis-aligned; in that
        // case no overlay is drawn and the children appear unmasked.
        if (!matrixFrame.mapRect(localBounds)) return
        val paint = Paint()
        // The layer confines CLEAR to the overlay, leaving the children already drawn underneath
        // intact.
        canvas.saveLayer(null, paint)
        val backgroundColor = ContextCompat.getColor(context, R.color.gray_f3)
        canvas.drawColor(backgroundColor)

        // ✅ Vẽ grid trên toàn view (canh giữa theo view)
        val offsetRect =
            RectF(0f, 0f, width.toFloat(), height.toFloat())
        val offsetX = offsetRect.centerX()
        val offsetY = offsetRect.centerY()
        // The grid is anchored to the view center, not the canvas, so it does not move or scale
        // with zoom.
        val gridSpacing = 80f

        // Vẽ đường trung tâm
        canvas.drawLine(offsetX, 0f, offsetX, height.toFloat(), gridPaint)
        canvas.drawLine(0f, offsetY, width.toFloat(), offsetY, gridPaint)

        // Vẽ lưới trái/phải
        var x = offsetX - gridSpacing
        while (x >= 0f) {
            canvas.drawLine(x, 0f, x, height.toFloat(), gridPaint)
            x -= gridSpacing
        }

        x = offsetX + gridSpacing
        while (x <= width.toFloat()) {
            canvas.drawLine(x, 0f, x, height.toFloat(), gridPaint)
            x += gridSpacing
        }

        // Vẽ lưới trên/dưới
        var y = offsetY - gridSpacing
        while (y >= 0f) {
            canvas.drawLine(0f, y, width.toFloat(), y, gridPaint)
            y -= gridSpacing
        }

        y = offsetY + gridSpacing
        while (y <= height.toFloat()) {
            canvas.drawLine(0f, y, width.toFloat(), y, gridPaint)
            y += gridSpacing
        }

        // ✅ Shadow outside canvasBounds
        canvas.drawRect(localBounds, shadowPaint)

        // ✅ Clear inside canvasBounds
        canvas.drawRect(localBounds, clearPaint)

        // Composites the layer: grey grid and shadow outside the canvas rectangle, and a
        // transparent hole inside it that shows the children.
        canvas.restore()
    }

    /**
     * Runs only for the first size; later resizes keep the user's zoom. The longer canvas side is
     * fitted to 5/6 of the view width or 4/5 of the view height. Example: canvas 1080×1920, view
     * 1000×1500: target 1200, scale 0.625, mapped 675×1200, dx 162.5, dy 150.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!firstLayout) return
        val targetWidth: Float
        val scaleY: Float
        if (ProjectUtils.canvasBounds.width() >= ProjectUtils.canvasBounds.height()) {
            targetWidth = w * 5 / 6f
            scaleY = ProjectUtils.canvasBounds.width()
        } else {
            targetWidth = h * 4 / 5f
            scaleY = ProjectUtils.canvasBounds.height()
        }

        val scaleX = targetWidth / scaleY
        scaleValue = scaleX
        matrixFrame.postScale(scaleX, scaleX)

        val dx = (w - ProjectUtils.canvasBounds.width() * scaleValue) / 2f
        val dy = (h - ProjectUtils.canvasBounds.height() * scaleValue) / 2f
        matrixFrame.postTranslate(dx, dy)
        initialMatrix.set(matrixFrame)
        onChangeMatrix?.invoke(matrixFrame)
        firstLayout = false
    }

    /**
     * The fit scale from the first layout; it is not updated by pinch zoom.
     */
    var scaleValue = 1f
        private set

    var touchDownX = 0f
    var touchDownY = 0f

    /**
     * Forwards the raw event first, so the child sees every event whatever this view then does
     * with it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        onTouchChild?.invoke(event)

        Log.d("TAG", "onTouchEvent: ")
        when (event.actionMasked) {
            // Returning true keeps the gesture's later events coming to this view.
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                invalidate()
                actionMode = ActionMode.BRUSH
                return true
            }

            // Records the first pointer's position, the time, the finger distance and the
            // midpoint; the move branch measures against these. This branch does not return, so
            // the event also reaches super.onTouchEvent.
            MotionEvent.ACTION_POINTER_DOWN -> {
                actionMode = ActionMode.ZOOM_WITH_TWO_FINGER
                touchDownX = event.x
                touchDownY = event.y
                touchDownTime = Calendar.getInstance().timeInMillis

                startDistance = ProjectUtils.pinchDistance(event)
                pivotPoint = ProjectUtils.pinchMidPoint(event)
                if (event.pointerCount >= 2) {
                    val dx = event.getX(0) - event.getX(1)
                    val dy = event.getY(0) - event.getY(1)
                    val angle =
                        Math.toDegrees(atan2(dy.toDouble(), dx.toDouble()))
                }
                zoomStartMatrix.set(matrixFrame)
                if (event.pointerCount >= 2) {
                    val dx = event.getX(1) - event.getX(0)
                    val dy = event.getY(1) - event.getY(0)
                    val startAngle = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble()))
                }
                actionMode = ActionMode.ZOOM_WITH_TWO_FINGER
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                // The scale is the ratio to the starting distance: fingers 200 px apart at start
                // and 300 now give 1.5.
                if (actionMode == ActionMode.ZOOM_WITH_TWO_FINGER) {
                    val dx = event.x - touchDownX
                    val dy = event.y - touchDownY
                    var scale =
                        ProjectUtils.pinchDistance(event) / startDistance
                    matrixFrame.set(zoomStartMatrix)
                    val testMatrix = Matrix(zoomStartMatrix)
                    // rect is the canvas at gesture start, and testMatrix tries the new scale
                    // about frameRect's center to check the resulting size.
                    val rect = RectF(ProjectUtils.canvasBounds)
                    testMatrix.mapRect(rect)
                    val centerX: Float = frameRect.centerX()
                    val centerY: Float = frameRect.centerY()
                    testMatrix.postScale(scale, scale, centerX, centerY)
                    val scaledRect = RectF(ProjectUtils.canvasBounds)
                    testMatrix.mapRect(scaledRect)
                    // The canvas's longer side is clamped between 5/6 and 50/6 of the view width,
                    // or 4/5 and 40/5 of the height. A clamped scale is measured against the
                    // starting size, so a start width already at the minimum gives 1. The limits
                    // use integer division: width 1001 gives 834.
                    if (ProjectUtils.canvasBounds.width() >= ProjectUtils.canvasBounds.height()) {
                        if (scaledRect.width() <= width * 5 / 6) {
                            scale = (width * 5 / 6) / rect.width()
                        }
                        if (scaledRect.width() >= width * 50 / 6) {
                            scale = (width * 50 / 6) / rect.width()
                        }
                    } else {
                        if (scaledRect.height() <= height * 4 / 5) {
                            scale = (height * 4 / 5) / rect.height()
                        }
                        if (scaledRect.height() >= height * 40 / 5) {
                            scale = (height * 40 / 5) / rect.height()
                        }
                    }
                    // Scales about the midpoint from when the second finger landed, then pans by
                    // the first pointer's movement since then, so pinch and drag combine.
                    matrixFrame.postScale(scale, scale, pivotPoint.x, pivotPoint.y)
                    matrixFrame.postTranslate(dx, dy)
                    onChangeMatrix?.invoke(matrixFrame)
                    invalidate()
                    return true
                } else {
                    val dx = event.x
                    val dy = event.y

                    val deltaX = abs(dx - lastX)
                    val deltaY = abs(dy - lastY)
                }
                invalidate()
                return true
            }

            // The last finger lifting ends any mode.
            MotionEvent.ACTION_UP -> {
                actionMode = ActionMode.NONE
                return true
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP,
                -> {
                val now = Calendar.getInstance().timeInMillis
                // A second finger lifted within 100 ms of landing counts as a quick two-finger tap
                // and fires onUndoTouch. Otherwise the mode returns to BRUSH for the remaining
                // finger.
                if (now - touchDownTime < 100) {
                    onUndoTouch?.invoke()
                    actionMode = ActionMode.NONE
                    return true
                }
                actionMode = ActionMode.BRUSH

                invalidate()
                return true
            }

        }
        // Reached only for actions not handled above, including the pointer-down branch.
        return super.onTouchEvent(event)
    }


}
