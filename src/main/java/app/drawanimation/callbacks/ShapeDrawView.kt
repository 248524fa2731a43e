/*
 * Lets the user draw one shape over a zoomable canvas, edit it with handles, drag it, and turn it
 * into a bitmap. The shape can be a line, a quadratic curve through a chosen point, a rectangle,
 * an oval or a triangle, picked by shapeData.shapeId. handleTouchEvent maps each touch from screen
 * pixels into shape coordinates through the inverse of transformMatrix. On ACTION_DOWN it picks an
 * action, on ACTION_MOVE it applies that action to the start, end and control coordinates, and on
 * ACTION_UP it either commits the shape or exports it. onDraw paints the live preview from those
 * same fields, and exportBitmap paints them without handles into a new Bitmap. hasShape decides
 * whether a touch starts a new shape or edits the existing one, and previewActive decides whether
 * anything is painted.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.ShapeData
import com.caldadex.drawanimation.utils.ShapeAction
import java.util.Calendar

/**
 * Only a Context constructor is declared, and it passes a null attribute set, so instances are
 * created from code and not inflated from layout XML.
 */
class ShapeDrawView(context: Context) : View(context, null) {

    /**
     * Maps shape coordinates to screen pixels. onDraw applies it forward, and every touch goes
     * through its inverse. This class only reads it and never changes it.
     */
    val transformMatrix = Matrix()
    /**
     * Stroke width is in shape units, so the drawn line thickens on screen as the zoom grows. Each
     * new drag resets it from the current zoom. It also widens the body hit rectangle, and its
     * truncated value is what onUpdateShapeSize reports.
     */
    val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Drawn after the layer is restored, in screen pixels, so this dashed overlay stays 5 px wide
     * at any zoom.
     */
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fills the solid dot of radius handleRadius at each handle.
     */
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Strokes a dashed circle of radius hitRadius around each handle, showing roughly where a
     * touch will grab it.
     */
    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Only shapeId is read. It selects the geometry in exportBitmap, in the hit test, in the DRAW
     * preview and in onDraw.
     */
    var shapeData: ShapeData = ShapeData()

    /**
     * First point in shape coordinates: a line or curve endpoint, one rectangle corner, one corner
     * of the oval's bounding box, or one triangle vertex. It is not kept ordered against
     * endX/endY, so start may lie right of or below end.
     */
    private var startX: Float = 0.0f
    private var startY: Float = 0.0f

    /**
     * Second point in shape coordinates, paired with startX/startY as described there.
     */
    private var endX: Float = 0.0f
    private var endY: Float = 0.0f

    /**
     * For curves, the point the curve passes through at its middle. For triangles, the third
     * vertex. A new drag sets it to 0 for every other shape.
     */
    private var controlX: Float = 0.0f
    private var controlY: Float = 0.0f

    /**
     * For a handle action, the handle's own shape position at touch down. For MOVE, the touch-down
     * point itself. ACTION_MOVE measures dx and dy from here.
     */
    private var anchorX: Float = 0.0f
    private var anchorY: Float = 0.0f

    /**
     * Snapshot taken when a MOVE starts. The finger offset is added to these and not to the live
     * values, so every frame is relative to where the drag began and nothing accumulates across
     * frames.
     */
    private var savedStartX: Float = 0.0f
    private var savedStartY: Float = 0.0f

    private var savedEndX: Float = 0.0f
    private var savedEndY: Float = 0.0f

    private var savedControlX: Float = 0.0f
    private var savedControlY: Float = 0.0f

    /**
     * Receives the stroke width, truncated to Int, when a newly drawn shape of SHAPE_1 to SHAPE_4
     * is committed.
     */
    var onUpdateShapeSize: ((Int) -> Unit)? = null
    /**
     * Receives true when a drag commits a new shape and false from reset.
     */
    var onUpdateStatusShape: ((Boolean) -> Unit)? = null
    /**
     * Receives the bitmap produced by a quick tap outside the shape.
     */
    var onExportImage: ((Bitmap) -> Unit)? = null

    /**
     * Radius in screen pixels of the handle dot. It is drawn after restore, so zoom does not
     * change it.
     */
    private val handleRadius = 16f
    /**
     * Half the side, in screen pixels, of the square touch box around each handle. It is divided
     * by the zoom before use in shape space. Example: at scale 2 it gives 25 shape units, which
     * map back to 50 px.
     */
    private val hitRadius = 50f

    /**
     * When false, ACTION_DOWN starts a new shape. When true, it hit-tests the existing one.
     */
    var hasShape: Boolean = false
    /**
     * Turns true on the first ACTION_MOVE of a new drag. onDraw paints nothing while it is false,
     * and a drag only commits if it became true.
     */
    private var previewActive: Boolean = false
    /**
     * Set by ACTION_DOWN or ACTION_POINTER_DOWN and read by ACTION_MOVE and ACTION_UP.
     */
    private var action: ShapeAction = ShapeAction.NONE
    /**
     * Wall-clock milliseconds of the last touch down that missed the shape. ACTION_UP compares
     * against it to detect a quick tap.
     */
    private var touchDownTime: Long = 0

