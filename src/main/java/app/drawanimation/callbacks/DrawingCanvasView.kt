/*
 * Hosts one LayerView per layer of the current page, plus four overlay views for a placed image,
 * text, shapes and a lasso selection, and routes each touch to one mode: lasso cutting, shape
 * drawing, or brush, eraser and colour fill on the selected layer. Assigning pageData rebuilds the
 * layer views and sets indexLayer, which every later touch, merge and export reads, so pageData
 * must be set before touches arrive. The tool, brush, fill and matrix setters cache their values
 * so rebuilt layers receive them. Overlay results are either merged into the current layer bitmap
 * or handed on through callbacks. All working bitmaps are sized to ProjectUtils.canvasBounds, and
 * touch points are mapped into that space through the inverse of the view matrix.
 */
package app.drawanimation.callbacks

import com.caldadex.drawanimation.R
import android.content.Context
import android.graphics.Bitmap
import java.io.FileOutputStream
import com.caldadex.drawanimation.ui.save.sharedDir
import java.io.File
import android.os.Environment
import android.media.MediaScannerConnection
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.children

import app.util.ProjectUtils
import com.caldadex.drawanimation.model.BrushData
import com.caldadex.drawanimation.model.DrawingData
import com.caldadex.drawanimation.model.FillColorData
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.MatrixData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ShapeData
import com.caldadex.drawanimation.ui.custom_view.details.LayerView
import com.caldadex.drawanimation.utils.ActionMode
import com.caldadex.drawanimation.utils.ImageType
import com.caldadex.drawanimation.utils.ResizeMode
import com.caldadex.drawanimation.utils.ToolType

import java.util.Calendar

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Rect as CvRect
import org.opencv.core.Scalar
import org.opencv.imgproc.Imgproc

class DrawingCanvasView @JvmOverloads constructor(context: Context) : FrameLayout(context) {

    /**
     * Kept in the same order as pageData.listLayer, so indexLayer addresses both lists; the
     * pageData setter empties and refills it on every assignment.
     */
    val layerViews = mutableListOf<LayerView>()

    /**
     * Every frame paint uses the frame colour, and the outline is a dashed 5 px stroke.
     * characterPaint draws with SRC_IN, so a rectangle drawn with it over a placed image takes the
     * tint colour only where the image already has pixels; the export methods rely on this for
     * CHARACTER images.
     */
    val imageLayer: ImageFrameView = ImageFrameView(context, null).apply {
        rectDefaultImage = Rect()
        rectImage = RectF()
        mMatrix = Matrix()
        mPaintRect = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintDot = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintLine = Paint(Paint.ANTI_ALIAS_FLAG)
        characterPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mMatrixImage = Matrix()
        imageType = ImageType.IMAGE
        dstRect = RectF()
        pivotRect = RectF()
        matrixData = MatrixData()
        mPaintRect.style = Paint.Style.STROKE
        mPaintRect.color = ContextCompat.getColor(context, R.color.color_object_frame)
        mPaintRect.strokeWidth = 5f
        mPaintRect.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        mPaintDot.style = Paint.Style.FILL
        mPaintDot.color = ContextCompat.getColor(context, R.color.color_object_frame)
        characterPaint.style = Paint.Style.FILL
        characterPaint.color = ContextCompat.getColor(context, R.color.color_character_tint)
        characterPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        mPaintLine.style = Paint.Style.STROKE
        mPaintLine.strokeWidth = 1f
        mPaintLine.color = ContextCompat.getColor(context, R.color.color_object_frame)
    }
    /**
     * The text overlay starts with 100 px left-aligned glyphs in the frame colour and a background
     * colour of 0, which is ARGB with zero alpha and so fully transparent. Layout alignment is
     * centred and no resize is in progress.
     */
    val textLayer: TextOverlayView = TextOverlayView(context, null).apply {
        rectDefaultText = RectF()
        rectText = RectF()
        mMatrix = Matrix()
        mPaintRect = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintBackground = Paint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        mPaintDot = Paint(Paint.ANTI_ALIAS_FLAG)
        resizeMode = ResizeMode.NONE
        mMatrixImage = Matrix()
        mMatrixDownImage = Matrix()
        alignment = Layout.Alignment.ALIGN_CENTER
        matrixData = MatrixData()
        mPaintRect.style = Paint.Style.STROKE
        mPaintRect.color = ContextCompat.getColor(context, R.color.color_object_frame)
        mPaintRect.strokeWidth = 5f
        mPaintRect.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        mPaintBackground.style = Paint.Style.FILL
        mPaintBackground.color = 0
        mPaintDot.style = Paint.Style.FILL
        mPaintDot.color = ContextCompat.getColor(context, R.color.color_object_frame)
        mTextPaint.textSize = 100f
        mTextPaint.textAlign = Paint.Align.LEFT
        mTextPaint.color = ContextCompat.getColor(context, R.color.color_object_frame)
    }
    val shapeLayer: ShapeDrawView
    val scissorLayer : SubjectSelectView

    /**
     * handleTouch checks showScissor first, then selectedShape, then drawable, so at most one of
     * the three modes handles a given event. selectedImage and selectedText are read only by the
     * export and clear methods.
     */
    var indexLayer = 0
    var showScissor = false
    var selectedImage = false
    var selectedText = false
    var selectedShape = false
    var drawable = true

