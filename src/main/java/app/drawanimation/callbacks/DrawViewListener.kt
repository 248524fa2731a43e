/*
 * Routes one untyped argument to a behaviour of a LayoutDrawView that is chosen by a case index
 * fixed at construction. Most indices cast the argument to the type they expect and hand it to a
 * nullable callback on the view. Index 8 pushes one canvas matrix into every page and overlay.
 * Index 9 handles touch events: it either transforms the frame-select box (rotate, drag, edge
 * resize, corner resize) or routes the event to the current page or to the palette. Indices 10 to
 * 12 write a matrix or rect into whichever layer of the current page is active. Box gestures share
 * state on frameSelectView across events: ACTION_DOWN picks actionMode and records start points
 * and snapshots, ACTION_MOVE rebuilds the box from those snapshots, and ACTION_UP resets the mode
 * and commits the rect.
 */
package app.drawanimation.callbacks

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.MatrixData
import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView
import com.caldadex.drawanimation.utils.ActionMode
import com.caldadex.drawanimation.utils.ToolType
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min
import util.distance

/**
 * Each instance is bound to a single caseIndex, so one class can serve as many callbacks that take
 * different argument types. Nothing checks the argument before the cast. A value of the wrong type
 * for the index, or a null where a non-null cast is made, throws at the cast instead of being
 * ignored.
 */
