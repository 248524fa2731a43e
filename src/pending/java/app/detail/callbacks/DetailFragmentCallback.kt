package app.detail.callbacks

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.Layout
import androidx.core.content.res.ResourcesCompat
import com.caldadex.drawanimation.model.BrushTypeData
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.ProjectSettingsData
import com.caldadex.drawanimation.model.ShapeItemData
import com.caldadex.drawanimation.model.StickerData
import com.caldadex.drawanimation.ui.custom_view.CenterLinearLayoutManager
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.utils.ToolType
import callbacks.SnapCallback
import common.SimpleCallback
import app.drawanimation.callbacks.ViewRunnable
import tasks.FragmentRunnable
import app.util.ProjectUtils
import kotlin.jvm.internal.Ref

/** Callbacks used by [DetailFragment]; [kind] selects the action that is run. */
class DetailFragmentCallback(val fragment: DetailFragment, val kind: Int) : (Any?) -> Unit {
    /**
     * The type of p1 depends on kind, and each branch casts it unchecked, so a value of the wrong
     * type throws ClassCastException. Any kind not listed falls to the last branch, which behaves
     * like 23.
     */
    override fun invoke(p1: Any?) {
        when (this.kind) {
            0 -> {
                // Posting to the main looper runs the view work on the UI thread even when this
                // callback is called from another thread, and always after the current call
                // returns.
                Handler(Looper.getMainLooper()).post(ViewRunnable(this.fragment, p1 as Int, 2))
            }
            1 -> {
                val newPage = p1 as Int
                val binding = this.fragment.binding
                // Edits are committed before the page index changes, so commitEdits still works
                // against the page being left rather than the one snapped to.
                binding.drawView.commitEdits()
                this.fragment.pageSnapHelper.snapToPosition(newPage)
                this.fragment.projectData.setIndexPage(newPage)
                // The page index is saved with the project, so the project reopens on this page.
                this.fragment.viewModel.saveProject(this.fragment.context, this.fragment.projectData)
            }
            2 -> {
                val brushColor = p1 as Int
                this.fragment.projectSettings.brushData.setColor(brushColor)
                // The colour goes to the stored settings, the draw view and the colour swatch, so
                // all three agree.
                this.fragment.binding.drawView.applyBrushColor(brushColor)
                this.fragment.binding.brushColorView.setColorValue(brushColor)
            }
            3 -> {
                val isFinish = p1 as Boolean
                // The brush is persisted and its colour added to recent colours only when p1 is
                // false; when it is true the new colour stays in memory and in the views only.
                if (!isFinish) {
                    this.fragment.viewModel.saveBrush(this.fragment.context, this.fragment.projectSettings.brushData)
                    val context = this.fragment.getContext()
                    // getContext() is null once the fragment is detached; the recent colour is
                    // then skipped, while the save call above still runs.
                    if (context != null) {
                        ProjectUtils.saveRecentColor(context, this.fragment.projectSettings.brushData.getColor())
                    }
                }
            }
            4 -> {
                val shapeColor = p1 as Int
                this.fragment.projectSettings.shapeData.setShapeColor(shapeColor)
                this.fragment.binding.drawView.applyShapeColor(shapeColor)
                this.fragment.binding.shapeTools.shapeColorView.setColorValue(shapeColor)
            }
            5 -> {
                val isFinished = p1 as Boolean
                // Same rule as for the brush: the shape is saved only when p1 is false.
                if (!isFinished) {
                    this.fragment.viewModel.saveShape(this.fragment.context, this.fragment.projectSettings.shapeData)
                    val context2 = this.fragment.getContext()
                    if (context2 != null) {
                        ProjectUtils.saveRecentColor(context2, this.fragment.projectSettings.shapeData.getShapeColor())
                    }
                }
            }
            6 -> {
                val textColor = p1 as Int
                this.fragment.projectSettings.textData.setTextColor(textColor)
                this.fragment.binding.drawView.setTextColor(textColor)
                this.fragment.binding.textTools.textColorView.setColorValue(textColor)
            }
            7 -> {
                val isFinishT = p1 as Boolean
                // Same rule as for the brush: text settings are saved only when p1 is false.
                if (!isFinishT) {
                    this.fragment.viewModel.saveText(this.fragment.context, this.fragment.projectSettings.textData)
                    val context3 = this.fragment.getContext()
                    if (context3 != null) {
                        ProjectUtils.saveRecentColor(context3, this.fragment.projectSettings.textData.getTextColor())
                    }
                }
            }
            8 -> {
                val textSize = p1 as Int
                this.fragment.projectSettings.textData.setTextSize(textSize)
                val drawView = this.fragment.binding.drawView
                val index = drawView.currentIndex
                // A currentIndex below zero means there is no current page, so only the stored
                // setting changes.
                if (index >= 0) {
                    val textView = drawView.pageViews[index].textView
                    // The paint size is twice the stored text size, so a stored 20 draws at 40f;
                    // the stored value, not the doubled one, is what the size label shows.
                    textView.textPaint.textSize = textSize * 2.0f
                    val text = textView.text
                    if (text != null) {
                        // The text is passed through updateText again so it is laid out with the
                        // new paint size, not only redrawn.
                        textView.updateText(text, false, false)
                        textView.invalidate()
                    }
                }
                // The size label shows the stored value, not the doubled paint size.
                this.fragment.binding.textTools.textSizeText.setText(textSize.toString())
            }
            9 -> {
                val mBrushTypeData = p1 as BrushTypeData
                this.fragment.projectSettings.brushData.setBrushType(mBrushTypeData)
                val drawView = this.fragment.binding.drawView
                drawView.settings.brushData.setBrushType(mBrushTypeData)
                // Every page gets the same paint, chosen by the current tool: erasePaint while the
                // eraser is active, brushPaint otherwise.
                for (pageView in drawView.pageViews) {
                    val toolType = drawView.toolType
                    pageView.setBrush(
                        if (toolType == ToolType.ERASER) drawView.erasePaint else drawView.brushPaint,
                        toolType,
                        drawView.settings.brushData
                    )
                }
            }
            10 -> {
                val imageColor = p1 as Int
                this.fragment.projectSettings.imageData.setImageColor(imageColor)
                val color = this.fragment.projectSettings.imageData.getImageColor()
                val drawView = this.fragment.binding.drawView
                val imageView = drawView.pageViews[drawView.currentIndex].imageView
                imageView.colorPaint.color = color
                imageView.invalidate()
                this.fragment.binding.imageColorView.setColorValue(imageColor)
            }
            11 -> {
                val stickerData = p1 as ShapeItemData
                this.fragment.projectSettings.shapeData.shapeId = stickerData.id
                this.fragment.projectSettings.shapeData.setImgThumb(stickerData.thumb)
                this.fragment.projectSettings.shapeData.setStroke(stickerData.isStroke)
                this.fragment.binding.shapeTools.shapeThumbView.setImageResource(stickerData.thumb)
                this.fragment.binding.shapeButton.setImageResource(stickerData.thumb)
                val shapeData = this.fragment.projectSettings.shapeData
                for (pageView in this.fragment.binding.drawView.pageViews) {
                    pageView.setShapeData(shapeData)
                }
                // A new shape is saved at once, unlike shape colour changes, which wait for the
                // flag handled in kind 5.
                this.fragment.viewModel.saveShape(this.fragment.context, this.fragment.projectSettings.shapeData)
            }
            12 -> {
                val backgroundRadius = p1 as Int
                this.fragment.projectSettings.textData.setBackgroundRadius(backgroundRadius)
                val drawView = this.fragment.binding.drawView
                val index = drawView.currentIndex
                if (index >= 0) {
                    val textView = drawView.pageViews[index].textView
                    textView.backgroundRadius = backgroundRadius
                    textView.invalidate()
                }
            }
            13 -> {
                val backgroundColor = p1 as Int
                this.fragment.projectSettings.textData.setBackgroundColor(backgroundColor)
                val drawView = this.fragment.binding.drawView
                val index = drawView.currentIndex
                if (index >= 0) {
                    val pageView = drawView.pageViews[index]
                    // The page's own settings are updated as well as the paint, so both hold the
                    // same background colour.
                    pageView.settings.textData.setBackgroundColor(backgroundColor)
                    val textView = pageView.textView
                    textView.backgroundPaint.color = backgroundColor
                    textView.invalidate()
                }
            }
            14 -> {
                val shapeStroke = p1 as Int
                this.fragment.projectSettings.shapeData.setShapeStroke(shapeStroke)
                this.fragment.binding.drawView.applyShapeStroke(shapeStroke)
                this.fragment.binding.shapeTools.shapeStrokeText.setText(shapeStroke.toString())
            }
            15 -> {
                val stickerData2 = p1 as StickerData
                val context4 = this.fragment.getContext()
                val mLoadAssetBitmap = context4?.let { ProjectUtils.loadAssetBitmap(it, stickerData2.image) }
                // Nothing is placed or shown when there is no context or the asset bitmap could
                // not be loaded.
                if (mLoadAssetBitmap != null) {
                    val binding2 = this.fragment.binding
                    binding2.drawView.placeBitmap(mLoadAssetBitmap, com.caldadex.drawanimation.utils.ImageType.STICKER)
                    // 0 is View.VISIBLE and 8 is View.GONE; the category button is shown only for
                    // stickers whose categoryId is "S4".
                    binding2.stickerPanel.visibility = 0
                    binding2.stickerCategoryButton.visibility = if (stickerData2.categoryId == "S4") 0 else 8
                    this.fragment.showPanel()
                    val mainActivity = this.fragment.getActivity() as? MainActivity
                    // 2 is ApplicationInfo.FLAG_DEBUGGABLE: events are only logged in release builds
                    if (mainActivity != null && (mainActivity.applicationInfo.flags and 2) == 0) {
                        mainActivity.firebaseAnalytics.logEvent("EVENT_ADD_STICKER", null)
                    }
                }
            }
            16 -> {
                val fillColor = p1 as Int
                this.fragment.projectSettings.fillColorData.setColor(fillColor)
                val fillColorData = this.fragment.projectSettings.fillColorData
                for (pageView in this.fragment.binding.drawView.pageViews) {
                    pageView.setFillColorData(fillColorData)
                }
                this.fragment.binding.fillColorView.setColorValue(fillColor)
            }
            17 -> {
                val layerData = p1 as LayerData
                this.fragment.viewModel.saveLayer(this.fragment.context, layerData, this.fragment.projectId)
            }
            18 -> {
                val currentColor = p1 as Int
                val activity = this.fragment.getActivity()
                if (activity != null) {
                    // getPreferences(0) opens the activity's private preferences (0 is
                    // MODE_PRIVATE); apply() writes them in the background.
                    val edit = activity.getPreferences(0).edit()
                    edit.putInt("OLD_COLOR", currentColor)
                    edit.apply()
                }
                val context5 = this.fragment.getContext()
                if (context5 != null) {
                    // The colour is stored both under OLD_COLOR and in the recent colours list.
                    ProjectUtils.saveRecentColor(context5, currentColor)
                }
            }
            19 -> {
                val pair = p1 as Pair<*, *>
                // Ads count as blocked when either flag in the pair is true.
                val blocked = pair.first as Boolean || pair.second as Boolean
                this.fragment.adsBlocked = blocked
                if (!blocked) {
                    if (this.fragment.adLoadPending) {
                        // The pending flag is cleared before the action is queued, so a later call
                        // with ads still unblocked does not queue it a second time.
                        this.fragment.adLoadPending = false
                        this.fragment.whenReady(DetailFragmentAction(this.fragment, 9))
                    }
                    this.fragment.binding.adContainer.visibility = 0
                    this.fragment.binding.adView.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
                } else {
                    // When blocked, the container is hidden and no ad request is made.
                    this.fragment.binding.adContainer.visibility = 8
                }
            }
            20 -> {
                val backgroundImage = p1 as Bitmap
                val mainActivity2 = this.fragment.getActivity() as? MainActivity
                // Same debuggable-flag check as for stickers, so this event is logged only in
                // release builds.
                if (mainActivity2 != null && (mainActivity2.applicationInfo.flags and 2) == 0) {
                    mainActivity2.firebaseAnalytics.logEvent("EVENT_CHANGE_BACKGROUND", null)
                }
                // Bitmap.copy returns a new mutable ARGB_8888 bitmap; that one copy is then shared
                // by the adapter, the project data and the background view.
                val finishedBitmap = backgroundImage.copy(Bitmap.Config.ARGB_8888, true)
                val pageAdapter = this.fragment.pageAdapter
                if (pageAdapter != null) {
                    pageAdapter.backgroundImage = finishedBitmap
                    pageAdapter.notifyDataSetChanged()
                }
                this.fragment.projectData.setBackgroundImage(finishedBitmap)
                val binding3 = this.fragment.binding
                val layoutBackground = binding3.drawView.layoutBackground
                layoutBackground.bitmap = finishedBitmap!!
                layoutBackground.invalidate()
            }
            21 -> {
                val isFinish = p1 as Int
                // Here isFinish holds a colour int. Choosing a colour clears any background image
                // in the project, the background view and the adapter.
                this.fragment.projectData.backgroundColor = isFinish
                this.fragment.projectData.setBackgroundImage(null)
                val layoutBackground = this.fragment.binding.drawView.layoutBackground
                layoutBackground.paint.color = isFinish
                val oldBitmap = layoutBackground.bitmap
                // The old bitmap is recycled before the view's reference is dropped, so its pixel
                // memory is released now rather than left to the garbage collector.
                if (oldBitmap != null) {
                    oldBitmap.recycle()
                }
                layoutBackground.bitmap = null
                layoutBackground.invalidate()
                val pageAdapter = this.fragment.pageAdapter
                if (pageAdapter != null) {
                    pageAdapter.backgroundColor = isFinish
                    pageAdapter.backgroundImage = null
                    pageAdapter.notifyDataSetChanged()
                }
            }
            22 -> {
                val position = p1 as Int
                // The page index is stored first, so the snap at the end reads back the same
                // position that was just selected.
                this.fragment.projectData.setIndexPage(position)
                val pageAdapter = this.fragment.pageAdapter
                if (pageAdapter != null) {
                    pageAdapter.selectedPosition = position
                }
                val drawView = this.fragment.binding.drawView
                drawView.currentIndex = position
                // The draw view is refreshed after currentIndex changes so it shows the selected
                // page.
                drawView.refreshPages()
                this.fragment.pageSnapHelper.snapToPosition(this.fragment.projectData.getIndexPage())
            }
            23 -> {
                val pageData = p1 as PageData
                this.fragment.appendPage(pageData)
            }
            24 -> {
                val pageData = p1 as PageData
                this.fragment.removePage(pageData)
            }
            25 -> {
                val enableGrid = p1 as Boolean
                this.fragment.projectSettings.gridSettingsData.setEnableGrid(enableGrid)
                // The grid view is shown when the grid is enabled and gone otherwise, and the
                // setting is saved at once.
                this.fragment.binding.drawView.gridView.visibility = if (enableGrid) 0 else 8
                this.fragment.viewModel.saveGridSettings(this.fragment.context, this.fragment.projectSettings.gridSettingsData)
            }
            26 -> {
                val path = p1 as String
                this.fragment.importImage(path, true)
            }
            27 -> {
                val pair = p1 as Pair<*, *>
                // The loading view is hidden even when the project or settings are null; in that
                // case nothing else is set up.
                this.fragment.binding.loadingView.visibility = 8
                val project = pair.first
                if (project != null) {
                    val settings = pair.second
                    if (settings != null) {
                        // Settings and project are replaced before anything below reads them
                        // through the fragment.
                        this.fragment.projectSettings = settings as ProjectSettingsData
                        this.fragment.projectData = project as ProjectData
                        val binding = this.fragment.binding
                        val drawView = binding.drawView
                        drawView.setProjectSettings(this.fragment.projectSettings)
                        drawView.gridView.visibility =
                            if (this.fragment.projectSettings.gridSettingsData.isEnableGrid()) 0 else 8
                        val gridView = drawView.gridView
                        gridView.gridSize = this.fragment.projectSettings.gridSettingsData.getGridSize()
                        gridView.invalidate()
                        // Percent to alpha with integer division: opacity 50 gives 50 * 255 / 100
                        // = 127, 100 gives 255 and 0 gives 0.
                        gridView.gridPaint.alpha = this.fragment.projectSettings.gridSettingsData.getGridOpacity() * 255 / 100
                        gridView.invalidate()

                        // page strip
                        val pageAdapter = PageAdapter(
                            this.fragment.projectData.getListPage(),
                            this.fragment.projectData.getBackgroundColor(),
                            this.fragment.projectData.getBackgroundImage(),
                            PageActionCallback(this.fragment, 0)
                        )
                        this.fragment.pageAdapter = pageAdapter
                        // Page taps in the strip go through kind 1, which commits edits, snaps to
                        // the page and saves.
                        pageAdapter.onPageSelected = DetailFragmentCallback(this.fragment, 1)
                        val manager = CenterLinearLayoutManager(this.fragment.getContext(), 0, false)
                        val pageRecycler = binding.pageRecycler
                        pageRecycler.layoutManager = manager
                        pageRecycler.adapter = this.fragment.pageAdapter
                        pageRecycler.clipToPadding = false
                        val snapHelper = this.fragment.pageSnapHelper
                        snapHelper.attachToRecyclerView(pageRecycler)
                        // The strip starts scrolled to the saved page index.
                        pageRecycler.scrollToPosition(this.fragment.projectData.getIndexPage())
                        binding.pageRecycler.post(FragmentRunnable(this.fragment, 9))
                        // A mutable holder seeded with the saved page index is handed to
                        // SnapCallback, which receives the holder itself rather than a copy of the
                        // number.
                        val currentIndex = Ref.IntRef()
                        currentIndex.element = this.fragment.projectData.getIndexPage()
                        snapHelper.onSnapChanged = SnapCallback(5, this.fragment, currentIndex)
                        drawView.setProjectData(this.fragment.projectData)
                        this.fragment.toolPanels = listOf(
                            binding.brushToolsLayout,
                            binding.eraseToolsLayout,
                            binding.shapeTools.shapeToolsLayout,
                            binding.fillToolsLayout,
                            binding.textTools.textToolsLayout
                        )

                        // brush tools
                        val brushSizeText = binding.brushSizeText
                        brushSizeText.setText(this.fragment.projectSettings.brushData.getSize().toString())
                        binding.brushColorView.setColorValue(this.fragment.projectSettings.brushData.getColor())
                        drawView.applyBrushSize(this.fragment.projectSettings.brushData.getSize())
                        drawView.applyBrushColor(this.fragment.projectSettings.brushData.getColor())
                        // Setting stateListAnimator to null removes the view's state-driven
                        // animation, such as its press elevation.
                        brushSizeText.stateListAnimator = null
                        ProjectUtils.setOnClick(brushSizeText, BindingClickListener(this.fragment, binding, 15))
                        ProjectUtils.setOnClick(binding.brushTypeButton, DetailClickListener(this.fragment, 29))
                        ProjectUtils.setOnClick(binding.brushColorButton, ToolClickListener(this.fragment, 0))

                        // erase tools
                        binding.eraseBlurView.setBlurErase(this.fragment.projectSettings.eraseData.getBlur())
                        binding.eraseOpacityView.setOpacityErase(this.fragment.projectSettings.eraseData.getOpacity())
                        val eraseSizeText = binding.eraseSizeText
                        eraseSizeText.setText(this.fragment.projectSettings.eraseData.getSize().toString())
                        drawView.applyEraseSize(this.fragment.projectSettings.eraseData.getSize())
                        drawView.applyEraseOpacity(this.fragment.projectSettings.eraseData.getOpacity())
                        drawView.applyEraseBlur(this.fragment.projectSettings.eraseData.getBlur())
                        ProjectUtils.setOnClick(binding.eraseBlurButton, BindingClickListener(this.fragment, binding, 12))
                        ProjectUtils.setOnClick(binding.eraseOpacityButton, BindingClickListener(this.fragment, binding, 13))
                        ProjectUtils.setOnClick(eraseSizeText, BindingClickListener(this.fragment, binding, 14))

                        // fill tools
                        val fillThresholdText = binding.fillThresholdText
                        fillThresholdText.setText(this.fragment.projectSettings.fillColorData.getThreshold().toString())
                        binding.fillColorView.setColorValue(this.fragment.projectSettings.fillColorData.getColor())
                        ProjectUtils.setOnClick(fillThresholdText, BindingClickListener(this.fragment, binding, 17))
                        ProjectUtils.setOnClick(binding.fillColorButton, ToolClickListener(this.fragment, 3))

                        // sticker and image tools
                        ProjectUtils.setOnClick(binding.stickerPanel, SimpleCallback(17))
                        ProjectUtils.setOnClick(binding.addImageButton, BindingClickListener(this.fragment, binding, 16))
                        ProjectUtils.setOnClick(binding.imageFlipButton, BindingAction(binding, 7))
                        ProjectUtils.setOnClick(binding.imageRotateButton, BindingAction(binding, 8))
                        ProjectUtils.setOnClick(binding.imageDeleteButton, BindingAction(binding, 9))
                        ProjectUtils.setOnClick(binding.stickerCategoryButton, ToolClickListener(this.fragment, 2))

                        // text tools
                        val textTools = binding.textTools
                        textTools.textColorView.setColorValue(this.fragment.projectSettings.textData.getTextColor())
                        textTools.textSizeText.setText(this.fragment.projectSettings.textData.getTextSize().toString())
                        val textSize = this.fragment.projectSettings.textData.getTextSize()
                        val textIndex = drawView.currentIndex
                        // The text size, font, background colour and radius below apply only to
                        // the current page, and only when currentIndex is zero or more.
                        if (textIndex >= 0) {
                            val textView = drawView.pageViews[textIndex].textView
                            // Same doubling as in kind 8: the paint gets twice the stored text
                            // size.
                            textView.textPaint.textSize = textSize * 2.0f
                            val text = textView.text
                            if (text != null) {
                                textView.updateText(text, false, false)
                                textView.invalidate()
                            }
                        }
                        val textFont = this.fragment.projectSettings.textData.getTextFont()
                        val fontIndex = drawView.currentIndex
                        if (fontIndex >= 0) {
                            drawView.pageViews[fontIndex].setTextFont(textFont)
                        }
                        drawView.setTextColor(this.fragment.projectSettings.textData.getTextColor())
                        val backgroundColor = this.fragment.projectSettings.textData.getBackgroundColor()
                        val colorIndex = drawView.currentIndex
                        if (colorIndex >= 0) {
                            val pageView = drawView.pageViews[colorIndex]
                            pageView.settings.textData.setBackgroundColor(backgroundColor)
                            val textView = pageView.textView
                            textView.backgroundPaint.color = backgroundColor
                            textView.invalidate()
                        }
                        val backgroundRadius = this.fragment.projectSettings.textData.getBackgroundRadius()
                        val radiusIndex = drawView.currentIndex
                        if (radiusIndex >= 0) {
                            val textView = drawView.pageViews[radiusIndex].textView
                            textView.backgroundRadius = backgroundRadius
                            textView.invalidate()
                        }
                        val context = this.fragment.getContext()
                        if (context != null) {
                            // getTextFont() is used as a font resource id here and for setTextFont
                            // above.
                            val font = ResourcesCompat.getFont(context, this.fragment.projectSettings.textData.getTextFont())
                            textTools.textFontText.typeface = font
                            textTools.textSizeText.setText(this.fragment.projectSettings.textData.getTextSize().toString())
                        }
                        ProjectUtils.setOnClick(textTools.textFontButton, ToolClickListener(this.fragment, 4))
                        ProjectUtils.setOnClick(textTools.textSizeButton, ToolClickListener(this.fragment, 5))
                        ProjectUtils.setOnClick(textTools.textColorButton, ToolClickListener(this.fragment, 6))
                        ProjectUtils.setOnClick(textTools.textBackgroundColorButton, ToolClickListener(this.fragment, 8))
                        ProjectUtils.setOnClick(textTools.textBackgroundRadiusButton, ToolClickListener(this.fragment, 9))
                        ProjectUtils.setOnClick(textTools.textEditButton, ToolClickListener(this.fragment, 10))
                        ProjectUtils.setOnClick(textTools.textDoneButton, ToolClickListener(this.fragment, 11))
                        val alignments = listOf(
                            Layout.Alignment.ALIGN_CENTER,
                            Layout.Alignment.ALIGN_NORMAL,
                            Layout.Alignment.ALIGN_OPPOSITE
                        )
                        val alignIndex = alignments.indexOf(this.fragment.projectSettings.textData.getTextAlign())
                        // drawable ids of the icons matching each alignment above
                        val alignIcons = listOf(2131231025, 2131231026, 2131231027)
                        val alignIcon = alignIcons[alignIndex]
                        val textAlignButton = textTools.textAlignButton
                        textAlignButton.setImageResource(alignIcon)
                        ProjectUtils.setOnClick(textAlignButton, TextAlignClickListener(alignments, this.fragment, textTools, alignIcons))

                        // shape tools
                        val shapeTools = binding.shapeTools
                        shapeTools.shapeStrokeText.setText(this.fragment.projectSettings.shapeData.getShapeStroke().toString())
                        shapeTools.shapeColorView.setColorValue(this.fragment.projectSettings.shapeData.getShapeColor())
                        shapeTools.shapeThumbView.setImageResource(this.fragment.projectSettings.shapeData.getImgThumb())
                        binding.shapeButton.setImageResource(this.fragment.projectSettings.shapeData.getImgThumb())
                        val shapeConfirmButton = shapeTools.shapeConfirmButton
                        // The shape confirm and cancel buttons always start hidden when a project
                        // loads.
                        shapeConfirmButton.visibility = 8
                        this.fragment.binding.shapeTools.shapeCancelButton.visibility = 8
                        drawView.setOnUpdateStatusShape(ShapeCallback(shapeTools, this.fragment))
                        drawView.setOnUpdateShapeSize(ShapeCallback(this.fragment, shapeTools))
                        ProjectUtils.setOnClick(shapeTools.shapeSelectButton, BindingClickListener(binding, this.fragment, 18))
                        ProjectUtils.setOnClick(shapeTools.shapeCancelButton, ToolClickListener(this.fragment, 12))
                        ProjectUtils.setOnClick(shapeTools.shapeStrokeButton, ToolClickListener(this.fragment, 13))
                        ProjectUtils.setOnClick(shapeConfirmButton, BindingAction(binding, 0))

                        // tool bar
                        this.fragment.selectTool(ToolType.BRUSH)
                        ProjectUtils.setOnClick(binding.brushToolButton, DetailClickListener(this.fragment, 0))
                        ProjectUtils.setOnClick(binding.eraseToolButton, DetailClickListener(this.fragment, 1))
                        ProjectUtils.setOnClick(binding.shapeButton, DetailClickListener(this.fragment, 2))
                        ProjectUtils.setOnClick(binding.fillToolButton, DetailClickListener(this.fragment, 3))
                        ProjectUtils.setOnClick(binding.textToolButton, BindingClickListener(this.fragment, binding, 0))
                        ProjectUtils.setOnClick(binding.imageToolButton, DetailClickListener(this.fragment, 4))
                    }
                }
            }
            28 -> {
                val projectData = p1 as ProjectData?
                if (projectData != null) {
                    val current = this.fragment.projectData
                    current.setName(projectData.getName())
                    current.setFps(projectData.getFps())
                }
            }
            else -> {
                // Unlisted kinds append the page exactly as kind 23 does.
                val pageData = p1 as PageData
                this.fragment.appendPage(pageData)
            }
        }
    }
}