    init {

        shapeLayer = ShapeDrawView(context)
        scissorLayer = SubjectSelectView(context)
        // Overlays are stacked in insertion order, so the scissor view is topmost. Layer views are
        // later inserted at index 0, so they always stay beneath all four overlays.
        addView(imageLayer)
        addView(textLayer)
        addView(shapeLayer)
        addView(scissorLayer)

        // Every overlay starts hidden; setTool and setToolForLayers show the shape layer only when
        // the shape tool is chosen.
        imageLayer.visibility = GONE
        textLayer.visibility = GONE
        shapeLayer.visibility = GONE
        scissorLayer.visibility = GONE

        // Each forwarding lambda reads the nullable listener when the event fires, not when it is
        // wired, so listeners assigned after construction still receive events. Bitmap results go
        // to ImageCallback with a kind number that tells each source apart.
        imageLayer.onExportImage = { bitmap -> ImageCallback(this, 14).invoke(bitmap) }
        shapeLayer.onExportImage = { bitmap -> ImageCallback(this, 12).invoke(bitmap) }
        shapeLayer.onUpdateStatusShape = { status -> onUpdateStatusShape?.invoke(status) }
        shapeLayer.onUpdateShapeSize = { size -> onUpdateShapeSize?.invoke(size) }
        textLayer.onExportImage = { bitmap -> ImageCallback(this, 6).invoke(bitmap) }
        textLayer.onEditText = { text -> onEditText?.invoke(text) }
        textLayer.onUpdateRectText = { rect -> onUpdateRectText?.invoke(rect) }
        textLayer.onUpdateRectTextDefault = { rect -> onUpdateRectTextDefault?.invoke(rect) }
        // What stays of the layer once a selection is cut out replaces it (kind 11).
        scissorLayer.onScissorBitmap = { bitmap -> ImageCallback(this, 11).invoke(bitmap) }
        scissorLayer.onScissorRect = { rect, selected -> onScissorRect?.invoke(rect, selected) }
        scissorLayer.onUpdateScissorBitmap = { bitmap -> ImageCallback(this, 15).invoke(bitmap) }
        scissorLayer.onHideFrameSelect = { onHideScissor?.invoke() }
        scissorLayer.onSubjectEmpty = { onSubjectEmpty?.invoke() }
        imageLayer.onHideFrameSelect = { onHideFrameSelect?.invoke() }
        textLayer.onHideFrameSelect = { onHideFrameSelect?.invoke() }
        imageLayer.onScissorBitmap = { bitmap -> onScissorBitmap?.invoke(bitmap) }
        imageLayer.onScissorRect = { rect, selected -> onScissorRect?.invoke(rect, selected) }
        imageLayer.onUpdateScissorBitmap = { bitmap -> ImageCallback(this, 15).invoke(bitmap) }
        // With selected false, ACTION_DOWN in scissor mode starts no lasso until some caller sets
        // it true again.
        scissorLayer.selected = false
    }

    /**
     * Only the image overlay's scissor result reaches this listener; the scissor overlay's own cut
     * goes to ImageCallback kind 11 instead.
     */
    var onScissorBitmap: ((bitmap: Bitmap) -> Unit)? = null
    var onScissorRect: ((rect: RectF, selected: Boolean) -> Unit)? = null