class DrawViewListener(private val view: LayoutDrawView, private val caseIndex: Int) : (Any?) -> Unit {
    /**
     * Dispatches on caseIndex only. Any index outside 0 to 28 falls to the final else branch,
     * which treats the argument as an Int shape size.
     */
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                // Indices 0, 13 and 23 all forward a Boolean to onCancelImage in the same way. If
                // the callback is null, the safe call makes the case a no-op, but the cast has
                // already run.
                view.onCancelImage?.invoke(p1 as Boolean)
            }

            1 -> {
                // Indices 1, 18 and 28 share this behaviour and forward a Boolean to
                // onUpdateStatusShape.
                view.onUpdateStatusShape?.invoke(p1 as Boolean)
            }

            2 -> {
                // Indices 2 and 19, and every unlisted index, forward an Int to onUpdateShapeSize.
                view.onUpdateShapeSize?.invoke(p1 as Int)
            }

            3 -> {
                // Indices 3 and 20 both pass the bitmap on to onScissorBitmap unchanged.
                view.onScissorBitmap?.invoke(p1 as Bitmap)
            }

            4 -> {
                // Indices 4 and 21 only replace the bounds on frameSelectView. Unlike index 5,
                // they do not call showFrameSelect or touch frameSelectCallbackEnabled.
                view.frameSelectView.setRectBounds(p1 as RectF)
            }

            5 -> {
                // Indices 5 and 22 run three steps in this order: clear
                // frameSelectCallbackEnabled, show the frame, then load the rect and matrices. The
                // flag is therefore already false when showFrameSelect and setRectAndMatrices run.
                view.frameSelectCallbackEnabled = false
                view.showFrameSelect()
                view.frameSelectView.setRectAndMatrices(p1 as RectF)
            }

            6 -> {
                // The end colour is reported before resetPaletteColor runs, so the callback
                // receives exactly the Int passed in, whatever the reset does to the palette.
                view.onUpdateEndPaletteColor?.invoke(p1 as Int)
                view.resetPaletteColor()
            }

            7 -> {
                view.onPaletteColor?.invoke(p1 as Int)
            }

            8 -> {
                // One Matrix is fanned out to every page and to five overlay views. Matrix.set
                // copies the values, so each overlay keeps its own matrix, and later changes to
                // the argument do not reach those overlays. Each overlay is invalidated so it
                // redraws with the new transform. The boundsMatrix set on frameSelectView here is
                // the base transform that the touch maths in index 9 starts from.
                val matrix = p1 as Matrix
                view.listPageView.forEach { page ->
                    page.setCanvasMatrix(matrix)
                }
                view.previewBrushSizeView.apply {
                    canvasMatrix.set(matrix)
                    invalidate()
                }
                view.layoutBackground0.apply {
                    transformMatrix.set(matrix)
                    invalidate()
                }
                view.layoutBackground.apply {
                    transformMatrix.set(matrix)
                    invalidate()
                }
                view.layerGridView.apply {
                    mMatrix.set(matrix)
                    invalidate()
                }
                view.frameSelectView.apply {
                    boundsMatrix.set(matrix)
                    invalidate()
                }
            }

            9 -> {
                // The argument must be a MotionEvent. isDrawing decides between manipulating the
                // frame-select box and normal routing to the current page or the palette.
                val event = p1 as MotionEvent
                if (view.isDrawing) {
                    val tb = view.frameSelectView
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            val x = event.x
                            val y = event.y
                            // The canvas scale is read from MSCALE_X and MSCALE_Y of boundsMatrix.
                            // These slots equal the zoom factor only while the canvas matrix has
                            // no rotation or skew.
                            val vals = FloatArray(9).also { tb.boundsMatrix.getValues(it) }
                            val canvasScaleX = vals[Matrix.MSCALE_X]
                            val canvasScaleY = vals[Matrix.MSCALE_Y]

                            // build the rect→view mapping
                            val mapping = Matrix(tb.boundsMatrix).apply {
                                // The box mapping is built in this order: the canvas matrix, then
                                // the object translation, then the object scale, then the object
                                // rotation. The translation is stored in canvas units, so it is
                                // multiplied by the canvas scale before being post-applied in view
                                // pixels. For example, translateX 50 at canvas scale 2 shifts the
                                // box 100 px.
                                postTranslate(
                                    tb.drawMatrixData.translateX * canvasScaleX,
                                    tb.drawMatrixData.translateY * canvasScaleY
                                )
                                // postScale has no pivot, so it scales about the view origin
                                // (0,0). That means it also scales the translation applied just
                                // before it.
                                postScale(tb.drawMatrixData.scaleX, tb.drawMatrixData.scaleY)
                                // The rotation pivot is the centre of initialRect, not of
                                // rectBounds, pushed through the matrix built so far. The rotation
                                // therefore turns about where that centre lands on screen after
                                // the translation and scale.
                                val cent = floatArrayOf(
                                    tb.initialRect.centerX(),
                                    tb.initialRect.centerY()
                                )
                                mapPoints(cent)
                                postRotate(tb.drawMatrixData.rotate, cent[0], cent[1])
                            }
                            // If mapping cannot be inverted, for example when an object scale is
                            // 0, invert returns false and leaves invMap as identity. In that case
                            // local simply equals the raw touch point.
                            val invMap = Matrix().apply { mapping.invert(this) }
                            // local is the touch expressed in the same coordinate space as
                            // rectBounds. The resize branches store it as the start point, and the
                            // drag branch uses it for its inside test.
                            val local = floatArrayOf(x, y).also { invMap.mapPoints(it) }

                            // helper to map a local rect into view coords
                            fun mapRectFull(r: RectF) = RectF(r).also { mapping.mapRect(it) }

                            // mapRect returns the axis-aligned bounding box of the mapped rect, so
                            // under rotation mappedBounds is larger than the box. Its centre still
                            // equals the mapped centre of rectBounds, because a mapped rectangle
                            // is symmetric about its own centre.
                            val mappedBounds = mapRectFull(tb.rectBounds)

                            // hot zones around the bounds
                            val radPx = 40f
                            // The handle sizes are set in local units so that their on-screen size
                            // stays under control. After mapping, r becomes 40 × canvasScale px.
                            // arPx becomes 120 × object scaleY px. Example: canvas scale 2 with
                            // object scale 1.5 on both axes gives r ≈ 26.7 local and a half-size
                            // of ≈ 80 px. The same values give arPx = 60 local, so the rotate
                            // anchor sits ≈ 180 px above the top edge.
                            val arPx = 120 / canvasScaleX
                            val r = radPx / tb.drawMatrixData.scaleX
                            // The rotate handle sits on the vertical centre line, arPx local units
                            // above the top edge.
                            val anchor = PointF(tb.rectBounds.centerX(), tb.rectBounds.top - arPx)

                            // original local‐space hot rects
                            val rotLocalHot = RectF(
                                anchor.x - r, anchor.y - r, anchor.x + r, anchor.y + r
                            )
                            // Each edge zone is a 2r square centred on an edge midpoint. Half of
                            // each square lies inside the box, so a touch just inside an edge
                            // counts as a resize before it can count as a drag.
                            val topLocalHot = RectF(
                                tb.rectBounds.centerX() - r,
                                tb.rectBounds.top - r,
                                tb.rectBounds.centerX() + r,
                                tb.rectBounds.top + r
                            )
                            val botLocalHot = RectF(
                                tb.rectBounds.centerX() - r,
                                tb.rectBounds.bottom - r,
                                tb.rectBounds.centerX() + r,
                                tb.rectBounds.bottom + r
                            )
                            val leftLocalHot = RectF(
                                tb.rectBounds.left - r,
                                tb.rectBounds.centerY() - r,
                                tb.rectBounds.left + r,
                                tb.rectBounds.centerY() + r
                            )
                            val rightLocalHot = RectF(
                                tb.rectBounds.right - r,
                                tb.rectBounds.centerY() - r,
                                tb.rectBounds.right + r,
                                tb.rectBounds.centerY() + r
                            )
                            // The corner zones are 2r squares centred on the four corners. On a
                            // small box they overlap the edge zones, and the nearest-centre test
                            // below decides between them.
                            val tlLocalHot = RectF(
                                tb.rectBounds.left - r,
                                tb.rectBounds.top - r,
                                tb.rectBounds.left + r,
                                tb.rectBounds.top + r
                            )
                            val trLocalHot = RectF(
                                tb.rectBounds.right - r,
                                tb.rectBounds.top - r,
                                tb.rectBounds.right + r,
                                tb.rectBounds.top + r
                            )
                            val blLocalHot = RectF(
                                tb.rectBounds.left - r,
                                tb.rectBounds.bottom - r,
                                tb.rectBounds.left + r,
                                tb.rectBounds.bottom + r
                            )
                            val brLocalHot = RectF(
                                tb.rectBounds.right - r,
                                tb.rectBounds.bottom - r,
                                tb.rectBounds.right + r,
                                tb.rectBounds.bottom + r
                            )

                            // map every hot‐rect into view coords
                            val rotateRectFull = mapRectFull(rotLocalHot)
                            // The mapped zones are axis-aligned bounds, so rotation enlarges them.
                            // At 45° a square's bounds grow by a factor of about 1.41, which
                            // widens each handle's catch area.
                            val topRectFull = mapRectFull(topLocalHot)
                            val bottomRectFull = mapRectFull(botLocalHot)
                            val leftRectFull = mapRectFull(leftLocalHot)
                            val rightRectFull = mapRectFull(rightLocalHot)
                            val topLeftRectFull = mapRectFull(tlLocalHot)
                            val topRightRectFull = mapRectFull(trLocalHot)
                            val bottomLeftRectFull = mapRectFull(blLocalHot)
                            val bottomRightRectFull = mapRectFull(brLocalHot)

                            // compute distances from touch to each hot‐rect center
                            val dRotateCenter = distance(
                                rotateRectFull.centerX(), rotateRectFull.centerY(), x, y
                            )
                            // All distances are measured in screen pixels from the raw touch to
                            // each mapped zone centre. They break ties where two zones overlap the
                            // touch.
                            val dTopResizeCenter = distance(
                                topRectFull.centerX(), topRectFull.centerY(), x, y
                            )
                            val dLeftResizeCenter = distance(
                                leftRectFull.centerX(), leftRectFull.centerY(), x, y
                            )
                            val dRightResizeCenter = distance(
                                rightRectFull.centerX(), rightRectFull.centerY(), x, y
                            )
                            val dBottomResizeCenter = distance(
                                bottomRectFull.centerX(), bottomRectFull.centerY(), x, y
                            )
                            val dTopLeftResizeCenter = distance(
                                topLeftRectFull.centerX(), topLeftRectFull.centerY(), x, y
                            )
                            val dTopRightResizeCenter = distance(
                                topRightRectFull.centerX(), topRightRectFull.centerY(), x, y
                            )
                            val dBottomLeftResizeCenter = distance(
                                bottomLeftRectFull.centerX(), bottomLeftRectFull.centerY(), x, y
                            )
                            val dBottomRightResizeCenter = distance(
                                bottomRightRectFull.centerX(), bottomRightRectFull.centerY(), x, y
                            )

                            // find which hot‐zone is closest
                            val arr = arrayOf(
                                dRotateCenter,
                                dTopResizeCenter,
                                dLeftResizeCenter,
                                dRightResizeCenter,
                                dBottomResizeCenter,
                                dTopLeftResizeCenter,
                                dTopRightResizeCenter,
                                dBottomLeftResizeCenter,
                                dBottomRightResizeCenter
                            )
                            // arr always holds nine values, so min() cannot fail on empty input.
                            // The matching distance is the same Float object that went into arr,
                            // so the equality tests below compare it exactly with no rounding
                            // tolerance.
                            val minVal = arr.toList().min()

                            // Branch order matters. The nine handles are checked first, then the
                            // box interior, then outside. A handle wins only if its zone contains
                            // the touch and its centre is the nearest of all nine. If a touch lies
                            // inside one zone but is nearer another handle's centre whose zone
                            // misses it, no handle matches and the interior test decides. On equal
                            // distances the earlier branch wins.
                            when {
                                // 1) rotate handle
                                rotateRectFull.contains(x, y) && minVal == dRotateCenter -> {
                                    // Rotate and drag keep a snapshot of the starting matrix data.
                                    // ACTION_MOVE rebuilds drawMatrixData from this snapshot on
                                    // every event, so increments do not compound across move
                                    // events.
                                    tb.liveMatrixData = tb.drawMatrixData.copy()
                                    tb.touchStartX = x
                                    tb.touchStartY = y
                                    // tempPoint is the box's on-screen centre. ROTATE measures
                                    // both the start angle and every later angle around this fixed
                                    // point.
                                    tb.tempPoint = PointF(mappedBounds.centerX(), mappedBounds.centerY())
                                    distance(
                                        tb.tempPoint.x, tb.tempPoint.y, tb.touchStartX, tb.touchStartY
                                    )
                                    // The start angle is atan2(cy − y, cx − x) in degrees, in the
                                    // range (−180, 180]. Example: a touch straight above the
                                    // centre on screen (smaller y) gives cy − y > 0 and cx − x =
                                    // 0, so the offset is 90°.
                                    tb.rotateOffset = Math.toDegrees(
                                        Math.atan2(
                                            (tb.tempPoint.y - y).toDouble(),
                                            (tb.tempPoint.x - x).toDouble()
                                        )
                                    ).toFloat()
                                    // Rotate and drag store the raw screen touch in touchStartX
                                    // and touchStartY. All resize branches store the local touch
                                    // there instead, and ACTION_MOVE relies on that difference.
                                    tb.actionMode = ActionMode.ROTATE
                                    Log.d("TAG", "touchStart: rectRotate")
                                }

                                topRectFull.contains(x, y) && minVal == dTopResizeCenter -> {
                                    // Resize keeps the start point in local coordinates and
                                    // snapshots rectBounds into initialRect. Each move then resets
                                    // rectBounds from this snapshot and applies the total offset.
                                    tb.touchStartX = local[0]; tb.touchStartY = local[1]
                                    tb.initialRect.set(tb.rectBounds)
                                    tb.actionMode = ActionMode.RESIZE_TOP
                                }

                                bottomRectFull.contains(x, y) && minVal == dBottomResizeCenter -> {
                                    tb.touchStartX = local[0]; tb.touchStartY = local[1]
                                    tb.initialRect.set(tb.rectBounds)
                                    tb.actionMode = ActionMode.RESIZE_BOTTOM
                                }

                                leftRectFull.contains(x, y) && minVal == dLeftResizeCenter -> {
                                    tb.touchStartX = local[0]; tb.touchStartY = local[1]
                                    tb.initialRect.set(tb.rectBounds)
                                    tb.actionMode = ActionMode.RESIZE_LEFT
                                }

                                rightRectFull.contains(x, y) && minVal == dRightResizeCenter -> {
                                    tb.touchStartX = local[0]; tb.touchStartY = local[1]
                                    tb.initialRect.set(tb.rectBounds)
                                    tb.actionMode = ActionMode.RESIZE_RIGHT
                                }

                                topLeftRectFull.contains(x, y) && minVal == dTopLeftResizeCenter -> {
                                    tb.touchStartX = local[0]; tb.touchStartY = local[1]
                                    tb.initialRect.set(tb.rectBounds)
                                    tb.actionMode = ActionMode.RESIZE_TOP_LEFT
                                }

                                topRightRectFull.contains(x, y) && minVal == dTopRightResizeCenter -> {
                                    tb.touchStartX = local[0]; tb.touchStartY = local[1]
                                    tb.initialRect.set(tb.rectBounds)
                                    tb.actionMode = ActionMode.RESIZE_TOP_RIGHT
                                }

                                bottomLeftRectFull.contains(x, y) && minVal == dBottomLeftResizeCenter -> {
                                    tb.touchStartX = local[0]; tb.touchStartY = local[1]
                                    tb.initialRect.set(tb.rectBounds)
                                    tb.actionMode = ActionMode.RESIZE_BOTTOM_LEFT
                                }

                                bottomRightRectFull.contains(x, y) && minVal == dBottomRightResizeCenter -> {
                                    tb.touchStartX = local[0]; tb.touchStartY = local[1]
                                    tb.initialRect.set(tb.rectBounds)
                                    tb.actionMode = ActionMode.RESIZE_BOTTOM_RIGHT
                                }
                                // 2) inside main area? → DRAG
                                tb.rectBounds.contains(local[0], local[1]) -> {
                                    // Drag also records downTime, so that ACTION_UP can tell a
                                    // short tap from a drag.
                                    tb.liveMatrixData = tb.drawMatrixData.copy()
                                    tb.touchStartX = x
                                    tb.touchStartY = y
                                    tb.actionMode = ActionMode.DRAG
                                    tb.downTime = Calendar.getInstance().timeInMillis
                                }

                                else -> {
                                    // outside any handle or rect → track for “outside” logic
                                    tb.downTime = Calendar.getInstance().timeInMillis
                                    // OUTSIDE makes no change to the box. It only lets ACTION_UP
                                    // fire onTouchOutObject for a short tap.
                                    tb.actionMode = ActionMode.OUTSIDE
                                }
                            }
                            // Redraws the box after every down event, even when only actionMode or
                            // timestamps changed.
                            tb.invalidate()
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val rawX = event.x
                            val rawY = event.y
                            val vals = FloatArray(9).also { tb.boundsMatrix.getValues(it) }
                            // Only MSCALE_X is kept as canvasScale. It divides both drag deltas
                            // below, while the Y translation in the mapping uses MSCALE_Y.
                            val canvasScale = vals[Matrix.MSCALE_X]

                            // inverse mapping → `local[0], local[1]`
                            val mappingMatrix = Matrix(tb.boundsMatrix).apply {
                                // The mapping is rebuilt the same way as on ACTION_DOWN. During a
                                // resize, drawMatrixData and initialRect do not change, so local
                                // coordinates here are in the same space as the stored start
                                // point.
                                postTranslate(
                                    tb.drawMatrixData.translateX * canvasScale,
                                    tb.drawMatrixData.translateY * vals[Matrix.MSCALE_Y]
                                )
                                postScale(tb.drawMatrixData.scaleX, tb.drawMatrixData.scaleY)
                                val pivot = floatArrayOf(
                                    tb.initialRect.centerX(), tb.initialRect.centerY()
                                )
                                mapPoints(pivot)
                                postRotate(tb.drawMatrixData.rotate, pivot[0], pivot[1])
                            }
                            val invMapping = Matrix().also { mappingMatrix.invert(it) }
                            val local = floatArrayOf(rawX, rawY).also { invMapping.mapPoints(it) }

                            // compute full screen‐space dx/dy (never clamped)
                            val screenDX = rawX - tb.touchStartX
                            // The screen deltas are meaningful only for ROTATE and DRAG, whose
                            // start point is in raw screen coordinates.
                            val screenDY = rawY - tb.touchStartY

                            // variables for local space
                            val dx = local[0] - tb.touchStartX
                            // The local deltas are meaningful only for the resize modes, whose
                            // start point was stored in local coordinates.
                            val dy = local[1] - tb.touchStartY

                            // NONE and OUTSIDE fall to the empty else branch, so moves after a
                            // second finger or outside the box leave the box unchanged.
                            when (tb.actionMode) {

                                // The current angle uses the same atan2 form and centre as the
                                // start offset, so the difference between them is the angle swept
                                // by the finger.
                                ActionMode.ROTATE -> {
                                    // compute screen‐space angle relative to tb.tempPoint center
                                    val angleNow = Math.toDegrees(
                                        Math.atan2(
                                            (tb.tempPoint.y - rawY).toDouble(),
                                            (tb.tempPoint.x - rawX).toDouble()
                                        )
                                    ).toFloat()

                                    // new rotation = start angle + angleNow - offset
                                    tb.drawMatrixData = tb.liveMatrixData.copy()
                                    // The new rotation is the start rotation plus the swept angle.
                                    // Example: start 10°, offset 90°, angleNow 120° gives 40°. The
                                    // value is not normalised, so it can drift past ±360 over
                                    // repeated gestures.
                                    tb.drawMatrixData.rotate += (angleNow - tb.rotateOffset)
                                    // The value is formatted with one decimal and a degree sign,
                                    // for example "40.0˚". String.format uses the default locale,
                                    // so some locales show a comma as the decimal separator.
                                    tb.textValue = "%.1f".format(
                                        if (tb.drawMatrixData.rotate > 0f || tb.drawMatrixData.rotate > -180f) tb.drawMatrixData.rotate else tb.drawMatrixData.rotate + 360
                                    ) + "˚"
                                    tb.onUpdateMatrixObject?.invoke(tb.drawMatrixData)
                                }

                                // Drag converts the finger's total screen delta to canvas units.
                                // Example: moving 100 px at canvas scale 2 adds 50 to translateX
                                // relative to the snapshot.
                                ActionMode.DRAG -> {
                                    tb.drawMatrixData = tb.liveMatrixData.copy()
                                    tb.drawMatrixData.translateX += (screenDX / canvasScale)
                                    tb.drawMatrixData.translateY += (screenDY / canvasScale)
                                    tb.onUpdateMatrixObject?.invoke(tb.drawMatrixData)
                                }

                                // Each edge resize resets the rect to the down-time snapshot and
                                // moves a single edge by the total local delta. That edge is then
                                // clamped so the box keeps a minimum size along the changed axis.
                                ActionMode.RESIZE_RIGHT, ActionMode.RESIZE_BOTTOM, ActionMode.RESIZE_LEFT, ActionMode.RESIZE_TOP -> {
                                    tb.rectBounds.set(tb.initialRect)
                                    when (tb.actionMode) {
                                        ActionMode.RESIZE_RIGHT -> {
                                            // Example: left 0 and initial right 100 with dx −95
                                            // gives right 5. The clamp max(5, 0 + 10) then holds
                                            // the right edge at 10.
                                            tb.rectBounds.right += dx
                                            var minWidth = 10
                                            var minHeight = 10
                                            if (tb.keepRatio) {
                                                // With keepRatio, the minimum becomes originalRect's
                                                // size, so the box cannot shrink below those
                                                // dimensions along this axis.
                                                minWidth = tb.originalRect.width().toInt()
                                                minHeight = tb.originalRect.height().toInt()
                                            }
                                            tb.rectBounds.right = max(
                                                (tb.rectBounds.right),
                                                (tb.rectBounds.left + minWidth)
                                            )
                                            tb.onUpdateRectObject?.invoke(tb.rectBounds)
                                        }

                                        ActionMode.RESIZE_BOTTOM -> {
                                            // The bottom edge follows the local dy and is held at
                                            // least minHeight below the top.
                                            tb.rectBounds.bottom += dy
                                            var minWidth = 10
                                            var minHeight = 10
                                            if (tb.keepRatio) {
                                                minWidth = tb.originalRect.width().toInt()
                                                minHeight = tb.originalRect.height().toInt()
                                            }
                                            tb.rectBounds.bottom = max(
                                                (tb.rectBounds.bottom),
                                                (tb.rectBounds.top + minHeight)
                                            )
                                            tb.onUpdateRectObject?.invoke(tb.rectBounds)
                                        }

                                        ActionMode.RESIZE_LEFT -> {
                                            // The left edge is held at least minWidth left of the
                                            // right edge. Example: right 100 with left dragged to
                                            // 95 gives min(95, 90) = 90.
                                            tb.rectBounds.left += dx
                                            var minWidth = 10
                                            var minHeight = 10
                                            if (tb.keepRatio) {
                                                minWidth = tb.originalRect.width().toInt()
                                                minHeight = tb.originalRect.height().toInt()
                                            }
                                            tb.rectBounds.left =
                                                min((tb.rectBounds.left), tb.rectBounds.right - minWidth)
                                            tb.onUpdateRectObject?.invoke(tb.rectBounds)
                                        }

                                        ActionMode.RESIZE_TOP -> {
                                            // The top edge is held at least minHeight above the
                                            // bottom, mirroring the bottom case.
                                            tb.rectBounds.top += dy
                                            var minWidth = 10
                                            var minHeight = 10
                                            if (tb.keepRatio) {
                                                minWidth = tb.originalRect.width().toInt()
                                                minHeight = tb.originalRect.height().toInt()
                                            }
                                            tb.rectBounds.top =
                                                min(tb.rectBounds.top, tb.rectBounds.bottom - minHeight)
                                            tb.onUpdateRectObject?.invoke(tb.rectBounds)
                                        }

                                        else -> {}
                                    }
                                }

                                // Corner resizes ignore dx. The vertical delta alone drives both
                                // axes, with the width change equal to dy × aspect, so the initial
                                // ratio of width to height is kept.
                                ActionMode.RESIZE_TOP_LEFT, ActionMode.RESIZE_TOP_RIGHT, ActionMode.RESIZE_BOTTOM_LEFT, ActionMode.RESIZE_BOTTOM_RIGHT -> {
                                    tb.rectBounds.set(tb.initialRect)
                                    // aspect is taken from the down-time snapshot. A zero-height
                                    // initialRect makes this Float division give Infinity, or NaN
                                    // when the width is also zero.
                                    val aspect = tb.initialRect.width() / tb.initialRect.height()
                                    when (tb.actionMode) {
                                        ActionMode.RESIZE_TOP_RIGHT -> {
                                            // Dragging up (negative dy) raises the top and pushes
                                            // the right edge out. Example: initialRect 0,0,200,100
                                            // (aspect 2) with dy −10 gives top −10 and right 220.
                                            tb.rectBounds.top += dy
                                            tb.rectBounds.right -= dy * aspect

                                            var minWidth = 10
                                            var minHeight = 10
                                            if (tb.keepRatio) {
                                                minWidth = tb.originalRect.width().toInt()
                                                minHeight = tb.originalRect.height().toInt()
                                            }
                                            // Only the shorter side is clamped: width when the box
                                            // is taller than wide, otherwise height. The overshoot
                                            // is then undone on both sides in proportion. Example:
                                            // aspect 2, minHeight 10, bottom 100, dy 95 gives top
                                            // 95 and right 10. The overshoot is 95 − 90 = 5, so
                                            // top returns to 90 and right grows by 10 to 20, which
                                            // keeps 20 × 10.
                                            if (aspect < 1f) {
                                                val overR =
                                                    (tb.rectBounds.right) - (max(
                                                        (tb.rectBounds.right),
                                                        (tb.rectBounds.left + minWidth)
                                                    ))
                                                tb.rectBounds.right -= overR
                                                tb.rectBounds.top += overR / aspect
                                            } else {
                                                val overT =
                                                    (tb.rectBounds.top) - (min(
                                                        tb.rectBounds.top,
                                                        tb.rectBounds.bottom - minHeight
                                                    ))
                                                tb.rectBounds.top -= overT
                                                tb.rectBounds.right += overT * aspect
                                            }
                                            tb.onUpdateRectObject?.invoke(tb.rectBounds)
                                        }

                                        ActionMode.RESIZE_BOTTOM_RIGHT -> {
                                            // Dragging down grows both height and width from the
                                            // top-left anchor. Moving up shrinks them, until the
                                            // same proportional clamp stops the box.
                                            tb.rectBounds.bottom += dy
                                            tb.rectBounds.right += dy * aspect

                                            var minWidth = 10
                                            var minHeight = 10
                                            if (tb.keepRatio) {
                                                minWidth = tb.originalRect.width().toInt()
                                                minHeight = tb.originalRect.height().toInt()
                                            }
                                            if (aspect < 1f) {
                                                val overR = (tb.rectBounds.right - max(
                                                    tb.rectBounds.right,
                                                    (tb.rectBounds.left + minWidth)
                                                ))
                                                tb.rectBounds.right -= overR
                                                tb.rectBounds.bottom -= overR / aspect
                                            } else {
                                                val overB = (tb.rectBounds.bottom - max(
                                                    tb.rectBounds.bottom,
                                                    (tb.rectBounds.top + minHeight)
                                                ))
                                                tb.rectBounds.bottom -= overB
                                                tb.rectBounds.right -= overB * aspect
                                            }
                                            tb.onUpdateRectObject?.invoke(tb.rectBounds)
                                        }

                                        ActionMode.RESIZE_TOP_LEFT -> {
                                            // Dragging down moves the top down and the left edge
                                            // right by dy × aspect, shrinking the box toward the
                                            // bottom-right corner.
                                            tb.rectBounds.top += dy
                                            tb.rectBounds.left += dy * aspect

                                            var minWidth = 10
                                            var minHeight = 10
                                            if (tb.keepRatio) {
                                                minWidth = tb.originalRect.width().toInt()
                                                minHeight = tb.originalRect.height().toInt()
                                            }
                                            if (aspect < 1f) {
                                                val overL = tb.rectBounds.left -
                                                    min(tb.rectBounds.left, tb.rectBounds.right - minWidth)
                                                tb.rectBounds.left -= overL
                                                tb.rectBounds.top -= overL / aspect
                                            } else {
                                                val overT = tb.rectBounds.top -
                                                    min(tb.rectBounds.top, tb.rectBounds.bottom - minHeight)
                                                tb.rectBounds.top -= overT
                                                tb.rectBounds.left -= overT * aspect
                                            }
                                            tb.onUpdateRectObject?.invoke(tb.rectBounds)
                                        }

                                        ActionMode.RESIZE_BOTTOM_LEFT -> {
                                            // The left edge moves opposite to dy, so dragging down
                                            // widens the box leftward while it grows downward.
                                            tb.rectBounds.bottom += dy
                                            tb.rectBounds.left -= dy * aspect

                                            var minWidth = 10
                                            var minHeight = 10
                                            if (tb.keepRatio) {
                                                minWidth = tb.originalRect.width().toInt()
                                                minHeight = tb.originalRect.height().toInt()
                                            }
                                            if (aspect < 1f) {
                                                val overL = tb.rectBounds.left -
                                                    min(tb.rectBounds.left, tb.rectBounds.right - minWidth)
                                                tb.rectBounds.left -= overL
                                                tb.rectBounds.bottom += overL / aspect
                                            } else {
                                                val overB = tb.rectBounds.bottom -
                                                    max(tb.rectBounds.bottom, (tb.rectBounds.top + minHeight))
                                                tb.rectBounds.bottom -= overB
                                                tb.rectBounds.left += overB * aspect
                                            }
                                            tb.onUpdateRectObject?.invoke(tb.rectBounds)
                                        }

                                        else -> {}
                                    }
                                }

                                else -> {}
                            }
                            // Redraws on every move, including the modes that changed nothing.
                            tb.invalidate()
                        }

                        MotionEvent.ACTION_POINTER_DOWN -> {
                            // A second finger ends the current gesture. Later moves hit the empty
                            // else branch, and the final ACTION_UP goes to the commit branch
                            // because the mode is NONE.
                            tb.actionMode = ActionMode.NONE
                            tb.invalidate()
                        }

                        MotionEvent.ACTION_UP -> {
                            val endX = event.x
                            val endY = event.y

                            val now = Calendar.getInstance().timeInMillis
                            // A tap counts as under 400 ms between down and up, using downTime
                            // from ACTION_DOWN. Only OUTSIDE and DRAG set downTime.
                            if (tb.actionMode == ActionMode.OUTSIDE && (now - tb.downTime) < 400L) {
                                tb.onTouchOutObject?.invoke()
                                tb.actionMode = ActionMode.NONE
                            } else if (tb.actionMode == ActionMode.DRAG && (now - tb.downTime) < 400L && tb.keepRatio) {
                                tb.onClickEdittext?.invoke()
                                tb.actionMode = ActionMode.NONE
                            } else {
                                // The commit path clears the mode and the on-screen angle text,
                                // then rewrites rectBounds so that its own centre can serve as the
                                // rotation pivot from now on.
                                tb.actionMode = ActionMode.NONE
                                tb.textValue = null

                                // This matrix rotates about where the initialRect centre lands,
                                // the same pivot choice as the hit-testing mappings.
                                val matrix = Matrix(tb.boundsMatrix).apply {
                                    postTranslate(
                                        tb.drawMatrixData.translateX, tb.drawMatrixData.translateY
                                    )
                                    postScale(tb.drawMatrixData.scaleX, tb.drawMatrixData.scaleY)
                                    val pivot = floatArrayOf(
                                        tb.initialRect.centerX(), tb.initialRect.centerY()
                                    )
                                    mapPoints(pivot)
                                    postRotate(tb.drawMatrixData.rotate, pivot[0], pivot[1])
                                }
                                // Only the top-left and bottom-right corners are mapped. The round
                                // trip changes the rect only by a pure translation, so the two
                                // corners stay ordered and can rebuild a RectF directly.
                                val transformedRect = tb.rectBounds.let { rect ->
                                    val tl = floatArrayOf(rect.left, rect.top)
                                    val br = floatArrayOf(rect.right, rect.bottom)
                                    matrix.mapPoints(tl)
                                    matrix.mapPoints(br)

                                    // The second matrix matches the first except for the pivot,
                                    // which is the midpoint of the mapped corners, that is, the
                                    // rect's own centre on screen. Mapping forward with one pivot
                                    // and back with the other shifts the rect so that, under this
                                    // transform, rotating it about its own centre puts its corners
                                    // where they were just drawn.
                                    val unrotate = Matrix(tb.boundsMatrix).apply {
                                        postTranslate(
                                            tb.drawMatrixData.translateX, tb.drawMatrixData.translateY
                                        )
                                        postScale(
                                            tb.drawMatrixData.scaleX, tb.drawMatrixData.scaleY
                                        )
                                        postRotate(
                                            tb.drawMatrixData.rotate,
                                            (tl[0] + br[0]) / 2,
                                            (tl[1] + br[1]) / 2
                                        )
                                    }
                                    // If unrotate cannot be inverted, inv stays identity and the
                                    // rect becomes the mapped screen corners.
                                    val inv = Matrix().apply { unrotate.invert(this) }
                                    inv.mapPoints(tl)
                                    inv.mapPoints(br)

                                    RectF(tl[0], tl[1], br[0], br[1])
                                }
                                tb.rectBounds.set(transformedRect)
                                // initialRect is updated so the next down and move mappings pivot
                                // on the new rect's centre.
                                tb.initialRect.set(tb.rectBounds)
                                tb.onUpdateTouchUpRectObject?.invoke(tb.rectBounds)
                                tb.invalidate()
                            }
                        }

                        else -> { /* ignore other actions */
                        }
                    }
                } else {
                    val paletteView = view.paletteColorView
                    // With brush or eraser and the palette hidden, onClickDraw fires for every
                    // event that reaches here, including moves and ups, not only for the first
                    // touch.
                    if ((view.toolType == ToolType.ERASER || view.toolType == ToolType.BRUSH) && paletteView.visibility == View.GONE) {
                        view.onClickDraw?.invoke()
                    }
                    if (paletteView.visibility == View.GONE) {
                        // Only the page at indexPage receives the event. If indexPage matches no
                        // page, the event is dropped.
                        view.listPageView.forEachIndexed { index, page ->
                            if (index == view.indexPage) page.handleTouch(event)
                        }
                    } else {
                        // While the palette is visible, pages get no events. Touches only move the
                        // palette's picker point.
                        when (event.actionMasked) {
                            MotionEvent.ACTION_DOWN -> {
                                // A drag starts only when the touch lands inside rectCircle.
                                // scratchPoint keeps the picker's starting position and
                                // offsetX/offsetY keep the finger's starting position.
                                if (paletteView.rectCircle.contains(event.x, event.y)) {
                                    paletteView.dragging = true
                                    paletteView.scratchPoint.set(paletteView.currentPoint)
                                    paletteView.offsetX = event.x
                                    paletteView.offsetY = event.y
                                }
                            }

                            MotionEvent.ACTION_MOVE -> {
                                if (paletteView.dragging) {
                                    // The new position is the start position plus the total finger
                                    // delta, clamped to the palette's size. Example: width 300,
                                    // start x 280, finger +50 gives 330, which clamps to 300.
                                    val dx = event.x - paletteView.offsetX
                                    val dy = event.y - paletteView.offsetY
                                    var nx = paletteView.scratchPoint.x + dx
                                    var ny = paletteView.scratchPoint.y + dy
                                    nx = min(max(nx, 0f), paletteView.width.toFloat())
                                    ny = min(max(ny, 0f), paletteView.height.toFloat())
                                    paletteView.currentPoint.set(nx, ny)
                                    // The colour is sampled at the clamped point before the
                                    // palette redraws.
                                    paletteView.sampleColor()
                                    paletteView.invalidate()
                                }
                            }

                            MotionEvent.ACTION_POINTER_DOWN -> {
                                // A second finger closes the palette with the colour currently
                                // selected.
                                paletteView.onDisablePalette?.invoke(paletteView.selectedColor)
                            }

                            MotionEvent.ACTION_UP,
                            MotionEvent.ACTION_CANCEL
                                -> {
                                // Up or cancel ends the drag and reports selectedColor. This also
                                // happens when no drag started because the touch missed
                                // rectCircle.
                                paletteView.dragging = false
                                paletteView.onDisablePalette?.invoke(paletteView.selectedColor)
                            }
                        }
                    }
                }
            }

            10 -> {
                // Only the first active layer is updated, checked in this order: scissor, then
                // image, then text. If none is active on the current page, the matrix data is
                // dropped.
                val data = p1 as MatrixData
                with(view.listPageView[view.indexPage]) {
                    if (showScissor) {
                        scissorLayer.matrixData = data
                        scissorLayer.invalidate()
                    } else if (selectedImage) {
                        imageLayer.matrixData = data
                        imageLayer.invalidate()
                    } else if (selectedText) {
                        textLayer.matrixData = data
                        textLayer.invalidate()
                    }
                }
            }

            11 -> {
                // This replaces only the working rect of the active layer, checked in the same
                // order as index 10, and invalidates it so the new size shows at once.
                val rect = p1 as RectF
                with(view.listPageView[view.indexPage]) {
                    if (showScissor) {
                        scissorLayer.imageRect.set(rect)
                        scissorLayer.invalidate()
                    } else if (selectedImage) {
                        imageLayer.dstRect.set(rect)
                        imageLayer.invalidate()
                    } else if (selectedText) {
                        textLayer.rectText.set(rect)
                        textLayer.invalidate()
                    }
                }
            }

            12 -> {
                // This writes the rect into both the working rect and a second rect of the active
                // layer. Unlike index 11, it does not invalidate the layer.
                val rect = p1 as RectF
                with(view.listPageView[view.indexPage]) {
                    if (showScissor) {
                        scissorLayer.imageRect.set(rect)
                        scissorLayer.imageBounds.set(rect)
                    } else if (selectedImage) {
                        imageLayer.dstRect.set(rect)
                        imageLayer.pivotRect.set(rect)
                    } else if (selectedText) {
                        textLayer.rectText.set(rect)
                        textLayer.rectDefaultText.set(rect)
                    }
                }
            }

            13 -> {
                view.onCancelImage?.invoke(p1 as Boolean)
            }

            14 -> {
                // Indices 14 and 24 share this behaviour and pass the LayerData on to
                // onUpdateImageLayer.
                view.onUpdateImageLayer?.invoke(p1 as LayerData)
            }

            15 -> {
                // Indices 15 and 25 share this behaviour and pass the String on to onEditText.
                view.onEditText?.invoke(p1 as String)
            }

            16 -> {
                // Indices 16 and 26 forward the undo state, and indices 17 and 27 forward the redo
                // state.
                view.onUpdateStatusUndo?.invoke(p1 as Boolean)
            }

            17 -> {
                view.onUpdateStatusRedo?.invoke(p1 as Boolean)
            }

            18 -> {
                view.onUpdateStatusShape?.invoke(p1 as Boolean)
            }

            19 -> {
                view.onUpdateShapeSize?.invoke(p1 as Int)
            }

            20 -> {
                view.onScissorBitmap?.invoke(p1 as Bitmap)
            }

            21 -> {
                view.frameSelectView.setRectBounds(p1 as RectF)
            }

            22 -> {
                view.frameSelectCallbackEnabled = false
                view.showFrameSelect()
                view.frameSelectView.setRectAndMatrices(p1 as RectF)
            }

            23 -> {
                view.onCancelImage?.invoke(p1 as Boolean)
            }

            24 -> {
                view.onUpdateImageLayer?.invoke(p1 as LayerData)
            }

            25 -> {
                view.onEditText?.invoke(p1 as String)
            }

            26 -> {
                view.onUpdateStatusUndo?.invoke(p1 as Boolean)
            }

            27 -> {
                view.onUpdateStatusRedo?.invoke(p1 as Boolean)
            }

            28 -> {
                view.onUpdateStatusShape?.invoke(p1 as Boolean)
            }

            else -> {
                (p1 as Int).let {
                    // Any index not listed above casts its argument to Int. A caseIndex outside 0
                    // to 28 therefore behaves like index 2.
                    view.onUpdateShapeSize?.invoke(it)
                }
            }
        }
    }
}