    /**
     * All four paints use the same color resource; they differ in style, width and dash pattern.
     */
    init {
        shapePaint.apply {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.colorShapeLines)
            strokeWidth = 5f
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        outlinePaint.apply {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.colorShapeLines)
            strokeWidth = 5f
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            // Dashes 10 units on and 10 off, starting at phase 0.
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        }

        handlePaint.apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.colorShapeLines)
        }

        guidePaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 5f
            color = ContextCompat.getColor(context, R.color.colorShapeLines)
            // A finer 5-on, 5-off dash, so the hit-zone circles look different from the shape
            // outline.
            pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)
        }
    }

    /**
     * Returns 20 divided by the zoom, truncated, then kept within 5 to 200. Examples: scale 2
     * gives 10; scale 0.05 gives 400, clamped to 200; scale 8 gives 2.5, truncated to 2 and raised
     * to 5. Once transformMatrix scales it, the on-screen stroke stays near 20 px over the middle
     * of that range.
     */
    private fun getDefaultStrokeWidth(): Float {
        // toInt drops the fraction before clamping, so the width is always a whole number within 5
        // to 200.
        val value = (20 / getScaleMatrix()).toInt()
        return maxOf(minOf(value.toFloat(), 200f), 5f)
    }

    /**
     * Reads only the MSCALE_X entry, which equals the zoom factor only while the matrix has no
     * rotation or skew.
     */
    private fun getScaleMatrix(): Float {
        val values = FloatArray(9)
        transformMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }


    /**
     * Paints only the shape, with no outline or handles, using shapePaint. It draws into a fresh
     * transparent ARGB_8888 bitmap and passes it to the callback synchronously before returning.
     */
    fun exportBitmap(callback: (Bitmap) -> Unit) {
        // canvasBounds width and height are truncated to Int. Each must be at least 1, since
        // Bitmap.createBitmap rejects zero sizes.
        val bitmap = Bitmap.createBitmap(
            ProjectUtils.canvasBounds.width().toInt(),
            ProjectUtils.canvasBounds.height().toInt(),
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        // No matrix is set on this canvas, so shape coordinate (0,0) is bitmap pixel (0,0) and
        // zoom does not matter. An unrecognised id falls back to a straight line.
        when (shapeData.shapeId) {
            "SHAPE_1" -> {
                canvas.drawLine(startX, startY, endX, endY, shapePaint)
            }

            "SHAPE_2" -> {
                val start = PointF(startX, startY)
                val end = PointF(endX, endY)

                // Control point chosen so that the curve passes through (controlX, controlY)
                val path = Path()
                path.moveTo(start.x, start.y)
                // At t = 0.5 a quadratic passes 0.25·start + 0.5·P1 + 0.25·end, so P1 = 2·control
                // − 0.5·start − 0.5·end. Example: start (0,0), end (100,0), control (50,40) gives
                // P1 (50,80), and the midpoint is (0 + 25 + 25, 0 + 40 + 0) = (50,40).
                path.quadTo(
                    2 * controlX - 0.5f * startX - 0.5f * endX,
                    2 * controlY - 0.5f * startY - 0.5f * endY,
                    end.x, end.y
                )

                canvas.drawPath(path, shapePaint)
            }

            "SHAPE_3", "SHAPE_6" -> {
                canvas.drawRect(startX, startY, endX, endY, shapePaint)
            }

            "SHAPE_4", "SHAPE_7" -> {
                canvas.drawOval(startX, startY, endX, endY, shapePaint)
            }

            "SHAPE_5", "SHAPE_8" -> {
                val start = PointF(startX, startY)
                val end = PointF(endX, endY)
                val center = PointF(controlX, controlY)

                val path = Path()
                // The outline goes start, end, third vertex, and back to start with lineTo rather
                // than close(), so the start corner is stroked with caps instead of a join.
                path.moveTo(start.x, start.y)
                path.lineTo(end.x, end.y)
                path.lineTo(center.x, center.y)
                path.lineTo(start.x, start.y)

                canvas.drawPath(path, shapePaint)
            }

            else -> {
                canvas.drawLine(startX, startY, endX, endY, shapePaint)
            }
        }

        callback.invoke(bitmap)
    }

    /**
     * When state is false, the only effect is to invoke callback on ACTION_UP; no shape state
     * changes. When state is true, the touch drives drawing and editing as described at each
     * action.
     */
    fun handleTouchEvent(event: MotionEvent, state: Boolean, callback: () -> Unit) {
        if (!state) {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                callback.invoke()
            }
            return
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y

                // A fresh shape begins here. Its stroke width is fixed from the zoom at this
                // moment.
                if (!hasShape) {
                    shapePaint.strokeWidth = getDefaultStrokeWidth()

                    val pointMapped = floatArrayOf(x, y)
                    val invertMatrix = Matrix()
                    // The inverse matrix converts the screen touch into shape coordinates. The
                    // same three steps recur in ACTION_MOVE.
                    transformMatrix.invert(invertMatrix)
                    invertMatrix.mapPoints(pointMapped)

                    startX = pointMapped[0]
                    startY = pointMapped[1]

                    // endX/endY keep their old values until the first ACTION_MOVE. A tap with no
                    // move leaves previewActive false, so ACTION_UP commits nothing.
                    action = ShapeAction.DRAW
                } else {
                    val values = FloatArray(9)
                    transformMatrix.getValues(values)

                    val pointMapped = floatArrayOf(x, y)
                    val invertMatrix = Matrix()
                    transformMatrix.invert(invertMatrix)
                    invertMatrix.mapPoints(pointMapped)

                    // Handle size converted to shape units. Example: hitRadius 50 at scale 2 gives
                    // 25.
                    val radius = hitRadius / values[Matrix.MSCALE_X]

                    // Body hit area in shape coordinates, built from the points' bounding box.
                    val rect: RectF
                    // Three-point shapes include the control point in the box.
                    if (shapeData.shapeId == "SHAPE_2" || shapeData.shapeId == "SHAPE_5" || shapeData.shapeId == "SHAPE_8") {
                        val start = PointF(startX, startY)
                        val end = PointF(endX, endY)
                        val control = PointF(controlX, controlY)

                        // An axis is padded by radius only when all three coordinates on it are
                        // exactly equal. Example: all x = 10 with radius 25 gives left −15 and
                        // right 35; two equal x values get no padding.
                        val left = if (start.x == end.x && start.x == control.x) {
                            start.x - radius
                        } else {
                            minOf(start.x, end.x, control.x)
                        }

                        val right = if (start.x == end.x && start.x == control.x) {
                            start.x + radius
                        } else {
                            maxOf(start.x, end.x, control.x)
                        }

                        val top = if (start.y == end.y && start.y == control.y) {
                            start.y - radius
                        } else {
                            minOf(start.y, end.y, control.y)
                        }

                        val bottom = if (start.y == end.y && start.y == control.y) {
                            start.y + radius
                        } else {
                            maxOf(start.y, end.y, control.y)
                        }

                        rect = RectF(left, top, right, bottom)
                    } else {
                        val start = PointF(startX, startY)
                        val end = PointF(endX, endY)

                        // For two-point shapes a flat axis is padded. Example: a vertical line
                        // from (10,0) to (10,100) with radius 25 gives left −15 and right 35.
                        val left = if (start.x == end.x) {
                            start.x - radius
                        } else {
                            minOf(start.x, end.x)
                        }

                        val right = if (start.x == end.x) {
                            start.x + radius
                        } else {
                            maxOf(start.x, end.x)
                        }

                        val top = if (start.y == end.y) {
                            start.y - radius
                        } else {
                            minOf(start.y, end.y)
                        }

                        val bottom = if (start.y == end.y) {
                            start.y + radius
                        } else {
                            maxOf(start.y, end.y)
                        }

                        rect = RectF(left, top, right, bottom)
                    }

                    // A negative inset grows the box by half the stroke on every side. Example:
                    // strokeWidth 10 pushes each edge out by 5 shape units.
                    rect.inset(-shapePaint.strokeWidth / 2f, -shapePaint.strokeWidth / 2f)
                    // Handles are tested first, in screen space against the raw touch, then the
                    // body in shape space against the mapped touch. The first match decides, and a
                    // miss on everything becomes OUTSIDE.
                    when (shapeData.shapeId) {
                        "SHAPE_1" -> {
                            val start = RectF(
                                startX - radius,
                                startY - radius,
                                startX + radius,
                                startY + radius
                            )

                            val end = RectF(
                                endX - radius,
                                endY - radius,
                                endX + radius,
                                endY + radius
                            )

                            // mapRect turns each shape-space handle box into the screen-space box
                            // that bounds it. With scale and translation only, that box reaches
                            // hitRadius px each way from the handle.
                            transformMatrix.mapRect(start)
                            transformMatrix.mapRect(end)

                            // Start is tested before end, so when both boxes overlap, as on a very
                            // short line, the start handle wins.
                            if (start.contains(x, y)) {
                                action = ShapeAction.LINE_START
                                // The anchor is the handle's own position, so in ACTION_MOVE
                                // anchorX + dx equals the finger position, and the handle jumps to
                                // the finger.
                                anchorX = startX
                                anchorY = startY
                            } else if (end.contains(x, y)) {
                                action = ShapeAction.LINE_END
                                anchorX = endX
                                anchorY = endY
                            } else if (rect.contains(pointMapped[0], pointMapped[1])) {
                                action = ShapeAction.MOVE

                                // The control point is saved for every shape, so MOVE shifts it
                                // along with start and end.
                                savedStartX = startX
                                savedStartY = startY

                                savedEndX = endX
                                savedEndY = endY

                                savedControlX = controlX
                                savedControlY = controlY

                                anchorX = pointMapped[0]
                                anchorY = pointMapped[1]
                            } else {
                                // Only this timestamp marks a possible tap; ACTION_UP decides
                                // whether it was quick enough.
                                action = ShapeAction.OUTSIDE
                                touchDownTime = Calendar.getInstance().timeInMillis
                            }
                        }

                        "SHAPE_2" -> {
                            val start = RectF(
                                startX - radius,
                                startY - radius,
                                startX + radius,
                                startY + radius
                            )

                            val end = RectF(
                                endX - radius,
                                endY - radius,
                                endX + radius,
                                endY + radius
                            )

                            // This box sits on the point the curve passes through, not on the
                            // quadTo control point.
                            val center = RectF(
                                controlX - radius,
                                controlY - radius,
                                controlX + radius,
                                controlY + radius
                            )

                            transformMatrix.mapRect(start)
                            transformMatrix.mapRect(end)
                            transformMatrix.mapRect(center)

                            // Priority is start, then end, then the curve's middle point, then the
                            // body.
                            if (start.contains(x, y)) {
                                action = ShapeAction.CURVES_START
                                anchorX = startX
                                anchorY = startY
                            }

                            else if (end.contains(x, y)) {
                                action = ShapeAction.CURVES_END
                                anchorX = endX
                                anchorY = endY
                            }

                            else if (center.contains(x, y)) {
                                action = ShapeAction.CURVES_CENTER
                                anchorX = controlX
                                anchorY = controlY
                            }

                            else if (rect.contains(pointMapped[0], pointMapped[1])) {
                                action = ShapeAction.MOVE

                                savedStartX = startX
                                savedStartY = startY

                                savedEndX = endX
                                savedEndY = endY

                                savedControlX = controlX
                                savedControlY = controlY

                                anchorX = pointMapped[0]
                                anchorY = pointMapped[1]
                            } else {
                                action = ShapeAction.OUTSIDE
                                touchDownTime = Calendar.getInstance().timeInMillis
                            }
                        }

                        "SHAPE_3", "SHAPE_6" -> {
                            // The four corners combine start and end coordinates. The names hold
                            // while start is upper-left. After a flip, the box called topLeft
                            // still follows startX/startY.
                            val topLeft = RectF(
                                startX - radius,
                                startY - radius,
                                startX + radius,
                                startY + radius
                            )

                            val topRight = RectF(
                                endX - radius,
                                startY - radius,
                                endX + radius,
                                startY + radius
                            )

                            val bottomLeft = RectF(
                                startX - radius,
                                endY - radius,
                                startX + radius,
                                endY + radius
                            )

                            val bottomRight = RectF(
                                endX - radius,
                                endY - radius,
                                endX + radius,
                                endY + radius
                            )

                            transformMatrix.mapRect(topLeft)
                            transformMatrix.mapRect(topRight)
                            transformMatrix.mapRect(bottomLeft)
                            transformMatrix.mapRect(bottomRight)

                            // Each corner action edits exactly the two coordinates that form that
                            // corner, as the matching ACTION_MOVE branches show.
                            if (topLeft.contains(x, y)) {
                                action = ShapeAction.SQUARE_TOP_LEFT
                                anchorX = startX
                                anchorY = startY
                            } else if (topRight.contains(x, y)) {
                                action = ShapeAction.SQUARE_TOP_RIGHT
                                anchorX = endX
                                anchorY = startY
                            } else if (bottomLeft.contains(x, y)) {
                                action = ShapeAction.SQUARE_BOTTOM_LEFT
                                anchorX = startX
                                anchorY = endY
                            } else if (bottomRight.contains(x, y)) {
                                action = ShapeAction.SQUARE_BOTTOM_RIGHT
                                anchorX = endX
                                anchorY = endY
                            } else if (rect.contains(pointMapped[0], pointMapped[1])) {
                                action = ShapeAction.MOVE

                                savedStartX = startX
                                savedStartY = startY

                                savedEndX = endX
                                savedEndY = endY

                                savedControlX = controlX
                                savedControlY = controlY

                                anchorX = pointMapped[0]
                                anchorY = pointMapped[1]
                            } else {
                                action = ShapeAction.OUTSIDE
                                touchDownTime = Calendar.getInstance().timeInMillis
                            }
                        }

                        "SHAPE_4", "SHAPE_7" -> {
                            // The midpoints of the bounding box's edges, which are where the oval
                            // touches its box.
                            val leftMid = PointF(startX, (startY + endY) / 2)
                            val topMid = PointF((startX + endX) / 2, startY)
                            val rightMid = PointF(endX, (startY + endY) / 2)
                            val bottomMid = PointF((startX + endX) / 2, endY)

                            val leftRect = RectF(
                                leftMid.x - radius,
                                leftMid.y - radius,
                                leftMid.x + radius,
                                leftMid.y + radius
                            )

                            val topRect = RectF(
                                topMid.x - radius,
                                topMid.y - radius,
                                topMid.x + radius,
                                topMid.y + radius
                            )

                            val rightRect = RectF(
                                rightMid.x - radius,
                                rightMid.y - radius,
                                rightMid.x + radius,
                                rightMid.y + radius
                            )

                            val bottomRect = RectF(
                                bottomMid.x - radius,
                                bottomMid.y - radius,
                                bottomMid.x + radius,
                                bottomMid.y + radius
                            )

                            transformMatrix.mapRect(leftRect)
                            transformMatrix.mapRect(topRect)
                            transformMatrix.mapRect(rightRect)
                            transformMatrix.mapRect(bottomRect)

                            // Each side handle later changes only one coordinate, so the oval
                            // stretches along one axis.
                            if (leftRect.contains(x, y)) {
                                action = ShapeAction.CIRCLE_LEFT
                                anchorX = leftMid.x
                                anchorY = leftMid.y
                            } else if (topRect.contains(x, y)) {
                                action = ShapeAction.CIRCLE_TOP
                                anchorX = topMid.x
                                anchorY = topMid.y
                            } else if (rightRect.contains(x, y)) {
                                action = ShapeAction.CIRCLE_RIGHT
                                anchorX = rightMid.x
                                anchorY = rightMid.y
                            } else if (bottomRect.contains(x, y)) {
                                action = ShapeAction.CIRCLE_BOTTOM
                                anchorX = bottomMid.x
                                anchorY = bottomMid.y
                            } else if (rect.contains(pointMapped[0], pointMapped[1])) {
                                action = ShapeAction.MOVE

                                savedStartX = startX
                                savedStartY = startY

                                savedEndX = endX
                                savedEndY = endY

                                savedControlX = controlX
                                savedControlY = controlY

                                anchorX = pointMapped[0]
                                anchorY = pointMapped[1]
                            } else {
                                action = ShapeAction.OUTSIDE
                                touchDownTime = Calendar.getInstance().timeInMillis
                            }
                        }


                        "SHAPE_5", "SHAPE_8" -> {
                            val start = RectF(
                                startX - radius,
                                startY - radius,
                                startX + radius,
                                startY + radius
                            )

                            val end = RectF(
                                endX - radius,
                                endY - radius,
                                endX + radius,
                                endY + radius
                            )

                            val center = RectF(
                                controlX - radius,
                                controlY - radius,
                                controlX + radius,
                                controlY + radius
                            )

                            transformMatrix.mapRect(start)
                            transformMatrix.mapRect(end)
                            transformMatrix.mapRect(center)

                            // Same priority as the curve: start, end, third vertex, then body.
                            if (start.contains(x, y)) {
                                action = ShapeAction.TRIANGLE_START
                                anchorX = startX
                                anchorY = startY
                            } else if (end.contains(x, y)) {
                                action = ShapeAction.TRIANGLE_END
                                anchorX = endX
                                anchorY = endY
                            } else if (center.contains(x, y)) {
                                action = ShapeAction.TRIANGLE_CENTER
                                anchorX = controlX
                                anchorY = controlY
                            } else if (rect.contains(pointMapped[0], pointMapped[1])) {
                                action = ShapeAction.MOVE

                                savedStartX = startX
                                savedStartY = startY

                                savedEndX = endX
                                savedEndY = endY

                                savedControlX = controlX
                                savedControlY = controlY

                                anchorX = pointMapped[0]
                                anchorY = pointMapped[1]
                            } else {
                                action = ShapeAction.OUTSIDE
                                touchDownTime = Calendar.getInstance().timeInMillis
                            }
                        }
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val pointMapped = floatArrayOf(event.x, event.y)
                val invertMatrix = Matrix()
                transformMatrix.invert(invertMatrix)
                invertMatrix.mapPoints(pointMapped)

                // For handles this is finger minus handle position. For MOVE it is the finger's
                // shift since touch down.
                val dx = pointMapped[0] - anchorX
                val dy = pointMapped[1] - anchorY

                when (action) {
                    ShapeAction.DRAW -> {
                        endX = pointMapped[0]
                        endY = pointMapped[1]

                        // Once set, onDraw shows the preview and ACTION_UP may commit the drag.
                        previewActive = true

                        if (shapeData.shapeId == "SHAPE_2") {
                            val width = 200.0f
                            val start = PointF(startX, startY)
                            val end = PointF(endX, endY)

                            // The distance passed is 200 divided by the zoom. At scale 2 that is
                            // 100 shape units, which maps back to 200 screen px under uniform
                            // scale.
                            val point = ProjectUtils.perpendicularPoint(start, end, width / getScaleMatrix())

                            controlX = point.x
                            controlY = point.y
                        } else if (shapeData.shapeId == "SHAPE_5" || shapeData.shapeId == "SHAPE_8") {
                            val width = 300.0f
                            val start = PointF(startX, startY)
                            val end = PointF(endX, endY)

                            // Same as the curve but with 300. The result becomes the triangle's
                            // third vertex.
                            val point = ProjectUtils.perpendicularPoint(start, end, width / getScaleMatrix())

                            controlX = point.x
                            controlY = point.y
                        } else {
                            // Shapes without a control point keep it at 0, so later MOVE shifts of
                            // it have no visible effect.
                            controlX = 0.0f
                            controlY = 0.0f
                        }
                    }

                    // Every handle branch sets its coordinates to anchor plus offset, which is the
                    // mapped finger position.
                    ShapeAction.LINE_START -> {
                        startX = anchorX + dx
                        startY = anchorY + dy
                    }

                    ShapeAction.LINE_END -> {
                        endX = anchorX + dx
                        endY = anchorY + dy
                    }

                    ShapeAction.CURVES_CENTER -> {
                        controlX = anchorX + dx
                        controlY = anchorY + dy
                    }

                    ShapeAction.CURVES_START -> {
                        startX = anchorX + dx
                        startY = anchorY + dy
                    }

                    ShapeAction.CURVES_END -> {
                        endX = anchorX + dx
                        endY = anchorY + dy
                    }

                    ShapeAction.SQUARE_TOP_LEFT -> {
                        startX = anchorX + dx
                        startY = anchorY + dy
                    }

                    // Top-right is (endX, startY), so dragging it changes endX and startY and
                    // leaves the opposite corner fixed.
                    ShapeAction.SQUARE_TOP_RIGHT -> {
                        endX = anchorX + dx
                        startY = anchorY + dy
                    }

                    ShapeAction.SQUARE_BOTTOM_LEFT -> {
                        startX = anchorX + dx
                        endY = anchorY + dy
                    }

                    ShapeAction.SQUARE_BOTTOM_RIGHT -> {
                        endX = anchorX + dx
                        endY = anchorY + dy
                    }

                    // Side handles of the oval move one edge of its bounding box, so the opposite
                    // side stays put.
                    ShapeAction.CIRCLE_LEFT -> {
                        startX = anchorX + dx
                    }

                    ShapeAction.CIRCLE_RIGHT -> {
                        endX = anchorX + dx
                    }

                    ShapeAction.CIRCLE_TOP -> {
                        startY = anchorY + dy
                    }

                    ShapeAction.CIRCLE_BOTTOM -> {
                        endY = anchorY + dy
                    }

                    ShapeAction.TRIANGLE_START -> {
                        startX = anchorX + dx
                        startY = anchorY + dy
                    }

                    ShapeAction.TRIANGLE_END -> {
                        endX = anchorX + dx
                        endY = anchorY + dy
                    }

                    ShapeAction.TRIANGLE_CENTER -> {
                        controlX = anchorX + dx
                        controlY = anchorY + dy
                    }

                    ShapeAction.MOVE -> {
                        // Offsets go onto the snapshot from touch down, so the whole shape keeps
                        // its form while following the finger.
                        startX = savedStartX + dx
                        startY = savedStartY + dy

                        endX = savedEndX + dx
                        endY = savedEndY + dy

                        controlX = savedControlX + dx
                        controlY = savedControlY + dy
                    }

                    else -> {}
                }

                // Redraws on every move, even for NONE, ZOOM or OUTSIDE, which change no geometry.
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                val x = event.x
                val y = event.y

                // A tap counts as quick when down and up are at most 500 ms apart.
                val endTouchTime = Calendar.getInstance().timeInMillis

                // A quick tap outside the shape commits it as an image (touchDownTime is only set
                // by such a tap, so a new shape drawn soon after one is not taken for it)
                if (action == ShapeAction.OUTSIDE && endTouchTime - touchDownTime <= 500) {
                    // The export runs before reset, so the bitmap is drawn from the current
                    // coordinates. Swapping the two would export an empty shape.
                    exportBitmap { bitmap -> onExportImage?.invoke(bitmap) }
                    // reset clears previewActive before the redraw, so the next onDraw paints
                    // nothing.
                    reset()
                    invalidate()
                }

                else {

                    // A long press outside also ends up here. It clears the action and keeps the
                    // shape.
                    if (action == ShapeAction.DRAW && previewActive) {
                        // A drag that never moved has previewActive false and commits nothing.
                        onUpdateStatusShape?.invoke(true)
                        // Only these four ids report a size; SHAPE_5 to SHAPE_8 commit without it.
                        if (shapeData.shapeId == "SHAPE_1" ||
                            shapeData.shapeId == "SHAPE_2" ||
                            shapeData.shapeId == "SHAPE_3" ||
                            shapeData.shapeId == "SHAPE_4"
                        )
                            onUpdateShapeSize?.invoke(shapePaint.strokeWidth.toInt())
                        // From now on, ACTION_DOWN hit-tests this shape instead of starting a new
                        // one.
                        hasShape = true
                    }
                    // Clearing the action stops further ACTION_MOVE events from editing the shape
                    // until the next touch down.
                    action = ShapeAction.NONE
                }
            }


            // A second finger switches the gesture to zoom.
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Zeroing the timestamp keeps the later ACTION_UP from being read as a quick tap.
                touchDownTime = 0
                // ZOOM has no branch in ACTION_MOVE, so the shape stays frozen for the rest of
                // this gesture.
                action = ShapeAction.ZOOM
                // A shape still being drawn is thrown away. A committed shape is kept as it is.
                if(!hasShape)
                {
                    previewActive = false
                    startX = 0.0f
                    startY = 0.0f
                    endX = 0.0f
                    endY = 0.0f
                    controlX = 0.0f
                    controlY = 0.0f
                    invalidate()
                }

            }

            else -> return
        }
    }

    /**
     * Clears the geometry and flags and reports false through onUpdateStatusShape. It does not
     * redraw, so callers call invalidate. shapePaint's width and shapeData are left unchanged.
     */
    fun reset() {
        action = ShapeAction.NONE
        hasShape = false

        startX = 0.0f
        startY = 0.0f

        endX = 0.0f
        endY = 0.0f

        controlX = 0.0f

        previewActive = false

        onUpdateStatusShape?.invoke(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is painted until a drag has moved at least once.
        if (previewActive) {
            // The canvas area in screen pixels, used to clip the shape stroke.
            val rectMapped = RectF(ProjectUtils.canvasBounds)
            transformMatrix.mapRect(rectMapped)

            // Every branch's restore pops this layer, which removes its clip and matrix. The shape
            // stroke is clipped to the canvas area, and the outline and handles drawn afterwards
            // are not.
            canvas.saveLayer(null, Paint())
            canvas.clipRect(rectMapped)

            when (shapeData.shapeId) {
                "SHAPE_1" -> {
                    // Shape coordinates are drawn through transformMatrix, so shapePaint's stroke
                    // width is scaled by the zoom.
                    canvas.setMatrix(transformMatrix)
                    canvas.drawLine(
                        startX,
                        startY,
                        endX,
                        endY,
                        shapePaint
                    )
                    // From here on, drawing is in screen pixels with no clip.
                    canvas.restore()

                    val start = floatArrayOf(startX, startY)
                    val end = floatArrayOf(endX, endY)

                    // Maps the endpoints to screen pixels so the overlay and handles line up with
                    // the transformed shape.
                    transformMatrix.mapPoints(start)
                    transformMatrix.mapPoints(end)

                    canvas.drawLine(
                        start[0],
                        start[1],
                        end[0],
                        end[1],
                        outlinePaint
                    )
                    // Each handle gets a solid dot and a dashed circle of hitRadius. The touch
                    // test itself uses a square of side 2·hitRadius around the same point.
                    canvas.drawCircle(start[0], start[1], handleRadius, handlePaint)
                    canvas.drawCircle(start[0], start[1], hitRadius, guidePaint)
                    canvas.drawCircle(end[0], end[1], handleRadius, handlePaint)
                    canvas.drawCircle(end[0], end[1], hitRadius, guidePaint)
                }

                "SHAPE_2" -> {
                    canvas.setMatrix(transformMatrix)

                    val start = PointF(startX, startY)
                    val end = PointF(endX, endY)
                    val control = PointF(controlX, controlY)

                    val path = Path()
                    path.moveTo(start.x, start.y)
                    path.quadTo(
                        2 * controlX - 0.5f * startX - 0.5f * endX,
                        2 * controlY - 0.5f * startY - 0.5f * endY,
                        end.x, end.y
                    )

                    canvas.drawPath(path, shapePaint)
                    canvas.restore()

                    val pointStart = floatArrayOf(startX, startY)
                    val pointEnd = floatArrayOf(endX, endY)
                    val pointCenter = floatArrayOf(control.x, control.y)

                    transformMatrix.mapPoints(pointStart)
                    transformMatrix.mapPoints(pointEnd)
                    transformMatrix.mapPoints(pointCenter)

                    // A transformed copy lets the dashed outline follow the curve while staying 5
                    // px wide on screen.
                    val transformedPath = Path(path)
                    transformedPath.transform(transformMatrix)

                    canvas.drawPath(transformedPath, outlinePaint)
                    canvas.drawCircle(pointStart[0], pointStart[1], handleRadius, handlePaint)
                    canvas.drawCircle(pointStart[0], pointStart[1], hitRadius, guidePaint)
                    canvas.drawCircle(pointEnd[0], pointEnd[1], handleRadius, handlePaint)
                    canvas.drawCircle(pointEnd[0], pointEnd[1], hitRadius, guidePaint)
                    canvas.drawCircle(pointCenter[0], pointCenter[1], handleRadius, handlePaint)
                    canvas.drawCircle(pointCenter[0], pointCenter[1], hitRadius, guidePaint)
                }

                "SHAPE_3", "SHAPE_6" -> {
                    canvas.setMatrix(transformMatrix)
                    canvas.drawRect(startX, startY, endX, endY, shapePaint)
                    canvas.restore()

                    val start = floatArrayOf(startX, startY)
                    val end = floatArrayOf(endX, endY)

                    transformMatrix.mapPoints(start)
                    transformMatrix.mapPoints(end)

                    // The overlay is drawn from the two mapped corners.
                    canvas.drawRect(start[0], start[1], end[0], end[1], outlinePaint)
                    canvas.drawCircle(start[0], start[1], handleRadius, handlePaint)
                    canvas.drawCircle(start[0], start[1], hitRadius, guidePaint)
                    canvas.drawCircle(end[0], end[1], handleRadius, handlePaint)
                    canvas.drawCircle(end[0], end[1], hitRadius, guidePaint)
                    // The other two corners, (start.x, end.y) and (end.x, start.y), match the hit
                    // boxes for bottom-left and top-right.
                    canvas.drawCircle(start[0], end[1], handleRadius, handlePaint)
                    canvas.drawCircle(start[0], end[1], hitRadius, guidePaint)
                    canvas.drawCircle(end[0], start[1], handleRadius, handlePaint)
                    canvas.drawCircle(end[0], start[1], hitRadius, guidePaint)
                }

                "SHAPE_4", "SHAPE_7" -> {
                    canvas.setMatrix(transformMatrix)
                    canvas.drawOval(startX, startY, endX, endY, shapePaint)
                    canvas.restore()

                    val start = floatArrayOf(startX, startY)
                    val end = floatArrayOf(endX, endY)

                    transformMatrix.mapPoints(start)
                    transformMatrix.mapPoints(end)

                    canvas.drawOval(start[0], start[1], end[0], end[1], outlinePaint)

                    // Edge midpoints of the mapped box. Under scale and translation they match the
                    // centres of the mapped hit boxes.
                    val leftPoint = PointF(start[0], (start[1] + end[1]) / 2)
                    val topPoint = PointF((start[0] + end[0]) / 2, start[1])
                    val rightPoint = PointF(end[0], (start[1] + end[1]) / 2)
                    val bottomPoint = PointF((start[0] + end[0]) / 2, end[1])

                    canvas.drawCircle(leftPoint.x, leftPoint.y, handleRadius, handlePaint)
                    canvas.drawCircle(leftPoint.x, leftPoint.y, hitRadius, guidePaint)

                    canvas.drawCircle(topPoint.x, topPoint.y, handleRadius, handlePaint)
                    canvas.drawCircle(topPoint.x, topPoint.y, hitRadius, guidePaint)

                    canvas.drawCircle(rightPoint.x, rightPoint.y, handleRadius, handlePaint)
                    canvas.drawCircle(rightPoint.x, rightPoint.y, hitRadius, guidePaint)

                    canvas.drawCircle(bottomPoint.x, bottomPoint.y, handleRadius, handlePaint)
                    canvas.drawCircle(bottomPoint.x, bottomPoint.y, hitRadius, guidePaint)
                }

                "SHAPE_5", "SHAPE_8" -> {
                    val start = PointF(startX, startY)
                    val end = PointF(endX, endY)
                    val center = PointF(controlX, controlY)

                    // The path is built in shape coordinates before setMatrix, so the same path
                    // serves both the scaled stroke and the copy transformed below.
                    val path = Path()
                    path.moveTo(start.x, start.y)
                    path.lineTo(end.x, end.y)
                    path.lineTo(center.x, center.y)
                    path.lineTo(start.x, start.y)

                    canvas.setMatrix(transformMatrix)
                    canvas.drawPath(path, shapePaint)
                    canvas.restore()

                    val pointStart = floatArrayOf(startX, startY)
                    val pointEnd = floatArrayOf(endX, endY)
                    val pointCenter = floatArrayOf(center.x, center.y)

                    transformMatrix.mapPoints(pointStart)
                    transformMatrix.mapPoints(pointEnd)
                    transformMatrix.mapPoints(pointCenter)

                    val transformedPath = Path(path)
                    transformedPath.transform(transformMatrix)

                    canvas.drawPath(transformedPath, outlinePaint)
                    canvas.drawCircle(pointStart[0], pointStart[1], handleRadius, handlePaint)
                    canvas.drawCircle(pointStart[0], pointStart[1], hitRadius, guidePaint)
                    canvas.drawCircle(pointEnd[0], pointEnd[1], handleRadius, handlePaint)
                    canvas.drawCircle(pointEnd[0], pointEnd[1], hitRadius, guidePaint)
                    canvas.drawCircle(pointCenter[0], pointCenter[1], handleRadius, handlePaint)
                    canvas.drawCircle(pointCenter[0], pointCenter[1], hitRadius, guidePaint)
                }

                else -> {
                    // The fallback sets no matrix and draws the raw coordinates, limited only by
                    // the clip on the layer.
                    canvas.drawLine(
                        startX,
                        startY,
                        endX,
                        endY,
                        shapePaint
                    )
                    canvas.restore()
                }
            }
        }

    }

    /**
     * Sets only the flag, leaving the coordinates and previewActive unchanged. Setting true with
     * no drawn shape makes the next ACTION_DOWN hit-test against whatever coordinates are stored.
     */
    fun setShape(value: Boolean) {
        this.hasShape = value
    }

}
