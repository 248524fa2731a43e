package com.caldadex.drawanimation.ui.custom_view.details

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.view.View
import app.util.ProjectUtils
import com.caldadex.drawanimation.model.BrushData
import com.caldadex.drawanimation.model.FillColorData
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.utils.ActionMode
import com.caldadex.drawanimation.utils.ToolType
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Mat

/**
 * One layer of a page: its bitmap in canvas units (drawn through mMatrix), the stroke being drawn in
 * view units (path), and the undo history kept in layerData. Every committed change hands the PNG
 * bytes to onFinishDraw (which stores the layer) and, unless it is an undo/redo step, appends them to
 * the history.
 */
class LayerView(context: Context) : View(context) {

    var layerData = LayerData()
        set(value) {
            field = value
            layerBitmap = value.byteArray?.let { ProjectUtils.decodeBitmap(it).copy(Bitmap.Config.ARGB_8888, true) }
        }
    var layerBitmap: Bitmap? = null

    /** The layer bitmap as an OpenCV matrix, taken when a gaussian blur starts. */
    lateinit var mat: Mat
    private var blurring = false
    var isProgress = false
        private set

    val path = Path()
    val tempPath = Path()
    var startTime = 0L
    var actionMode = ActionMode.NONE
    var toolType = ToolType.BRUSH
    var cursorX = 0f
    var cursorY = 0f
    /** The least finger travel, in view pixels, that grows the stroke. */
    var scale = 1f
    val mMatrix = Matrix()
    var fillColorData = FillColorData()

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /** The brush type's stamp, sized and tinted for the brush; null for a plain stroke. */
    var brushTexture: Bitmap? = null
    private var strokeBitmap: Bitmap? = null
    private var strokeBitmapCanvas: Canvas? = null
    /** Where a textured brush stamps the stroke, in canvas units; made at the stroke's first stamp. */
    val strokeCanvas: Canvas
        get() = strokeBitmapCanvas ?: bitmapOrBlank().let { layer ->
            val bitmap = Bitmap.createBitmap(layer.width, layer.height, Bitmap.Config.ARGB_8888)
            strokeBitmap = bitmap
            Canvas(bitmap).also { strokeBitmapCanvas = it }
        }

    var onFinishDraw: ((ByteArray, Boolean) -> Unit)? = null
    var onUpdateStatusUndo: ((Boolean) -> Unit)? = null
    var onUpdateStatusRedo: ((Boolean) -> Unit)? = null
    var onCanDraw: ((LayerData) -> Unit)? = null

    fun setBrush(paint: Paint, toolType: ToolType, brushData: BrushData) {
        this.paint = Paint(paint)
        this.toolType = toolType
        val image = brushData.brushType.image
        brushTexture = if (toolType == ToolType.BRUSH && image != 0) {
            val size = paint.strokeWidth.toInt().coerceAtLeast(1)
            val stamp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            BitmapFactory.decodeResource(resources, image)?.let { texture ->
                val stampCanvas = Canvas(stamp)
                stampCanvas.drawBitmap(Bitmap.createScaledBitmap(texture, size, size, true), 0f, 0f, null)
                stampCanvas.drawColor(paint.color, PorterDuff.Mode.SRC_IN)
            }
            stamp
        } else {
            null
        }
    }

    private fun bitmapOrBlank(): Bitmap = layerBitmap ?: Bitmap.createBitmap(
        ProjectUtils.canvasBounds.width().toInt(),
        ProjectUtils.canvasBounds.height().toInt(),
        Bitmap.Config.ARGB_8888
    ).also { layerBitmap = it }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The layer is drawn in its own layer so that an eraser stroke in progress (DST_OUT) only
        // clears this layer's pixels.
        canvas.saveLayer(null, null)
        canvas.save()
        canvas.concat(mMatrix)
        layerBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        if (brushTexture != null && actionMode == ActionMode.BRUSH) {
            strokeBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        }
        canvas.restore()
        if (brushTexture == null && actionMode == ActionMode.BRUSH) {
            canvas.drawPath(path, Paint(paint).apply { strokeWidth = paint.strokeWidth * mMatrix.mapRadius(1f) })
        }
        canvas.restore()
    }

    /** Puts the finished stroke (or the fill result already in layerBitmap) into the layer. */
    fun commitStroke() {
        val bitmap = bitmapOrBlank()
        if (actionMode == ActionMode.BRUSH) {
            val layerCanvas = Canvas(bitmap)
            val stroke = strokeBitmap
            if (brushTexture != null && stroke != null) {
                layerCanvas.drawBitmap(stroke, 0f, 0f, null)
            } else if (brushTexture == null) {
                val inverse = Matrix()
                mMatrix.invert(inverse)
                val canvasPath = Path(path)
                canvasPath.transform(inverse)
                layerCanvas.drawPath(canvasPath, paint)
            }
        }
        path.reset()
        tempPath.reset()
        strokeBitmap = null
        strokeBitmapCanvas = null
        runProcessBitmapPath(this)
        invalidate()
    }

    /** isNewState: a new state for the history; false for undo and redo steps. */
    fun setImageBitmap(bitmap: Bitmap, isNewState: Boolean) {
        layerBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        runSetImageBitmap(this, isNewState)
        invalidate()
    }

    fun setImageBitmapNoUpdateThumb(bitmap: Bitmap) {
        layerBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        invalidate()
    }

    /** Drops the states after the current one, then appends; redo is then no longer possible. */
    fun addToHistory(byteArray: ByteArray, isNewState: Boolean) {
        if (isNewState) {
            val list = layerData.listUndoRedo
            while (list.size > layerData.indexUndoRedo + 1) list.removeAt(list.size - 1)
            list.add(byteArray)
            layerData.indexUndoRedo = list.size - 1
        }
        updateUndoRedoState()
    }

    fun updateUndoRedoState() {
        onUpdateStatusUndo?.invoke(layerData.indexUndoRedo > 0)
        onUpdateStatusRedo?.invoke(layerData.indexUndoRedo < layerData.listUndoRedo.size - 1)
    }

    fun select() {
        updateUndoRedoState()
    }

    /** k: the odd kernel size. The first call of a blur takes the layer as it is now. */
    fun updateGaussianBlur(k: Int) {
        if (!blurring) {
            mat = Mat()
            Utils.bitmapToMat(bitmapOrBlank(), mat)
            blurring = true
        }
        setProgress(true)
        runUpdateGaussianBlur(this, k)
    }

    fun endGaussianBlur() {
        blurring = false
        runEndGaussianBlur(this)
    }

    /** Drops the blur preview: the layer goes back to what it was when the blur started. */
    fun cancelGaussianBlur() {
        if (!blurring) return
        blurring = false
        val bitmap = bitmapOrBlank()
        Utils.matToBitmap(mat, bitmap)
        setImageBitmapNoUpdateThumb(bitmap)
        setProgress(false)
    }

    fun setProgress(value: Boolean) {
        isProgress = value
    }

    companion object {
        init {
            OpenCVLoader.initLocal()
        }
    }
}
