/*
 * Hosts a drawing screen as a stack of overlay views plus one canvas view per page, and pushes
 * brush, eraser, text and shape settings out to those pages. The init block sets up the colour
 * picker and grid paints, adds the overlays in a fixed z-order and wires their callbacks.
 * setProjectData or addPage then builds DrawingCanvasView pages whose events are relayed to this
 * view's nullable callbacks, and refreshPageViews slots the current page, plus a faint previous
 * page, in among the overlays. indexPage picks the page that most methods act on. The frame-select
 * box is opened by showFrameSelect and cleared by hideFrameSelect, with isDrawing tracking whether
 * it is open.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import app.drawanimation.callbacks.BitmapOverlayView
import app.drawanimation.callbacks.BrushPreviewView
import app.drawanimation.callbacks.ColorPickerView
import app.drawanimation.callbacks.DrawViewListener
import app.drawanimation.callbacks.DrawingCanvasView
import app.drawanimation.callbacks.GridOverlayView
import app.drawanimation.callbacks.LayoutDrawCallback
import app.drawanimation.callbacks.LayoutDrawHandler
import app.drawanimation.callbacks.RectOverlayView
import app.drawanimation.callbacks.TextBoxOverlayView
import app.drawanimation.callbacks.ZoomGridFrame
import app.util.ProjectUtils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.MatrixData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.ProjectSettingsData
import com.caldadex.drawanimation.utils.ImageType
import com.caldadex.drawanimation.utils.ToolType

class LayoutDrawView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Pages in project order, indexed by indexPage. Only the current page, and the page before it,
     * are attached as children at any time; the rest stay detached in this list.
     */
    val listPageView: MutableList<DrawingCanvasView> = ArrayList()
    val frameDrawView: ZoomGridFrame = ZoomGridFrame(context)
    val previewBrushSizeView: BrushPreviewView = BrushPreviewView(context)
    /**
     * Assigned in init because its paints and geometry are set there; it serves as the eyedropper
     * loupe and starts out GONE.
     */
    val paletteColorView: ColorPickerView
    val layoutBackground: BitmapOverlayView = BitmapOverlayView(context)
    val layoutBackground0: RectOverlayView = RectOverlayView(context)
    /**
     * Assigned in init together with its dashed red frame paint and thin red line paint; it starts
     * out GONE.
     */
    val layerGridView: GridOverlayView
    val frameSelectView: TextBoxOverlayView = TextBoxOverlayView(context)

    private var projectData: ProjectData = ProjectData()

    var projectSettings: ProjectSettingsData = ProjectSettingsData()
        private set

    /**
     * -1 means no page is loaded, and the methods that check it return early in that case.
     * setProjectData sets it to 0 and addPage sets it to its endIndex argument.
     */
    var indexPage: Int = -1

    /**
     * Decides which shared paint initPageView hands to a new page (mPaintErase for ERASER,
     * mPaintBrush otherwise). It is also passed along with every setBrush call.
     */
    var toolType: ToolType = ToolType.BRUSH

    var rotateAngle: Float = 0f

    /**
     * True while the frame-select box is open. commitEdits checks it to hide the box and export
     * the selection before flattening anything else.
     */
    var isDrawing: Boolean = false

    /**
     * Holds the isImageSelected flag from the last onScissorRect. It decides whether
     * showFrameSelect and hideFrameSelect report to onShowFrameSelectScissor.
     */
    var frameSelectCallbackEnabled = false

    /**
     * One Paint instance shared by every page. The apply* methods and updatePaintsFromSettings
     * change this object in place and then pass it to each page.
     */
    var mPaintBrush = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Set to DST_OUT in init, so strokes remove existing pixels instead of adding colour; its
     * alpha controls how much is removed.
     */
    var mPaintErase = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * These callbacks are nullable and are relayed from the pages or overlays. If one is unset,
     * the event it carries is dropped.
     */
    var onUpdateShapeSize: ((Int) -> Unit)? = null
    var onUpdateStatusShape: ((Boolean) -> Unit)? = null
    var onUpdateStatusUndo: ((Boolean) -> Unit)? = null
    var onUpdateStatusRedo: ((Boolean) -> Unit)? = null
    var onEditText: ((String) -> Unit)? = null
    var onPaletteColor: ((Int) -> Unit)? = null
    var onCancelImage: ((Boolean) -> Unit)? = null
    var onUpdateImageLayer: ((LayerData) -> Unit)? = null
    var onUpdateThumbnail: ((Int) -> Unit)? = null
    var onShowFrameSelectScissor: ((Boolean) -> Unit)? = null
    var onClickDraw: (() -> Unit)? = null
    var onUpdateEndPaletteColor: ((Int) -> Unit)? = null
    var onHideScissor: (() -> Unit)? = null
    var onSubjectEmpty: (() -> Unit)? = null
    var onCanDraw: ((PageData, LayerData) -> Unit)? = null
    var onScissorBitmap: ((Bitmap) -> Unit)? = null
    var onUndoTouch: (() -> Unit)? = null

    init {
        paletteColorView = ColorPickerView(context, null).apply {
            val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            val colorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            val crosshairPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            this.outlinePaint = outlinePaint
            this.colorPaint = colorPaint
            this.crosshairPaint = crosshairPaint
            this.rectPaint = rectPaint
            this.clearPaint = clearPaint

            // Ring geometry for the loupe. resetPaletteColor builds its bounding square from
            // radius + borderWidth on each side, giving 2 × 140 = 280 px.
            radius = 120f
            borderWidth = 20f
            scratchPoint = PointF()
            currentPoint = PointF(0f, 0f)
            rectOldColor = RectF()
            rectCircle = RectF()
            selectedColor = Color.WHITE

            outlinePaint.apply {
                style = Paint.Style.STROKE
                color = Color.WHITE
                // The outline is 4 px wider than the 20 px colour ring, so a 2 px white edge shows
                // on each side of it.
                strokeWidth = 4 + borderWidth
            }
            crosshairPaint.apply {
                style = Paint.Style.STROKE
                color = Color.BLACK
                strokeWidth = 4f
            }
            rectPaint.apply {
                style = Paint.Style.FILL
                color = Color.WHITE
            }
            clearPaint.apply {
                // SRC_ATOP only paints where the destination already has pixels, so the clear
                // paint's drawing stays inside shapes that are already drawn.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
            }
            colorPaint.apply {
                style = Paint.Style.STROKE
                color = Color.WHITE
                strokeWidth = borderWidth
            }
        }

        layerGridView = GridOverlayView(context, null).apply {
            val gridPaintRect = Paint(Paint.ANTI_ALIAS_FLAG)
            val gridPaintLine = Paint(Paint.ANTI_ALIAS_FLAG)
            mMatrix = Matrix()
            this.mPaintRect = gridPaintRect
            this.mPaintLine = gridPaintLine
            // Grid cell size is 120. The dash pattern below is 10 px drawn, then 10 px skipped.
            gridSize = 120

            gridPaintRect.apply {
                style = Paint.Style.STROKE
                color = ContextCompat.getColor(context, R.color.red)
                strokeWidth = 5f
                pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            }
            gridPaintLine.apply {
                style = Paint.Style.STROKE
                strokeWidth = 1f
                color = ContextCompat.getColor(context, R.color.red)
            }
        }

        mPaintBrush.apply {
            style = Paint.Style.STROKE
            isDither = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        mPaintErase.apply {
            style = Paint.Style.STROKE
            isDither = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            // DST_OUT keeps the destination only where the source is transparent, so each erase
            // stroke cuts through the page bitmap.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

        // The order of these addView calls sets the z-order: the two backgrounds sit at child
        // indices 0 and 1, and frameDrawView at 2. refreshPageViews inserts the pages at index 2
        // and 3, which places them above the backgrounds but below the zoom frame and every
        // overlay after it.
        addView(layoutBackground0)
        addView(layoutBackground)
        addView(frameDrawView)
        addView(layerGridView)
        addView(previewBrushSizeView)
        addView(frameSelectView)
        addView(paletteColorView)

        // Only the frame-select box stays in the layout while hidden (INVISIBLE); the other three
        // take no space until they are shown.
        previewBrushSizeView.visibility = GONE
        layerGridView.visibility = GONE
        paletteColorView.visibility = GONE
        frameSelectView.visibility = INVISIBLE

        // Drawing on the current page is turned back on once the palette closes. The guard covers
        // the case where no page is loaded.
        // The picked colour goes to the current tool while the loupe moves. On release the end
        // colour is reported and resetPaletteColor hides the loupe and turns drawing back on.
        paletteColorView.onDisablePalette = DrawViewListener(this, 6)

        paletteColorView.onPaletteColor = DrawViewListener(this, 7)

        // Every page, the brush preview, both backgrounds, the grid and the frame box get the new
        // matrix, so they stay aligned while zooming and panning.
        frameDrawView.onChangeMatrix = { matrix ->
            onUpdateThumbnail?.invoke(indexPage)
            DrawViewListener(this, 8).invoke(matrix)
        }

        // Undo touches from the zoom frame are forwarded unchanged, and only if a listener is set.
        frameDrawView.onUndoTouch = {
            onUndoTouch?.invoke()
        }

        // Touches go to the frame box while a selection is open, else to the eyedropper loupe
        // when it shows, else to the current page.
        frameDrawView.onTouchChild = DrawViewListener(this, 9)

        frameSelectView.apply {
            onUpdateMatrixObject = { matrixData ->
                DrawViewListener(this@LayoutDrawView, 10).invoke(matrixData)
            }

            onUpdateRectObject = { bound ->
                DrawViewListener(this@LayoutDrawView, 11).invoke(bound)
            }

            onUpdateTouchUpRectObject = { bound ->
                DrawViewListener(this@LayoutDrawView, 12).invoke(bound)
            }

            onUpdateMatrixFlipHorizontal = { matrixData, bound ->
                LayoutDrawHandler(this@LayoutDrawView, 1).invoke(matrixData, bound)
            }

            onUpdateMatrixFlipVertical = { matrixData, bound ->
                LayoutDrawHandler(this@LayoutDrawView, 2).invoke(matrixData, bound)
            }

            // A tap outside the box is only reported through onHideScissor; the box itself is not
            // hidden here.
            onTouchOutObject = {
                onHideScissor?.invoke()
            }

            onClickEdittext = {
                LayoutDrawCallback(this@LayoutDrawView, 1).invoke()
            }
        }
    }

    /**
     * Inserts one new page at position startIndex of listPageView and then makes endIndex the
     * current page. The two indices can differ, for example when a page is inserted before the one
     * being shown. Paints are refreshed from the settings first, so initPageView hands the new
     * page up-to-date brush and eraser widths.
     */
    fun addPage(projectData: ProjectData, startIndex: Int, endIndex: Int, newPageData: PageData) {
        this.projectData = projectData

        updatePaintsFromSettings()

        val pageView = DrawingCanvasView(context).apply {
            // MATCH_PARENT makes the page cover the whole host, lying directly over the
            // backgrounds.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        pageView.apply {
            onCancelImage = { this@LayoutDrawView.onCancelImage?.invoke(it) }
            onEditText = { text -> this@LayoutDrawView.onEditText?.invoke(text) }
            onUpdateStatusUndo = { this@LayoutDrawView.onUpdateStatusUndo?.invoke(it) }
            onUpdateStatusRedo = { this@LayoutDrawView.onUpdateStatusRedo?.invoke(it) }
            onUpdateStatusShape = { isEmpty -> this@LayoutDrawView.onUpdateStatusShape?.invoke(isEmpty) }
            onUpdateShapeSize = { this@LayoutDrawView.onUpdateShapeSize?.invoke(it) }

            onScissorBitmap = { bitmap -> this@LayoutDrawView.onScissorBitmap?.invoke(bitmap) }
            // Opening a selection resets the box transforms to fresh MatrixData and an empty
            // original rect. rectBounds takes the page's own RectF object, while initialRect is a
            // separate copy, so later edits to rectBounds leave the starting rectangle unchanged.
            onScissorRect = { bound, isImageSelected ->
                frameSelectView.drawMatrixData = MatrixData()
                frameSelectView.liveMatrixData = MatrixData()
                frameSelectView.originalRect = RectF()
                frameSelectView.rectBounds = bound
                frameSelectView.initialRect = RectF(bound)
                frameSelectCallbackEnabled = isImageSelected
                showFrameSelect()
                frameSelectView.invalidate()
            }
            onUpdateRectText = { oldBound -> DrawViewListener(this@LayoutDrawView, 4).invoke(oldBound) }
            onUpdateRectTextDefault = {
                DrawViewListener(this@LayoutDrawView, 5).invoke(it)
            }

            onHideFrameSelect = { hideFrameSelect() }
            onCanDraw = { data, layer -> this@LayoutDrawView.onCanDraw?.invoke(data, layer)}
            onSubjectEmpty = { this@LayoutDrawView.onSubjectEmpty?.invoke() }
            onHideScissor = { this@LayoutDrawView.onHideScissor?.invoke() }

            // Must be set before initPageView, which reads pageData.byteArray to merge the stored
            // background.
            this.pageData = newPageData

            initPageView(this)

            // The page's position is looked up with indexOf at the time of each call. A reordered
            // list therefore reports the new position, and a page missing from the list reports
            // -1.
            onUpdateThumbnailPage = { onUpdateThumbnail?.invoke(projectData.listPage.indexOf(it)) }
            onUpdateImageLayer = { layerData -> this@LayoutDrawView.onUpdateImageLayer?.invoke(layerData) }
        }
        // ArrayList.add throws if startIndex is greater than the current size. indexPage must then
        // be a valid index before refreshPageViews reads it.
        listPageView.add(startIndex, pageView)
        indexPage = endIndex
        refreshPageViews()
    }

    /**
     * Moves the current layer's undo pointer back one step and shows the snapshot stored there.
     * For example, an index of 3 becomes 2, listUndoRedo[2] is decoded and shown, and undo stays
     * enabled because 2 > 0. From 1 the pointer goes to 0, snapshot 0 is shown and undo is
     * disabled. At 0 nothing changes except that undo is reported as disabled.
     */
    fun undo() {
        if (indexPage < 0) return
        val pageView = listPageView[indexPage]
        val layerView: LayerView = pageView.layerViews[pageView.indexLayer]

        if (layerView.layerData.indexUndoRedo < 1) {
            layerView.onUpdateStatusUndo?.invoke(false)
            return
        }

        layerView.layerData.indexUndoRedo -= 1
        layerView.onUpdateStatusUndo?.invoke(layerView.layerData.indexUndoRedo > 0)

        // The bounds check covers an undo list shorter than the pointer; in that case only the
        // status callbacks fire.
        if (
            layerView.layerData.indexUndoRedo < layerView.layerData.listUndoRedo.size &&
            layerView.layerData.indexUndoRedo >= 0
        ) {
            val byteArrToBitmap = ProjectUtils.decodeBitmap(
                layerView.layerData.listUndoRedo[
                    layerView.layerData.indexUndoRedo
                ]
            )
            layerView.setImageBitmap(byteArrToBitmap, false)
        }
        // After a successful step back there is always something to redo, so redo is re-enabled
        // without checking.
        layerView.onUpdateStatusRedo?.invoke(true)
    }

    /**
     * Converts a 0–100 percentage to a 0–255 alpha using integer division: 50 gives 127 and 100
     * gives 255. The changed paint is then pushed to every page, not only the current one.
     */
    fun applyEraseOpacity(byteOpacity: Int){
        val eraseOpacity = (byteOpacity * 255) / 100
        mPaintErase.alpha = eraseOpacity
        for (page in listPageView) {
            page.setBrush(mPaintErase, toolType, projectSettings.brushData)
        }
    }

    fun setTextColor(@ColorInt color: Int) {
        if (indexPage < 0) return
        listPageView[indexPage].setTextColor(color)
    }

    /**
     * The stored background is the page's own (pageView.pageData); a page without one merges
     * nothing.
     */
    fun initPageView(pageView: DrawingCanvasView) {
        val backgroundBitmap = pageView.pageData.byteArray?.let { byteArray ->
                ProjectUtils.decodeBitmap(byteArray)
            }
        backgroundBitmap?.let { bitmap ->
            pageView.mergeLayerBitmap(bitmap)
        }

        val textTypeSize = projectSettings.textData.textSize
        // The stored text size is doubled on the paint, so a setting of 24 draws at 48.
        pageView.textLayer.mTextPaint.textSize = textTypeSize * 2f

        val tempString = pageView.textLayer.textValue
        // Text that already exists is laid out again, so it picks up the new paint size
        // immediately.
        if (tempString != null) {
            pageView.textLayer.layoutText(
                tempString,
                isDefault = false,
                isResize = false
            )
            pageView.textLayer.invalidate()
        }
        pageView.setTextColor(projectSettings.textData.textColor)
        pageView.setTextFont(projectSettings.textData.textFont)
        pageView.setAlignment(projectSettings.textData.textAlign)

        pageView.setShapeData(projectSettings.shapeData)

        val textBgColor = projectSettings.textData.backgroundColor
        pageView.drawingData.textData.backgroundColor = textBgColor
        pageView.textLayer.mPaintBackground.color = textBgColor
        pageView.textLayer.invalidate()

        pageView.textLayer.backgroundRadius = projectSettings.textData.backgroundRadius.toFloat()
        pageView.textLayer.invalidate()

        // The page gets a copy of the frame's current matrix, so a page created while zoomed in
        // starts aligned with the other layers. Later zooming reaches it through onChangeMatrix.
        pageView.setCanvasMatrix(Matrix(frameDrawView.matrixFrame))

        pageView.setToolForLayers(toolType)

        val targetPaint = if (toolType == ToolType.ERASER) mPaintErase else mPaintBrush
        pageView.setBrush(targetPaint, toolType, projectSettings.brushData)
        pageView.setTool(toolType)
        pageView.setFillColorData(projectSettings.fillColorData)
    }

    /**
     * The eraser width is used as given, unlike the brush width, which is doubled. A blur mask
     * filter already set keeps the radius computed from the old width until applyEraseBlur or
     * updatePaintsFromSettings runs again.
     */
    fun applyEraseSize(size: Int){
        val sizeF = size.toFloat()
        mPaintErase.strokeWidth = sizeF
        previewBrushSizeView.brushSize = sizeF
        for (page in listPageView) {
            page.setBrush(mPaintErase, toolType, projectSettings.brushData)
        }
    }

    /**
     * Replaces the settings and rebuilds both shared paints from them.
     */
    fun setProjectSettings(projectSettings: ProjectSettingsData){
        this.projectSettings = projectSettings
        updatePaintsFromSettings()
    }

    /**
     * Sets the project background, then builds and appends one page view per PageData, makes page
     * 0 current and hides the colour loupe.
     */
    fun setProjectData(projectData: ProjectData){
        this.projectData = projectData
        if (projectData.backgroundImage != null) {
            layoutBackground.apply {
                bitmap = projectData.backgroundImage!!
                invalidate()
            }
        } else {
            layoutBackground.apply {
                fillPaint.color = projectData.backgroundColor
                // The old background bitmap is recycled before the reference is dropped, so no
                // other code may still draw it afterwards.
                bitmap?.recycle()
                bitmap = null
                invalidate()
            }
        }

        projectData.listPage.forEachIndexed { index, it ->
            val pageView = DrawingCanvasView(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }

            pageView.apply {
                onCancelImage = { this@LayoutDrawView.onCancelImage?.invoke(it) }

                onEditText = { text -> this@LayoutDrawView.onEditText?.invoke(text) }
                onUpdateStatusUndo = { this@LayoutDrawView.onUpdateStatusUndo?.invoke(it) }
                onUpdateStatusRedo = { this@LayoutDrawView.onUpdateStatusRedo?.invoke(it) }

                onUpdateStatusShape = { isEmpty -> this@LayoutDrawView.onUpdateStatusShape?.invoke(isEmpty) }
                onUpdateShapeSize = { this@LayoutDrawView.onUpdateShapeSize?.invoke(it) }

                onScissorBitmap = { bitmap -> this@LayoutDrawView.onScissorBitmap?.invoke(bitmap) }
                onScissorRect = { bound, isImageSelected ->
                    frameSelectView.drawMatrixData = MatrixData()
                    frameSelectView.liveMatrixData = MatrixData()
                    frameSelectView.originalRect = RectF()
                    frameSelectView.rectBounds = bound
                    frameSelectView.initialRect = RectF(bound)
                    frameSelectCallbackEnabled = isImageSelected
                    showFrameSelect()
                    frameSelectView.invalidate()
                }
                onUpdateRectText = { oldBound -> DrawViewListener(this@LayoutDrawView, 4).invoke(oldBound) }
                onUpdateRectTextDefault = {
                    DrawViewListener(this@LayoutDrawView, 5).invoke(it)
                }

                onHideFrameSelect = { hideFrameSelect() }
                onCanDraw = { data, layer -> this@LayoutDrawView.onCanDraw?.invoke(data, layer)}
                onSubjectEmpty = { this@LayoutDrawView.onSubjectEmpty?.invoke() }
                onHideScissor = { this@LayoutDrawView.onHideScissor?.invoke() }

                // Here it is the PageData from forEachIndexed. In the lambdas above and below, it
                // is shadowed by each lambda's own parameter.
                this.pageData = it

                initPageView(this)

                onUpdateThumbnailPage = { onUpdateThumbnail?.invoke(projectData.listPage.indexOf(it)) }
                onUpdateImageLayer = { layerData -> this@LayoutDrawView.onUpdateImageLayer?.invoke(layerData) }
            }
            listPageView.add(pageView)
        }

        indexPage = 0
        refreshPageViews()

        // Page 0 is made drawable again and the loupe is hidden.
        resetPaletteColor()
    }

    /**
     * Detaches every attached page canvas and then attaches at most two. With indexPage 0, only
     * page 0 goes in, at child index 2. With indexPage 2 in five pages, page 1 goes in at index 2
     * with alpha 0.1 and drawing off, and page 2 goes in at index 3. An index past the last page
     * attaches nothing.
     */
    fun refreshPageViews() {
        // The children are copied into a list first, because removing views while walking the live
        // children sequence would change that sequence.
        val viewsToRemove = children.filterIsInstance<DrawingCanvasView>().toList()
        for (pageView in viewsToRemove) {
            pageView.let { removeView(it) }
        }

        when {
            indexPage > 0 -> {
                if (indexPage <= listPageView.size - 1) {
                    // Trang trước hiển thị mờ bên dưới trang hiện tại
                    val preCanvasView = listPageView[indexPage - 1]
                    preCanvasView.apply {
                        alpha = 0.1f
                        // The faint previous page only serves as a reference and must not receive
                        // strokes.
                        drawable = false
                    }
                    addView(preCanvasView, 2)

                    val canvasView = listPageView[indexPage]
                    canvasView.apply {
                        alpha = 1f
                        setTool(this@LayoutDrawView.toolType)
                    }
                    // Refreshes the undo and redo status for the page's active layer, since the
                    // visible page may have changed.
                    canvasView.layerViews[canvasView.indexLayer].updateUndoRedoState()
                    addView(canvasView, 3)
                }
            }
            indexPage >= 0 -> {
                val canvasView = listPageView[indexPage]
                canvasView.apply {
                    alpha = 1f
                    setTool(this@LayoutDrawView.toolType)
                }
                canvasView.layerViews[canvasView.indexLayer].updateUndoRedoState()
                addView(canvasView, 2)
            }
        }
    }

    /**
     * Starts placing an image on the current layer. If that layer is hidden, the page's onCanDraw
     * is raised and nothing is placed.
     */
    fun placeBitmap(bitmap: Bitmap, imageType: ImageType) {
        if (indexPage < 0) return
        val pageView = listPageView[indexPage]
        if (!pageView.pageData.listLayer[pageView.indexLayer].isShow) {
            pageView.onCanDraw?.invoke(
                pageView.pageData,
                pageView.pageData.listLayer[pageView.indexLayer]
            )
            return
        }
        pageView.selectedImage = true

        pageView.imageLayer.apply {
            visibility = VISIBLE
            mBitmap = bitmap
            this.imageType = imageType
            rectDefaultImage.set(0, 0, bitmap.width, bitmap.height)
            // Dividing by 4 gives a half-extent, so the target box is half the canvas size in each
            // direction, centred on it. For a 1000×800 canvas the box is 500×400, starting 250 px
            // left of the centre and 200 px above it.
            val scale = 4
            val boundRect = RectF(
                ProjectUtils.canvasBounds.centerX() - ProjectUtils.canvasBounds.width() / scale,
                ProjectUtils.canvasBounds.centerY() - ProjectUtils.canvasBounds.height() / scale,
                ProjectUtils.canvasBounds.centerX() + ProjectUtils.canvasBounds.width() / scale,
                ProjectUtils.canvasBounds.centerY() + ProjectUtils.canvasBounds.height() / scale
            )
            val boundWidth: Float = boundRect.width()
            val boundHeight: Float = boundRect.height()

            val imageWidth: Float = rectDefaultImage.width().toFloat()
            val imageHeight: Float = rectDefaultImage.height().toFloat()
            val imageAspectRatio = imageWidth / imageHeight

            val fitWidth: Float
            val fitHeight: Float

            // Nếu tỉ lệ ảnh rộng hơn tỉ lệ khung => ảnh bị giới hạn bởi chiều rộng
            if (boundWidth / boundHeight < imageAspectRatio) {
                fitWidth = boundWidth
                fitHeight = fitWidth / imageAspectRatio
            } else {
                fitHeight = boundHeight
                fitWidth = fitHeight * imageAspectRatio
            }

            // Căn giữa ảnh trong khung
            val centerLeft = boundRect.left + (boundWidth - fitWidth) / 2f
            val centerTop = boundRect.top + (boundHeight - fitHeight) / 2f
            val dstRect = RectF(
                centerLeft,
                centerTop,
                centerLeft + fitWidth,
                centerTop + fitHeight
            )

            // dstRect and pivotRect each get their own copy, so changes that the onScissorRect
            // receiver makes to its rect do not move them.
            this.dstRect = RectF(dstRect)
            pivotRect = RectF(dstRect)

            onScissorRect?.invoke(dstRect, false)

            invalidate()
        }
    }

    /**
     * Needs a loaded page, because indexPage is used directly without the guard the other methods
     * have.
     */
    fun startGaussianBlur(radius: Int){
        val pageView = listPageView[indexPage]
        val layer = pageView.layerViews[pageView.indexLayer]

        // Kích thước kernel luôn là số lẻ
        val k = 2 * (radius * 4) + 1
        // Example: radius 3 gives 2 × 12 + 1 = 25.
        layer.updateGaussianBlur(k)
    }

    /**
     * The page and layer are looked up again here, so this reaches the layer that
     * startGaussianBlur targeted only if the page and layer have not changed in between.
     */
    fun endGaussianBlur(){
        val pageView = listPageView[indexPage]
        val layer = pageView.layerViews[pageView.indexLayer]
        layer.endGaussianBlur()
    }

    fun cancelGaussianBlur() {
        val pageView = listPageView[indexPage]
        pageView.layerViews[pageView.indexLayer].cancelGaussianBlur()
    }

    /**
     * Reads the active layer of the current page and throws if no page is loaded (indexPage -1).
     */
    val currentLayer: LayerData
        get() = listPageView[indexPage].currentLayer

    /**
     * Marks the box as open and makes it visible; the scissor status is reported only when the
     * selection came from an image.
     */
    fun showFrameSelect() {
        isDrawing = true
        frameSelectView.visibility = VISIBLE
        requestLayout()
        if (frameSelectCallbackEnabled) {
            onShowFrameSelectScissor?.invoke(true)
        }
    }

    fun applyBrushColor(@ColorInt color: Int){
        mPaintBrush.color = color
        previewBrushSizeView.brushColor = color
        for (page in listPageView) {
            page.setBrush(mPaintBrush, toolType, projectSettings.brushData)
        }
    }

    /**
     * Flattens everything pending onto the current page, in this order: the frame-select
     * selection, a placed image, a text box, then a shape. Each part is exported only if its layer
     * is visible and holds content.
     */
    fun commitEdits() {
        if (isDrawing) {
            hideFrameSelect()
            listPageView[indexPage].exportSelection()
        }
        if (indexPage < 0) return
        val pageView = listPageView[indexPage]

        val imageLayer = pageView.imageLayer
        if (imageLayer.visibility == VISIBLE && imageLayer.mBitmap != null) {
            pageView.exportCurrentImage()
            pageView.clearSelection()
        }

        val textLayer = pageView.textLayer
        if (textLayer.visibility == VISIBLE && textLayer.textValue != null) {
            textLayer.renderToBitmap { textLayer.onExportImage?.invoke(it) }
            // After export the text matrix is moved 20 px right and 20 px down before the text is
            // cleared.
            val dX = 2 * 10f
            val dY = 2 * 10f
            textLayer.mMatrixImage.postTranslate(dX, dY)
            textLayer.invalidate()
            pageView.clearText()
            pageView.selectedText = false
        }

        val shapeLayer = pageView.shapeLayer
        if (shapeLayer.visibility == VISIBLE && shapeLayer.hasShape){
            shapeLayer.exportBitmap{ bmp ->
                shapeLayer.onExportImage?.invoke(bmp)
            }
            shapeLayer.reset()
            shapeLayer.invalidate()
        }
    }

    /**
     * Closes the selection box and resets its transforms and rects to empty. It also turns off
     * ratio locking and uses GONE, while init starts the box INVISIBLE.
     */
    fun hideFrameSelect(){
        isDrawing = false
        frameSelectView.apply {
            drawMatrixData = MatrixData()
            liveMatrixData = MatrixData()
            originalRect = RectF()
            rectBounds = RectF()
            initialRect = RectF()
            this.keepRatio = false
            visibility = GONE
        }
        if (frameSelectCallbackEnabled) {
            onShowFrameSelectScissor?.invoke(false)
        }
    }

    /**
     * The brush width is doubled, so a size of 5 gives a 10 px stroke; the preview shows the same
     * width.
     */
    fun applyBrushSize(size: Int){
        val sizeF = (size * 2).toFloat()
        mPaintBrush.strokeWidth = sizeF
        previewBrushSizeView.brushSize = sizeF
        for (page in listPageView) {
            page.setBrush(mPaintBrush, toolType, projectSettings.brushData)
        }
    }

    /**
     * The shape colour is set on every page. The stored shapeData and the live paint are both
     * updated so they stay in step.
     */
    fun applyShapeColor(@ColorInt color: Int) {
        for (page in listPageView) {
            page.shapeLayer.let { layer ->
                layer.shapeData.shapeColor = color
                layer.shapePaint.color = color
                layer.invalidate()
            }
        }
    }

    /**
     * The stroke width is applied to every page's shape layer, both the stored value and the paint
     * width.
     */
    fun applyShapeStroke(w: Int){
        for (page in listPageView) {
            page.shapeLayer.let { layer ->
                layer.shapeData.shapeStroke = w
                layer.shapePaint.strokeWidth = w.toFloat()
                layer.invalidate()
            }
        }
    }

    /**
     * The blur radius grows with the eraser width: radius = blur / 250 × width. A blur of 50 on a
     * 40 px eraser gives 8. A result of 0 clears the mask filter instead of building one.
     */
    fun applyEraseBlur(byteBlur: Int){
        val radius = (byteBlur.toFloat() / 250) * mPaintErase.strokeWidth
        if (radius == 0f) {
            mPaintErase.maskFilter = null
        } else {
            mPaintErase.maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
        }
        for (page in listPageView) {
            page.setBrush(mPaintErase, toolType, projectSettings.brushData)
        }
    }

    /**
     * The sampled bitmap is dropped so the next opening takes a new sample.
     */
    fun resetPaletteColor() {
        paletteColorView.apply {
            sampleBitmap = null
            // The picker is centred in the view. A radius of 120 and a border of 20 give a 280 px
            // square. rectOldColor covers its lower half. Before layout, width and height are 0,
            // so it centres on 0,0.
            currentPoint.set(width / 2f, height / 2f)
            rectCircle.set(
                currentPoint.x - radius - borderWidth,
                currentPoint.y - radius - borderWidth,
                currentPoint.x + radius + borderWidth,
                currentPoint.y + radius + borderWidth
            )
            rectOldColor.set(
                currentPoint.x - radius - borderWidth,
                currentPoint.y,
                currentPoint.x + radius + borderWidth,
                currentPoint.y + radius + borderWidth
            )
            visibility = GONE
            // This return is a non-local return out of resetPaletteColor, made from inside the
            // inline apply block, after the loupe is already hidden.
            if (indexPage < 0) return
            listPageView[indexPage].drawable = true
        }
    }

    /**
     * postInvalidate redraws the host. The page invalidate is queued to run on the UI thread after
     * the current work, and index is only read when that queued call runs.
     */
    fun requestRedrawDelayed(index: Int) {
        postInvalidate()
        post {
            listPageView[index].invalidate()
        }
    }

    /**
     * Rebuilds both shared paints with the same formulas as the apply* methods. For example, an
     * eraser of size 30 with blur 25 gets a blur radius of 3, opacity 80 gives alpha 204, and a
     * brush of size 10 gets a 20 px stroke. The preview view and the pages are not updated here.
     */
    fun updatePaintsFromSettings() {
        val eraseSize = projectSettings.eraseData.size
        val eraseBlur = projectSettings.eraseData.blur
        val eraseOpacity = projectSettings.eraseData.opacity
        val radiusBlur = (eraseBlur.toFloat() / 250) * eraseSize

        mPaintErase.apply {
            strokeWidth = eraseSize.toFloat()
            alpha = (eraseOpacity * 255) / 100

            if (radiusBlur == 0f) {
                maskFilter = null
            } else {
                maskFilter = BlurMaskFilter(radiusBlur, BlurMaskFilter.Blur.NORMAL)
            }
        }

        val brushSize = projectSettings.brushData.size
        mPaintBrush.apply {
            strokeWidth = brushSize.toFloat() * 2
            color = projectSettings.brushData.color
        }
    }

    /**
     * Only defers to FrameLayout, which draws the children in their z-order.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