    /**
     * Consumes raw touch events for the active mode. Strokes are built in screen coordinates and
     * mapped back through the inverse view matrix when they must touch canvas pixels. A second
     * finger cancels the stroke in progress, and for a hidden layer only ACTION_UP has an effect,
     * which reports that drawing is blocked.
     */
    fun handleTouch(event: MotionEvent) {

        if (showScissor) {
            // A hidden layer cannot be cut, so lifting the finger closes the scissor mode and
            // reports through onCanDraw instead.
            if (!pageData.listLayer[indexLayer].isShow) {
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    hideScissorView()
                    onHideScissor?.invoke()
                    onCanDraw?.invoke(pageData, pageData.listLayer[indexLayer])
                }
                return
            }
            val scissorView = scissorLayer
            val pathScissor = scissorView.path
            when (event.actionMasked) {
                // A second finger cancels the lasso: the path is emptied and the mode is reset, so
                // the MOVE and UP events that follow neither extend nor cut anything.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    pathScissor.rewind()
                    scissorView.startTime = 0L
                    scissorView.invalidate()
                    scissorView.actionMode = ActionMode.NONE
                }

                // The start point is stored as the control point for the first smoothing curve.
                MotionEvent.ACTION_DOWN -> {
                    val x = event.x
                    val y = event.y
                    if (scissorView.selected) {
                        scissorView.touchDownX = x
                        scissorView.touchDownY = y
                        pathScissor.moveTo(x, y)
                        scissorView.actionMode = ActionMode.DRAW_SCISSOR

                    }
                    scissorView.invalidate()
                }

                MotionEvent.ACTION_MOVE -> {
                    val x = event.x
                    val y = event.y
                    val dx = abs(x - scissorView.touchDownX)
                    val dy = abs(y - scissorView.touchDownY)

                    if (scissorView.actionMode == ActionMode.DRAW_SCISSOR) {
                        // A MOVE with no started path, for example after a second finger rewound
                        // it, is ignored.
                        if (pathScissor.isEmpty) return
                        // Points are smoothed with quadratic curves that end halfway to the new
                        // touch. From (10,10), a touch at (20,14) moves at least scale on one axis
                        // and adds a curve with control (10,10) ending at (15,12). Smaller jitter
                        // is skipped and does not advance the stored point.
                        if (dx >= scissorView.scale || dy >= scissorView.scale) {
                            val controlX = scissorView.touchDownX
                            val controlY = scissorView.touchDownY
                            val endX = (x + controlX) / 2
                            val endY = (y + controlY) / 2
                            pathScissor.quadTo(controlX, controlY, endX, endY)
                            scissorView.touchDownX = x
                            scissorView.touchDownY = y
                        }

                    }
                    scissorView.invalidate()
                }

                MotionEvent.ACTION_UP -> {
                    val x = event.x
                    val y = event.y
                    val upTime = Calendar.getInstance().timeInMillis


                    // Only a lasso that actually started produces a cut. It is finished once, and
                    // selected is cleared so the next drag does not start another.
                    if (scissorView.actionMode == ActionMode.DRAW_SCISSOR) {
                        scissorView.selected = false
                        val newMatrix = Matrix()
                        // The lasso is mapped from screen space into canvas pixels so it lines up
                        // with originalBitmap, which is drawn at the canvas origin.
                        scissorView.mMatrix.invert(newMatrix)
                        val invertPath = Path(pathScissor)
                        invertPath.transform(newMatrix)
                        val matrixValues = FloatArray(9)
                        scissorView.mMatrix.getValues(matrixValues)

                        val boundsScissor = RectF()
                        invertPath.computeBounds(boundsScissor, false)
                        val strokeWidth = -scissorView.strokePaint.strokeWidth * matrixValues[Matrix.MSCALE_X]
                        // Grow the bounds by half the scaled stroke width
                        boundsScissor.inset(strokeWidth / 2, (-scissorView.strokePaint.strokeWidth * matrixValues[Matrix.MSCALE_X]) / 2)


                        // After the path is drawn, SRC_OUT copies originalBitmap only where that
                        // drawing left the bitmap transparent, giving the layer with the selected
                        // area removed.
                        val alphaBitmap = Bitmap.createBitmap(
                            ProjectUtils.canvasBounds.width().toInt(),
                            ProjectUtils.canvasBounds.height().toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        val canvasAlpha = Canvas(alphaBitmap)
                        canvasAlpha.drawPath(invertPath, scissorView.clearPaint)
                        val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        bitmapPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_OUT))
                        scissorView.originalBitmap?.let {
                            canvasAlpha.drawBitmap(
                                it, 0f, 0f, bitmapPaint
                            )
                        }

                        // A copy is kept as maskBitmap because alphaBitmap itself is handed on;
                        // exportCurrentImage later draws that copy under the moved selection.
                        scissorView.maskBitmap = alphaBitmap.copy(Bitmap.Config.ARGB_8888, true)
                        scissorView.onScissorBitmap?.invoke(alphaBitmap)


                        // The same path with SRC_IN keeps originalBitmap only inside the lasso,
                        // giving the cut-out pixels at their canvas positions.
                        val maskBitmap = Bitmap.createBitmap(
                            ProjectUtils.canvasBounds.width().toInt(),
                            ProjectUtils.canvasBounds.height().toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        val canvasMask = Canvas(maskBitmap)
                        canvasMask.drawPath(invertPath, scissorView.clearPaint)
                        val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        maskPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
                        scissorView.originalBitmap?.let {
                            canvasMask.drawBitmap(
                                it, 0f, 0f, maskPaint
                            )
                        }

                        // Painting white with SRC_IN over the whole canvas turns every pixel that
                        // has alpha into white at the same alpha. The bounds are then found from
                        // the shape of the selection, whatever its colours.
                        val finalMask = Bitmap.createBitmap(
                            ProjectUtils.canvasBounds.width().toInt(),
                            ProjectUtils.canvasBounds.height().toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        val canvasFinalMask = Canvas(finalMask)
                        canvasFinalMask.drawBitmap(maskBitmap, 0f, 0f, null)
                        val paintFinalMask = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            color = Color.WHITE
                            setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
                        }
                        canvasFinalMask.drawRect(ProjectUtils.canvasBounds, paintFinalMask)

                        val rect: RectF = SubjectSelectView.findSubjectBounds(finalMask)
                        // A zero width or height means nothing was enclosed: the lasso is
                        // discarded and onSubjectEmpty fires, and no selection bitmap is made.
                        if (rect.width() == 0f || rect.height() == 0f) {
                            pathScissor.reset()
                            scissorView.invalidate()
                            scissorView.onSubjectEmpty?.invoke()
                        } else {
                            // imageRect is the destination rectangle for drawing the cut-out;
                            // imageBounds supplies the rotation pivot in the export methods.
                            scissorView.imageRect = RectF(rect)
                            scissorView.imageBounds = RectF(rect)
                            scissorView.onScissorRect?.invoke(rect, true)
                            // The cut-out is cropped to its bounds. For bounds (100,50,300,200), a
                            // 200x150 bitmap is created and maskBitmap is drawn shifted by
                            // (-100,-50), so only that window is kept.
                            val imageBitmap = Bitmap.createBitmap(
                                scissorView.imageRect.width().toInt(), scissorView.imageRect.height().toInt(),
                                Bitmap.Config.ARGB_8888
                            )
                            val cropCanvas = Canvas(imageBitmap)
                            val cropMatrix = Matrix().apply {
                                postTranslate(-scissorView.imageRect.left, -scissorView.imageRect.top)
                            }
                            cropCanvas.setMatrix(cropMatrix)
                            cropCanvas.drawBitmap(maskBitmap, 0f, 0f, null)
                            scissorView.mBitmap = imageBitmap
                            pathScissor.reset()
                            scissorView.invalidate()
                        }
                    }

                    // Every UP leaves the lasso idle, including one that produced no cut.
                    scissorView.actionMode = ActionMode.NONE
                }
            }
        } else if (selectedShape) {
            // Shape touches are delegated whole, with a callback the shape view can call to report
            // a blocked draw on a hidden layer.
            val isShow = pageData.listLayer[indexLayer].isShow
            shapeLayer.handleTouchEvent(event, isShow, {
                onCanDraw?.invoke(pageData, pageData.listLayer[indexLayer])
            })
        } else if (drawable) {
            // Brush, eraser and fill act on the layer at indexLayer.
            val layerView = layerViews[indexLayer]
            val dataLayer = layerView.layerData
            if (!dataLayer.isShow) {
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    layerView.onCanDraw?.invoke(dataLayer)
                }
                return
            }
            val path = layerView.path
            val tempPath = layerView.tempPath

            when (event.actionMasked) {
                // As in scissor mode, a second finger rewinds the stroke and resets the mode, so
                // the following UP does not commit it.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    path.rewind()
                    layerView.startTime = 0L
                    layerView.invalidate()
                    layerView.actionMode = ActionMode.NONE
                }

                MotionEvent.ACTION_DOWN -> {
                    val x = event.x
                    val y = event.y
                    // path keeps the whole stroke; tempPath keeps only the newest segment, which
                    // is used for texture stamping.
                    if (layerView.toolType == ToolType.BRUSH || layerView.toolType == ToolType.ERASER) {
                        layerView.cursorX = x
                        layerView.cursorY = y
                        path.moveTo(x, y)
                        tempPath.moveTo(x, y)
                        layerView.actionMode = ActionMode.BRUSH
                    } else if (layerView.toolType == ToolType.COLOR_FILL) {
                        val newMatrix = Matrix()
                        layerView.mMatrix.invert(newMatrix)
                        val points = floatArrayOf(x, y)
                        newMatrix.mapPoints(points)
                        if (!ProjectUtils.canvasBounds.contains(points[0], points[1])) {
                            return
                        }
                        layerView.startTime = Calendar.getInstance().timeInMillis
                        layerView.actionMode = ActionMode.FILL_COLOR
                    }
                    layerView.invalidate()
                }

                MotionEvent.ACTION_MOVE -> {
                    // Fill taps and cancelled strokes have an empty path, so their MOVE events do
                    // nothing.
                    if (path.isEmpty) return
                    val x = event.x
                    val y = event.y
                    if (layerView.toolType == ToolType.BRUSH || layerView.toolType == ToolType.ERASER) {
                        val dx = abs(x - layerView.cursorX)
                        val dy = abs(y - layerView.cursorY)
                        if (dx >= layerView.scale || dy >= layerView.scale) {
                            val controlX = layerView.cursorX
                            val controlY = layerView.cursorY
                            val endX = (x + controlX) / 2
                            val endY = (y + controlY) / 2
                            path.quadTo(controlX, controlY, endX, endY)
                            tempPath.quadTo(controlX, controlY, endX, endY)
                            layerView.cursorX = x
                            layerView.cursorY = y
                            // When the brush has a texture, the newest segment is mapped to canvas
                            // space and the texture is stamped onto strokeCanvas along it. Each
                            // stamp is centred on the path point and turned to follow the curve's
                            // direction.
                            layerView.brushTexture?.let {
                                val invertMatrix = Matrix()
                                layerView.mMatrix.invert(invertMatrix)
                                val invertPath = Path(tempPath)
                                invertPath.transform(invertMatrix)
                                val matrixValues = FloatArray(9)
                                layerView.mMatrix.getValues(matrixValues)
                                layerView.brushTexture?.let { bitmap ->
                                    val pathMeasure = PathMeasure(invertPath, false)
                                    val pos = FloatArray(2)
                                    val tan = FloatArray(2)
                                    val stamp = Matrix()
                                    val bw = bitmap.width.toFloat()
                                    val bh = bitmap.height.toFloat()
                                    bitmap.width
                                    var d = 0f
                                    // Stamp the brush texture every unit along the path
                                    while (d < pathMeasure.length) {
                                        pathMeasure.getPosTan(d, pos, tan)
                                        // Center the stamp on the path point, then rotate it along the tangent
                                        stamp.reset()  // Reset về identity
                                        stamp.postTranslate(pos[0] - bw / 2, pos[1] - bh / 2)
                                        val angle = (atan2(tan[1].toDouble(), tan[0].toDouble()) * 180 / Math.PI).toFloat()
                                        stamp.postRotate(angle, pos[0], pos[1])  // Xoay quanh tâm stamp
                                        val paintBrush = Paint(Paint.ANTI_ALIAS_FLAG).apply { isDither = true }
                                        layerView.strokeCanvas.drawBitmap(bitmap, stamp, paintBrush)
                                        // One stamp per unit of length, so a 30-unit segment gets
                                        // 30 stamps at d = 0 to 29.
                                        d += 1f
                                    }
                                }
                            }
                            // tempPath is restarted at the raw touch point, so the next MOVE
                            // stamps only its own new segment and does not repeat earlier ones.
                            tempPath.reset()
                            tempPath.moveTo(x, y)
                        }
                        layerView.invalidate()
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val x = event.x
                    val y = event.y
                    // delta measures the time since the fill's ACTION_DOWN and limits fills to
                    // short taps.
                    val upTime = Calendar.getInstance().timeInMillis
                    val delta = upTime - layerView.startTime

                    if (layerView.toolType == ToolType.BRUSH || layerView.toolType == ToolType.ERASER) {
                        // A stroke is committed only if its mode is still BRUSH, that is, not
                        // cancelled by a second finger. The final lineTo covers the last
                        // half-segment that the midpoint smoothing left out.
                        if ((layerView.toolType == ToolType.BRUSH || layerView.toolType == ToolType.ERASER) && layerView.actionMode == ActionMode.BRUSH) {
                            path.lineTo(x, y)
                            tempPath.lineTo(x, y)
                            layerView.commitStroke()
                        }
                        layerView.actionMode = ActionMode.NONE
                    } else if (layerView.toolType == ToolType.COLOR_FILL && layerView.actionMode == ActionMode.FILL_COLOR && delta < 400) {
                        // A layer with no bitmap gets a blank canvas-sized one, so there are
                        // pixels to sample and fill.
                        if (layerView.layerBitmap == null) {
                            layerView.layerBitmap = Bitmap.createBitmap(
                                ProjectUtils.canvasBounds.width().toInt(),
                                ProjectUtils.canvasBounds.height().toInt(),
                                Bitmap.Config.ARGB_8888, true
                            )
                        }
                        val newMatrix = Matrix()
                        layerView.mMatrix.invert(newMatrix)
                        val points = floatArrayOf(x, y)
                        newMatrix.mapPoints(points)
                        // The UP point is checked again, because the finger may have moved off the
                        // canvas since DOWN.
                        if (!ProjectUtils.canvasBounds.contains(points[0], points[1])) {
                            layerView.actionMode = ActionMode.NONE
                            return
                        }
                        // Flood fill from the touched pixel with OpenCV, then blend the fill colour in with its alpha
                        val source = layerView.layerBitmap!!
                        val seedX = points[0].toInt()
                        val seedY = points[1].toInt()
                        val fillColor = layerView.fillColorData.color
                        // threshold is treated as a percentage of 250. A threshold of 40 gives a
                        // tolerance of 100 per channel.
                        val tolerance = layerView.fillColorData.threshold * 250.0 / 100
                        val config = Bitmap.Config.ARGB_8888
                        val workBitmap = Bitmap.createBitmap(source.width, source.height, config)
                        val typeRgba = CvType.CV_8UC4
                        val sourceMat = Mat(source.width, source.height, typeRgba)
                        Utils.bitmapToMat(source, sourceMat)
                        // For a partly transparent seed, the Mat is converted to three-channel BGR
                        // before the seed colour is sampled. Fully opaque and fully transparent
                        // seeds keep all four RGBA channels.
                        val seedAlpha = source.getPixel(seedX, seedY) shr 24 and 0xff
                        if (seedAlpha != 0 && seedAlpha != 255) {
                            Imgproc.cvtColor(sourceMat, sourceMat, Imgproc.COLOR_RGBA2BGR)
                        }
                        Utils.matToBitmap(sourceMat, workBitmap)
                        val pixel = workBitmap.getPixel(seedX, seedY)
                        // With tolerance 100 and a seed red of 200, red must lie between
                        // max(100,0) = 100 and min(300,255) = 255. The alpha bounds are not
                        // clamped.
                        val lowerColor = Scalar(
                            max(Color.red(pixel) - tolerance, 0.0),
                            max(Color.green(pixel) - tolerance, 0.0),
                            max(Color.blue(pixel) - tolerance, 0.0),
                            Color.alpha(pixel) - tolerance
                        )
                        val upperColor = Scalar(
                            min(Color.red(pixel) + tolerance, 255.0),
                            min(Color.green(pixel) + tolerance, 255.0),
                            min(Color.blue(pixel) + tolerance, 255.0),
                            Color.alpha(pixel) + tolerance
                        )
                        val rangeMat = Mat()
                        // rangeMat becomes a one-channel mask that is 255 where a pixel lies
                        // within the colour range of the seed, anywhere on the layer, and 0
                        // elsewhere.
                        Core.inRange(sourceMat, lowerColor, upperColor, rangeMat)
                        Imgproc.equalizeHist(rangeMat, rangeMat)
                        Utils.matToBitmap(rangeMat, workBitmap)
                        // The range mask becomes the alpha channel of rangeBitmap. That bitmap
                        // later limits the fill to in-range pixels.
                        val rangeRgbaMat = Mat(rangeMat.rows(), rangeMat.cols(), typeRgba)
                        val typeGray = CvType.CV_8UC1
                        val rangeAlphaMat = Mat(rangeMat.size(), typeGray)
                        Core.extractChannel(rangeMat, rangeAlphaMat, 0)
                        val rangeChannels = ArrayList<Mat>()
                        rangeChannels.add(Mat(rangeAlphaMat.size(), typeGray))
                        rangeChannels.add(Mat(rangeAlphaMat.size(), typeGray))
                        rangeChannels.add(Mat(rangeAlphaMat.size(), typeGray))
                        rangeChannels.add(rangeAlphaMat)
                        Core.merge(rangeChannels, rangeRgbaMat)
                        val rangeBitmap = Bitmap.createBitmap(rangeRgbaMat.cols(), rangeRgbaMat.rows(), config)
                        Utils.matToBitmap(rangeRgbaMat, rangeBitmap)
                        // sourceMat is replaced by a three-channel black and white image of the
                        // range mask. The flood fill below therefore works on that mask, not on
                        // the layer's colours.
                        Imgproc.cvtColor(rangeMat, sourceMat, Imgproc.COLOR_GRAY2RGB)
                        // OpenCV needs the flood fill mask to be two pixels wider and taller than
                        // the image.
                        val floodMask = Mat.zeros(sourceMat.rows() + 2, sourceMat.cols() + 2, typeGray)
                        val newColor = Scalar(
                            Color.red(fillColor).toDouble(),
                            Color.green(fillColor).toDouble(),
                            Color.blue(fillColor).toDouble()
                        )
                        val loDiff = Scalar(tolerance, tolerance, tolerance)
                        val upDiff = Scalar(tolerance, tolerance, tolerance)
                        // The seed always lies in its own colour range, so it is white. The fill
                        // paints the white area connected to it with the fill colour, and in-range
                        // pixels that are not connected stay white.
                        Imgproc.floodFill(
                            sourceMat, floodMask, Point(seedX.toDouble(), seedY.toDouble()), newColor,
                            CvRect(0, 0, 0, 0), loDiff, upDiff
                        )
                        val filledMat = Mat(sourceMat.size(), CvType.CV_8UC3)
                        val emptyColor = Scalar(0.0, 0.0, 0.0)
                        val filledBitmap = Bitmap.createBitmap(filledMat.cols(), filledMat.rows(), config)
                        Utils.matToBitmap(sourceMat, filledBitmap)
                        // For a pure white fill, filled and unreached pixels would both read 255,
                        // so 0 is searched for instead of 255.
                        val target = if ((fillColor shr 16 and 0xff) == 255 && (fillColor shr 8 and 0xff) == 255
                            && (fillColor and 0xff) == 255
                        ) {
                            0.0
                        } else {
                            255.0
                        }
                        // With tolerance 100, targetOffset is 100 × 50 / 255 ≈ 19.6, so target 255
                        // matches channels from about 235.4 upward.
                        val targetOffset = tolerance * 50 / 255
                        val lowerTarget = target - targetOffset
                        val lowerTargetColor = Scalar(lowerTarget, lowerTarget, lowerTarget)
                        val upperTarget = target + targetOffset
                        val upperTargetColor = Scalar(upperTarget, upperTarget, upperTarget)
                        val targetMat = Mat()
                        // targetMat marks pixels whose every channel is near target; for a
                        // non-white fill these are the in-range pixels the flood did not reach.
                        Core.inRange(sourceMat, lowerTargetColor, upperTargetColor, targetMat)
                        val targetBitmap = Bitmap.createBitmap(filledMat.cols(), filledMat.rows(), config)
                        Utils.matToBitmap(targetMat, targetBitmap)
                        filledMat.setTo(emptyColor)
                        sourceMat.copyTo(filledMat, targetMat)
                        val copiedBitmap = Bitmap.createBitmap(filledMat.cols(), filledMat.rows(), config)
                        Utils.matToBitmap(filledMat, copiedBitmap)
                        // Channel 0 of the copied target pixels becomes the alpha of holeBitmap,
                        // so unreached white pixels turn opaque and every other pixel stays clear.
                        val filledAlphaMat = Mat(filledMat.size(), typeGray)
                        Core.extractChannel(filledMat, filledAlphaMat, 0)
                        val filledChannels = ArrayList<Mat>()
                        filledChannels.add(Mat(filledAlphaMat.size(), typeGray))
                        filledChannels.add(Mat(filledAlphaMat.size(), typeGray))
                        filledChannels.add(Mat(filledAlphaMat.size(), typeGray))
                        filledChannels.add(filledAlphaMat)
                        Core.merge(filledChannels, filledMat)
                        val holeBitmap = Bitmap.createBitmap(filledMat.cols(), filledMat.rows(), config)
                        val fillBitmap = Bitmap.createBitmap(filledMat.cols(), filledMat.rows(), config)
                        Utils.matToBitmap(filledMat, holeBitmap)
                        Utils.matToBitmap(sourceMat, fillBitmap)
                        (rangeChannels + filledChannels + listOf(sourceMat, rangeMat, rangeRgbaMat, floodMask, filledMat, targetMat)).forEach { it.release() }
                        // Punching holeBitmap out of fillBitmap with DST_OUT removes the unreached
                        // pixels and leaves the flood-filled area in the fill colour.
                        val fillAreaBitmap = Bitmap.createBitmap(holeBitmap.width, holeBitmap.height, config)
                        val fillAreaCanvas = Canvas(fillAreaBitmap)
                        fillAreaCanvas.drawBitmap(fillBitmap, 0f, 0f, null)
                        val cutPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        cutPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
                        fillAreaCanvas.drawBitmap(holeBitmap, 0f, 0f, cutPaint)
                        val alpha = Color.alpha(fillColor)
                        val resultBitmap = Bitmap.createBitmap(source.width, source.height, config)
                        val resultCanvas = Canvas(resultBitmap)
                        // SRC_IN over rangeBitmap keeps the filled colours only where the range
                        // mask is opaque. The black background of the black and white image is
                        // dropped this way.
                        val fillLayer = Bitmap.createBitmap(rangeBitmap.width, rangeBitmap.height, config)
                        val fillLayerCanvas = Canvas(fillLayer)
                        fillLayerCanvas.drawBitmap(rangeBitmap, 0f, 0f, null)
                        val inPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        inPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
                        fillLayerCanvas.drawBitmap(fillAreaBitmap, 0f, 0f, inPaint)
                        // The source is first erased wherever fillLayer is opaque, then fillLayer
                        // is drawn over it at the fill colour's alpha. A fill with alpha 128
                        // therefore leaves the region about half-opaque in the fill colour, with
                        // no trace of the old pixels.
                        resultCanvas.saveLayer(null, Paint())
                        resultCanvas.drawBitmap(source, 0f, 0f, null)
                        val blendPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        blendPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
                        resultCanvas.drawBitmap(fillLayer, 0f, 0f, blendPaint)
                        resultCanvas.restore()
                        blendPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_OVER))
                        blendPaint.alpha = alpha
                        resultCanvas.drawBitmap(fillLayer, 0f, 0f, blendPaint)
                        // The composite replaces the layer bitmap and is committed like a brush
                        // stroke.
                        layerView.layerBitmap = resultBitmap
                        layerView.commitStroke()
                        layerView.actionMode = ActionMode.NONE
                    }
                }
            }
        }
    }

    /**
     * Leaves scissor mode and resets the selection transform. The bitmap references are dropped
     * without being recycled; clearSelection recycles them before calling this.
     */
    fun hideScissorView() {
        showScissor = false
        scissorLayer.matrixData = MatrixData()
        scissorLayer.mBitmap = null
        scissorLayer.maskBitmap = null
        scissorLayer.originalBitmap = null
        scissorLayer.visibility = GONE
    }

    var onHideScissor: (() -> Unit)? = null
    var onCanDraw: ((pageData: PageData, layerData: LayerData) -> Unit)? = null
    var onCancelImage: ((isShow: Boolean) -> Unit)? = null
    var onEditText: ((text: String) -> Unit)? = null
    var onUpdateStatusUndo: ((status: Boolean) -> Unit)? = null
    var onUpdateStatusRedo: ((status: Boolean) -> Unit)? = null
    var onUpdateStatusShape: ((status: Boolean) -> Unit)? = null
    var onUpdateShapeSize: ((size: Int) -> Unit)? = null
    var onSubjectEmpty: (() -> Unit)? = null
    var onUpdateThumbnailPage: ((pageData: PageData) -> Unit)? = null
    var onUpdateImageLayer: ((layerData: LayerData) -> Unit)? = null
    var onUpdateRectText: ((rect: RectF) -> Unit)? = null
    var onUpdateRectTextDefault: ((rect: RectF) -> Unit)? = null
    var onHideFrameSelect: (() -> Unit)? = null

    /**
     * Saves the page as shown, its visible layers at canvas size (listLayer[0] on top), as a PNG
     * in the app's folder of the shared Pictures folder, and adds it to the gallery.
     */
    fun exportImage() {
        val bitmap = Bitmap.createBitmap(
            ProjectUtils.canvasBounds.width().toInt(), ProjectUtils.canvasBounds.height().toInt(), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Reversed order draws listLayer[0] last, so it lands on top, and hidden layers and layers
        // without a bitmap are skipped.
        layerViews.asReversed().filter { it.layerData.isShow }.forEach { layer ->
            layer.layerBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        }
        val file = File(sharedDir(context, Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }

    /**
     * Bakes the moved selection or the placed image into the current layer. The result bitmap at
     * canvas size is passed through mergeLayerBitmap and drawn over the existing layer pixels.
     */
    fun exportCurrentImage() {
        if (showScissor) {
            val scissorView = scissorLayer
            val resultBitmap = Bitmap.createBitmap(
                ProjectUtils.canvasBounds.width().toInt(),
                ProjectUtils.canvasBounds.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
            val resultCanvas = Canvas(resultBitmap)
            // The layer with the cut area removed goes in first, at the canvas origin, so the
            // moved cut-out is drawn over it and not over the original copy of itself.
            scissorView.maskBitmap?.let { resultCanvas.drawBitmap(it, 0f, 0f, null) }
            val matrix = Matrix()
            // The transform translates, then scales about the origin, then rotates about the
            // selection's centre mapped through the first two steps. With a translation of (10,0)
            // and a scale of 2, a centre at (50,50) maps to (120,100), and the rotation turns
            // about that point.
            matrix.postTranslate(scissorView.matrixData.translateX, scissorView.matrixData.translateY)
            matrix.postScale(scissorView.matrixData.scaleX, scissorView.matrixData.scaleY)  // Tỷ lệ theo scaleX/Y từ MatrixData
            val pivotPoint = floatArrayOf(scissorView.imageBounds.centerX(), scissorView.imageBounds.centerY())
            matrix.mapPoints(pivotPoint)
            matrix.postRotate(scissorView.matrixData.rotate, pivotPoint[0], pivotPoint[1])
            resultCanvas.setMatrix(matrix)
            scissorView.mBitmap?.let { bm ->
                resultCanvas.drawBitmap(bm, Rect(0, 0, bm.width, bm.height), scissorView.imageRect, scissorView.fillPaint)
            }
            mergeLayerBitmap(resultBitmap)
            scissorView.invalidate()
        } else if (selectedImage) {
            val imageViewFrame = imageLayer
            val resultBitmap = Bitmap.createBitmap(
                ProjectUtils.canvasBounds.width().toInt(),
                ProjectUtils.canvasBounds.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
            val resultCanvas = Canvas(resultBitmap)

            val values = FloatArray(9)
            imageViewFrame.mMatrix.getValues(values)

            val matrix = Matrix()
            matrix.postTranslate(imageViewFrame.matrixData.translateX, imageViewFrame.matrixData.translateY)
            matrix.postScale(imageViewFrame.matrixData.scaleX, imageViewFrame.matrixData.scaleY) // Scale according to MatrixData scaleX/Y

            // Calculate pivot point after applying translate and scale
            val pivotPoint = floatArrayOf(imageViewFrame.pivotRect.centerX(), imageViewFrame.pivotRect.centerY())
            matrix.mapPoints(pivotPoint) // Map coordinate for rotation

            matrix.postRotate(
                imageViewFrame.matrixData.rotate, // Rotate according to MatrixData
                pivotPoint[0],
                pivotPoint[1]
            )
            resultCanvas.setMatrix(matrix)
            imageViewFrame.mBitmap?.let { bm ->
                resultCanvas.drawBitmap(bm, Rect(0, 0, bm.width, bm.height), imageViewFrame.dstRect, Paint())


                // For CHARACTER images, characterPaint's SRC_IN recolours only the image pixels
                // just drawn inside dstRect with the tint colour.
                if (imageViewFrame.imageType == ImageType.CHARACTER) {
                    resultCanvas.drawRect(imageViewFrame.dstRect, imageViewFrame.characterPaint)
                }
            }

            mergeLayerBitmap(resultBitmap)
            imageViewFrame.invalidate()
        }
    }

    /**
     * Drops the active scissor or image selection without merging it. Scissor bitmaps are
     * recycled, so nothing may use them afterwards.
     */
    fun clearSelection() {
        if (showScissor) {
            val scissorView = scissorLayer
            scissorView.mBitmap?.recycle()
            scissorView.mBitmap = null

            scissorView.maskBitmap?.recycle()
            scissorView.maskBitmap = null

            scissorView.originalBitmap?.recycle()
            scissorView.originalBitmap = null
            scissorView.onHideFrameSelect?.invoke()
            hideScissorView()
        } else if (selectedImage) {
            selectedImage = false
            val imageViewFrame = imageLayer
            // The image bitmap is recycled and its rectangles, matrix and transform are reset.
            // onCancelImage then reports the cancel with true.
            imageViewFrame.mBitmap?.recycle()
            imageViewFrame.mBitmap = null
            imageViewFrame.rectImage = RectF()
            imageViewFrame.rectDefaultImage = Rect()
            imageViewFrame.mMatrixImage.reset()
            imageViewFrame.onHideFrameSelect?.invoke()
            imageViewFrame.visibility = GONE
            imageViewFrame.matrixData = MatrixData()
            imageViewFrame.mBitmap = null
            onCancelImage?.invoke(true)
        }
    }

    /**
     * Empties the text overlay and hides it, without exporting it.
     */
    fun clearText() {
        val textView = textLayer
        textView.textValue = null
        textView.rectText = RectF()
        textView.rectDefaultText = RectF()
        textView.mMatrixImage.reset()
        textView.matrixData = MatrixData()
        textView.onHideFrameSelect?.invoke()
        textView.visibility = GONE
    }

    /**
     * Renders the active selection, image or text at canvas size and hands it to its callback,
     * without merging it into the layer.
     */
    fun exportSelection() {
        if (showScissor) {
            val scissorView = scissorLayer
            val resultBitmap = Bitmap.createBitmap(
                ProjectUtils.canvasBounds.width().toInt(),
                ProjectUtils.canvasBounds.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
            val resultCanvas = Canvas(resultBitmap)

            val values = FloatArray(9)
            scissorView.mMatrix.getValues(values)

            val matrix = Matrix()
            matrix.postTranslate(scissorView.matrixData.translateX, scissorView.matrixData.translateY)
            matrix.postScale(scissorView.matrixData.scaleX, scissorView.matrixData.scaleY) // Scale according to MatrixData scaleX/Y

            // Calculate pivot point after applying translate and scale
            val pivotPoint = floatArrayOf(scissorView.imageBounds.centerX(), scissorView.imageBounds.centerY())
            matrix.mapPoints(pivotPoint) // Map coordinate for rotation

            matrix.postRotate(
                scissorView.matrixData.rotate, // Rotate according to MatrixData
                pivotPoint[0],
                pivotPoint[1]
            )
            resultCanvas.setMatrix(matrix)
            scissorView.mBitmap?.let { bm ->
                resultCanvas.drawBitmap(bm, Rect(0, 0, bm.width, bm.height), scissorView.imageRect, scissorView.fillPaint)
            }

            // Unlike exportCurrentImage, only the moved cut-out is drawn here, without maskBitmap,
            // and the result goes to ImageCallback kind 15.
            scissorView.onUpdateScissorBitmap?.invoke(resultBitmap)
        } else if (selectedImage) {
            val imageViewFrame = imageLayer
            val resultBitmap = Bitmap.createBitmap(
                ProjectUtils.canvasBounds.width().toInt(),
                ProjectUtils.canvasBounds.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
            val resultCanvas = Canvas(resultBitmap)

            val values = FloatArray(9)
            imageViewFrame.mMatrix.getValues(values)

            val matrix = Matrix()
            matrix.postTranslate(imageViewFrame.matrixData.translateX, imageViewFrame.matrixData.translateY)
            matrix.postScale(imageViewFrame.matrixData.scaleX, imageViewFrame.matrixData.scaleY) // Scale according to MatrixData scaleX/Y

            // Calculate pivot point after applying translate and scale
            val pivotPoint = floatArrayOf(imageViewFrame.pivotRect.centerX(), imageViewFrame.pivotRect.centerY())
            matrix.mapPoints(pivotPoint) // Map coordinate for rotation

            matrix.postRotate(
                imageViewFrame.matrixData.rotate, // Rotate according to MatrixData
                pivotPoint[0],
                pivotPoint[1]
            )
            resultCanvas.setMatrix(matrix)
            imageViewFrame.mBitmap?.let { bm ->
                resultCanvas.drawBitmap(bm, Rect(0, 0, bm.width, bm.height), imageViewFrame.dstRect, Paint())

                if (imageViewFrame.imageType == ImageType.CHARACTER) {
                    resultCanvas.drawRect(imageViewFrame.dstRect, imageViewFrame.characterPaint)
                }
            }
            // The rendered image goes to ImageCallback kind 14 through the overlay's
            // onExportImage.
            imageViewFrame.onExportImage?.invoke(resultBitmap)
        } else if (selectedText) {
            val textView = textLayer
            // Rendered text goes to ImageCallback kind 6. Afterwards the text, its rectangles and
            // its image matrix are cleared, but the overlay stays visible.
            textView.renderToBitmap { bitmap -> textView.onExportImage?.invoke(bitmap) }
            textView.textValue = null
            textView.rectText = RectF()
            textView.rectDefaultText = RectF()
            textView.mMatrixImage.reset()
        }
    }


    /**
     * The result takes the size of the overlay bitmap. A copy of the current layer is drawn first
     * and the overlay on top of it. A layer with no bitmap yields the overlay alone, and the
     * combined bitmap is set on the layer as a new state.
     */
    fun mergeLayerBitmap(it: Bitmap) {
        val bitmap = layerViews[indexLayer].layerBitmap?.copy(Bitmap.Config.ARGB_8888, true)
        val combinedBitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
        val combinedCanvas = Canvas(combinedBitmap)

        bitmap?.let {
            combinedCanvas.drawBitmap(it, 0f, 0f, Paint())
        }
        combinedCanvas.drawBitmap(it, 0f, 0f, Paint())

        val bitmapNew = combinedBitmap
        layerViews[indexLayer].setImageBitmap(bitmapNew, isNewState = true)
    }





    /**
     * Selects the touch mode and shows the shape layer only for SHAPE. The tool is not pushed to
     * existing layer views; setToolForLayers does that, and currentTool reaches only layers built
     * by the next pageData assignment.
     */
    fun setTool(toolType: ToolType) {
        currentTool = toolType
        selectedShape = toolType == ToolType.SHAPE
        shapeLayer.visibility = if (toolType == ToolType.SHAPE) VISIBLE else GONE
        drawable = toolType == ToolType.BRUSH || toolType == ToolType.ERASER || toolType == ToolType.COLOR_FILL
    }

    /**
     * Cached so that layer views rebuilt by the pageData setter get the same fill settings.
     */
    private var fillColorData: FillColorData = FillColorData()

    fun setFillColorData(it: FillColorData) {
        fillColorData = it
        layerViews.forEach { layer ->
            layer.fillColorData = it
        }
    }

    private var canvasMatrix = Matrix()

    /**
     * The reference is kept for rebuilt layers, and every view gets its contents via set, so later
     * changes to the caller's matrix do not move the views.
     */
    fun setCanvasMatrix(matrix: Matrix) {
        canvasMatrix = matrix
        layerViews.forEach {
            it.mMatrix.set(matrix)
            it.invalidate()
        }
        layoutBackground.transformMatrix.set(matrix)
        layoutBackground.invalidate()
        imageLayer.mMatrix.set(matrix)
        imageLayer.invalidate()
        shapeLayer.transformMatrix.set(matrix)
        shapeLayer.invalidate()
        // The text overlay's own image matrix is replaced with identity whenever the canvas
        // transform changes.
        textLayer.mMatrixImage = Matrix()
        textLayer.mMatrix.set(matrix)
        textLayer.invalidate()
        scissorLayer.mMatrix.set(matrix)
        scissorLayer.invalidate()
    }

    private var brushData: BrushData = BrushData()
    private var brushPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A copy of the paint is cached for layers built later; the existing layer views receive the
     * caller's paint as passed.
     */
    fun setBrush(paint: Paint, currentToolNew: ToolType, brushDataNew: BrushData) {
        brushPaint = Paint(paint)
        brushData = brushDataNew
        currentTool = currentToolNew
        layerViews.forEach {
            it.setBrush(paint, currentToolNew, brushDataNew)
        }
    }

    /**
     * Copies the stroke or fill style, colour and stroke width from the shape data into the shape
     * paint, then redraws.
     */
    fun setShapeData(shapesData: ShapeData) {
        shapeLayer.shapeData = shapesData
        val paint = shapeLayer.shapePaint
        paint.style = if (shapesData.isStroke) Paint.Style.STROKE else Paint.Style.FILL
        paint.color = shapesData.shapeColor
        paint.strokeWidth = shapesData.shapeStroke.toFloat()
        shapeLayer.invalidate()
    }


    /**
     * Replaces every LayerView with a new one per layer, carrying the cached tool, brush, fill and
     * matrix and forwarding undo, redo and can-draw events.
     */
    var pageData = PageData()
        set(value) {
            field = value
            // Remove old LayerView
            children.toList().forEach { view -> if (view is LayerView) removeView(view) }
            layerViews.clear()

            // indexLayer ends at the last layer marked selected. If none is marked, it keeps its
            // previous value.
            value.listLayer.forEachIndexed { j, it ->
                if (it.isSelected) {
                    indexLayer = j
                }
                val layerView = LayerView(context)
                layerView.layerData = it
                layerView.setBrush(brushPaint, currentTool, brushData)
                layerView.mMatrix.set(canvasMatrix)
                layerView.invalidate()
                layerView.toolType = currentTool
                layerView.fillColorData = fillColorData
                layerView.onUpdateStatusRedo = { status -> onUpdateStatusRedo?.invoke(status) }
                layerView.onUpdateStatusUndo = { status -> onUpdateStatusUndo?.invoke(status) }
                layerView.visibility = if (it.isShow) VISIBLE else GONE
                // pageData is read when the event fires, so it reports the page assigned most
                // recently.
                layerView.onCanDraw = { layer -> onCanDraw?.invoke(pageData, layer) }
                layerViews.add(layerView)
                layerView.onFinishDraw = LayerSaveCallback(it, this)
                if (indexLayer == j) {
                    layerView.select()
                }
                // Inserting at index 0 places each later layer beneath the earlier ones, so
                // listLayer[0] is drawn topmost among the layers and still under the overlays.
                addView(layerView, 0)
            }
        }

    val drawingData = DrawingData()

    /**
     * Reads through indexLayer, so it throws when the page has no layers.
     */
    val currentLayer: LayerData
        get() = layerViews[indexLayer].layerData

    private var currentTool: ToolType = ToolType.ERASER


    /**
     * Pushes the tool to every existing layer view and switches shape mode, but unlike setTool it
     * leaves drawable unchanged.
     */
    fun setToolForLayers(toolType: ToolType) {
        currentTool = toolType
        selectedShape = toolType == ToolType.SHAPE
        shapeLayer.visibility = if (toolType == ToolType.SHAPE) VISIBLE else GONE
        layerViews.forEach { it.toolType = toolType }
    }


    val layoutBackground : BitmapOverlayView = BitmapOverlayView(context)

    /**
     * Loads the font resource into the text paint, and lays out and redraws the text only when
     * there is text.
     */
    fun setTextFont(fontResId : Int) {
        textLayer.apply {
            val typeFace = resources.getFont(fontResId)
            mTextPaint.typeface = typeFace
            textValue?.let {
                layoutText(it, false, false)
                invalidate()
            }
        }

    }

    /**
     * Stores the layout alignment on the text overlay and redraws it.
     */
    fun setAlignment(alignment: Layout.Alignment) {
        textLayer.apply {
            this.alignment = alignment
            invalidate()
        }
    }
    fun setTextColor(color : Int) {
        textLayer.setTextColor(color)
    }

}
