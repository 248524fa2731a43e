/*
 * Gathers many of the detail screen's callbacks into one function object: each instance holds the
 * fragment and a kind number, and invoke casts its single untyped argument to the type that kind
 * expects. Most kinds write the new value into the fragment's projectSettings or projectData
 * first, then push it to the draw view or its current page layer and to the matching tool widget,
 * and some also persist it through detailViewModel. Kind 27 is the setup path: once the project
 * and its settings arrive, it builds the page strip and binds the tool buttons to handler objects,
 * one of them a DetailFragmentCallback of kind 1. Kinds outside 0 to 28 fall to the else branch,
 * which appends a page as kind 23 does.
 */
package app.detail.callbacks

import android.content.pm.ApplicationInfo
import android.content.Context
import android.view.View
import com.caldadex.drawanimation.R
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
import app.shape.size.ClickHandler
import app.drawanimation.callbacks.ViewRunnable
import ads.TaskRunner
import app.util.ProjectUtils
import kotlin.jvm.internal.Ref

/** Callbacks used by [DetailFragment]; [kind] selects the action that is run. */
class DetailFragmentCallback(val fragment: DetailFragment, val kind: Int) : (Any?) -> Unit {
    /**
     * Dispatches on kind and casts p1 unchecked, so the caller must pass exactly the type the
     * branch expects: an Int for colours, sizes and positions, a Boolean for the finish flags, a
     * Pair for kinds 19 and 27. A value of another type, or null where a non-null cast is made,
     * throws at the cast before any state changes.
     */
    override fun invoke(p1: Any?) {
        when (this.kind) {
            0 -> {
                // Posting to a Handler on the main looper defers the ViewRunnable until the main
                // thread handles the message, after the current work there returns, and this holds
                // even when invoke is called from another thread.
                Handler(Looper.getMainLooper()).post(ViewRunnable(this.fragment, p1 as Int, 2))
            }
            1 -> {
                // Kind 1 is the handler given to the page adapter as onPageSelected in kind 27, so
                // it runs when a page is picked in the page strip.
                val newPage = p1 as Int
                val binding = this.fragment.binding
                // commitEdits runs first, while projectData.indexPage still holds the page that
                // was showing; only afterwards are the strip snapped and the new index stored.
                binding.drawView.commitEdits()
                this.fragment.pageNavigator.snapToPosition(newPage)
                this.fragment.projectData.indexPage = newPage
                // Unlike kind 22, this branch saves the whole projectData, so the chosen page
                // index is persisted.
                this.fragment.detailViewModel.updateProjectData(this.fragment.context, this.fragment.projectData)
            }
            2 -> {
                // Kind 2 applies the brush colour to the stored settings, the draw view and the
                // swatch but saves nothing; saving and the recent-colour entry are left to kind 3.
                val brushColor = p1 as Int
                this.fragment.projectSettings.brushData.color = brushColor
                this.fragment.binding.drawView.applyBrushColor(brushColor)
                this.fragment.binding.brushColorView.setColorValue(brushColor)
            }
            3 -> {
                val isFinish = p1 as Boolean
                // p1 tells whether the colour was changed: only then is the brush persisted and its
                // colour added to the recent colours.
                if (isFinish) {
                    // The colour written here is the one kind 2 last stored in brushData, since p1
                    // carries only the flag.
                    this.fragment.detailViewModel.updateBrushData(this.fragment.context, this.fragment.projectSettings.brushData)
                    val context = this.fragment.getContext()
                    if (context != null) {
                        ProjectUtils.saveRecentColor(context, this.fragment.projectSettings.brushData.color)
                    }
                }
            }
            4 -> {
                // Live shape colour update, same pattern as kind 2: nothing is saved until kind 5
                // runs with true.
                val shapeColor = p1 as Int
                this.fragment.projectSettings.shapeData.shapeColor = shapeColor
                this.fragment.binding.drawView.applyShapeColor(shapeColor)
                this.fragment.binding.shapeTools.shapeColorView.setColorValue(shapeColor)
            }
            5 -> {
                val isFinished = p1 as Boolean
                // Same rule as for the brush: the shape is saved only when the colour changed.
                if (isFinished) {
                    this.fragment.detailViewModel.updateShapeData(this.fragment.context, this.fragment.projectSettings.shapeData)
                    val context2 = this.fragment.getContext()
                    if (context2 != null) {
                        ProjectUtils.saveRecentColor(context2, this.fragment.projectSettings.shapeData.shapeColor)
                    }
                }
            }
            6 -> {
                // Live text colour update; kind 7 does the saving.
                val textColor = p1 as Int
                this.fragment.projectSettings.textData.textColor = textColor
                this.fragment.binding.drawView.setTextColor(textColor)
                this.fragment.binding.textTools.textColorView.setColorValue(textColor)
            }
            7 -> {
                val isFinishT = p1 as Boolean
                // Same rule as for the brush: text settings are saved only when the colour changed.
                if (isFinishT) {
                    this.fragment.detailViewModel.updateTextData(this.fragment.context, this.fragment.projectSettings.textData)
                    val context3 = this.fragment.getContext()
                    if (context3 != null) {
                        ProjectUtils.saveRecentColor(context3, this.fragment.projectSettings.textData.textColor)
                    }
                }
            }
            8 -> {
                // The stored setting is the value shown in the tool; the page's text paint gets
                // twice that size, so a setting of 20 draws at a paint size of 40.
                val textSize = p1 as Int
                this.fragment.projectSettings.textData.textSize = textSize
                val drawView = this.fragment.binding.drawView
                val index = drawView.indexPage
                // An indexPage below zero means there is no current page, so only the stored
                // setting changes.
                if (index >= 0) {
                    val textView = drawView.listPageView[index].textLayer
                    // Only the current page's text layer changes; other pages keep their paint
                    // size until they are set up again.
                    textView.mTextPaint.textSize = textSize * 2.0f
                    val text = textView.textValue
                    if (text != null) {
                        // The text is passed through layoutText again so it is laid out with the
                        // new paint size, not only redrawn.
                        textView.layoutText(text, false, false)
                        textView.invalidate()
                    }
                }
                // The label always shows the stored value, not the doubled paint size, and it is
                // updated even when there is no current page.
                this.fragment.binding.textTools.textSizeText.setText(textSize.toString())
            }
            9 -> {
                // Kind 9 changes the brush type for every page, not just the current one, and does
                // not save it.
                val mBrushTypeData = p1 as BrushTypeData
                this.fragment.projectSettings.brushData.brushType = mBrushTypeData
                val drawView = this.fragment.binding.drawView
                // The loop passes drawView.projectSettings.brushData to each page, so the draw
                // view's settings must hold the new type before the loop starts.
                drawView.projectSettings.brushData.brushType = mBrushTypeData
                // Each page is given the eraser paint when the current tool is ERASER and the
                // brush paint otherwise, together with the tool type and brush data.
                for (pageView in drawView.listPageView) {
                    val toolType = drawView.toolType
                    pageView.setBrush(
                        if (toolType == ToolType.ERASER) drawView.mPaintErase else drawView.mPaintBrush,
                        toolType,
                        drawView.projectSettings.brushData
                    )
                }
            }
            10 -> {
                val imageColor = p1 as Int
                this.fragment.projectSettings.imageData.imageColor = imageColor
                // Reads back the value just stored, so color equals imageColor.
                val color = this.fragment.projectSettings.imageData.imageColor
                val drawView = this.fragment.binding.drawView
                val index = drawView.indexPage
                if (index >= 0) {
                    val imageView = drawView.listPageView[index].imageLayer
                    // Only the current page's image layer is recoloured; the swatch below is
                    // updated either way, and nothing is saved.
                    imageView.characterPaint.color = color
                    imageView.invalidate()
                }
                this.fragment.binding.imageColorView.setColorValue(imageColor)
            }
            11 -> {
                // Kind 11 takes id, thumbnail resource and stroke flag from the chosen item, shows
                // the thumbnail on both the tool panel and the toolbar shape button, and hands the
                // same shapeData to every page.
                val stickerData = p1 as ShapeItemData
                this.fragment.projectSettings.shapeData.shapeId = stickerData.id
                this.fragment.projectSettings.shapeData.imgThumb = stickerData.thumb
                this.fragment.projectSettings.shapeData.isStroke = stickerData.isStroke
                this.fragment.binding.shapeTools.shapeThumbView.setImageResource(stickerData.thumb)
                this.fragment.binding.shapeButton.setImageResource(stickerData.thumb)
                val shapeData = this.fragment.projectSettings.shapeData
                for (pageView in this.fragment.binding.drawView.listPageView) {
                    pageView.setShapeData(shapeData)
                }
                // Unlike the live colour kinds, a shape choice is saved at once.
                this.fragment.detailViewModel.updateShapeData(this.fragment.context, this.fragment.projectSettings.shapeData)
            }
            12 -> {
                // Background radius is stored as an Int in the settings and given to the current
                // text layer as a Float; this kind does not save it.
                val backgroundRadius = p1 as Int
                this.fragment.projectSettings.textData.backgroundRadius = backgroundRadius
                val drawView = this.fragment.binding.drawView
                val index = drawView.indexPage
                if (index >= 0) {
                    val textView = drawView.listPageView[index].textLayer
                    textView.backgroundRadius = backgroundRadius.toFloat()
                    textView.invalidate()
                }
            }
            13 -> {
                val backgroundColor = p1 as Int
                this.fragment.projectSettings.textData.backgroundColor = backgroundColor
                val drawView = this.fragment.binding.drawView
                val index = drawView.indexPage
                if (index >= 0) {
                    val pageView = drawView.listPageView[index]
                    // The colour is written into the page's own drawingData as well as the layer's
                    // background paint, while kind 12 sets the radius on the layer only.
                    pageView.drawingData.textData.backgroundColor = backgroundColor
                    val textView = pageView.textLayer
                    textView.mPaintBackground.color = backgroundColor
                    textView.invalidate()
                }
            }
            14 -> {
                // Kind 14 changes stroke width in the settings, the draw view and the label,
                // without saving it.
                val shapeStroke = p1 as Int
                this.fragment.projectSettings.shapeData.shapeStroke = shapeStroke
                this.fragment.binding.drawView.applyShapeStroke(shapeStroke)
                this.fragment.binding.shapeTools.shapeStrokeText.setText(shapeStroke.toString())
            }
            15 -> {
                val stickerData2 = p1 as StickerData
                val context4 = this.fragment.getContext()
                // With no context or no bitmap from the asset path the branch does nothing: no
                // sticker is placed, no panel is shown and no event is logged.
                val mLoadAssetBitmap = context4?.let { ProjectUtils.loadAssetBitmap(it, stickerData2.image) }
                if (mLoadAssetBitmap != null) {
                    val binding2 = this.fragment.binding
                    // The loaded bitmap is placed on the canvas tagged as a sticker before the
                    // sticker panel is shown.
                    binding2.drawView.placeBitmap(mLoadAssetBitmap, com.caldadex.drawanimation.utils.ImageType.STICKER)
                    // The category button is shown only for stickers whose categoryId is "S4".
                    binding2.stickerPanel.visibility = View.VISIBLE
                    binding2.stickerCategoryButton.visibility = if (stickerData2.categoryId == "S4") View.VISIBLE else View.GONE
                    // showPanel runs after the panel and category button visibility are set, so it
                    // sees their final state.
                    this.fragment.showPanel()
                    val mainActivity = this.fragment.getActivity() as? MainActivity
                    // 2 is ApplicationInfo.FLAG_DEBUGGABLE: events are only logged in release builds
                    if (mainActivity != null && (mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                        // Logged with no parameters, and only after the sticker was actually
                        // placed.
                        mainActivity.firebaseAnalytics.logEvent("EVENT_ADD_STICKER", null)
                    }
                }
            }
            16 -> {
                // Kind 16 gives the fill colour data to every page, not just the current one, and
                // updates the fill swatch; it is not saved here.
                val fillColor = p1 as Int
                this.fragment.projectSettings.fillColorData.color = fillColor
                val fillColorData = this.fragment.projectSettings.fillColorData
                for (pageView in this.fragment.binding.drawView.listPageView) {
                    pageView.setFillColorData(fillColorData)
                }
                this.fragment.binding.fillColorView.setColorValue(fillColor)
            }
            17 -> {
                val layerData = p1 as LayerData
                // The layer change is saved through the view model under this fragment's
                // projectId; nothing on screen is touched here.
                this.fragment.detailViewModel.updateLayer(this.fragment.context, layerData, this.fragment.projectId)
            }
            18 -> {
                // Kind 18 stores the colour under the OLD_COLOR key and also adds it to the recent
                // colours; the tools and the draw view are left unchanged.
                val currentColor = p1 as Int
                val activity = this.fragment.getActivity()
                if (activity != null) {
                    // getPreferences opens the activity's private preferences; apply() writes them
                    // in the background.
                    val edit = activity.getPreferences(Context.MODE_PRIVATE).edit()
                    edit.putInt("OLD_COLOR", currentColor)
                    edit.apply()
                }
                val context5 = this.fragment.getContext()
                if (context5 != null) {
                    ProjectUtils.saveRecentColor(context5, currentColor)
                }
            }
            19 -> {
                // p1 holds two Booleans, and ads count as blocked when either is true: (false,
                // false) shows ads, while (false, true) or (true, false) hides the container.
                val pair = p1 as Pair<*, *>
                val blocked = pair.first as Boolean || pair.second as Boolean
                this.fragment.adsBlocked = blocked
                if (!blocked) {
                    if (this.fragment.adLoadPending) {
                        // The pending flag is cleared before whenReady is called, so the deferred
                        // step runs once even if this kind is invoked again.
                        this.fragment.adLoadPending = false
                        this.fragment.whenReady(DetailResultHandler(this.fragment, 9))
                    }
                    this.fragment.binding.adContainer.visibility = View.VISIBLE
                    // A fresh ad request is made on every unblocked call, and the container is
                    // made visible before it loads.
                    this.fragment.binding.adView.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
                } else {
                    this.fragment.binding.adContainer.visibility = View.GONE
                }
            }
            20 -> {
                val backgroundImage = p1 as Bitmap
                val mainActivity2 = this.fragment.getActivity() as? MainActivity
                // The analytics event is logged before the bitmap is copied, so it is sent even if
                // the later steps fail.
                if (mainActivity2 != null && (mainActivity2.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    mainActivity2.firebaseAnalytics.logEvent("EVENT_CHANGE_BACKGROUND", null)
                }
                // The copy is a mutable ARGB_8888 bitmap, and this one object is shared by the
                // adapter, projectData and the background layer.
                val finishedBitmap = backgroundImage.copy(Bitmap.Config.ARGB_8888, true)
                val pageAdapter = this.fragment.pageAdapter
                if (pageAdapter != null) {
                    pageAdapter.backgroundImage = finishedBitmap
                    // notifyDataSetChanged rebinds every page item so each thumbnail picks up the
                    // new background.
                    pageAdapter.notifyDataSetChanged()
                }
                this.fragment.projectData.backgroundImage = finishedBitmap
                val binding3 = this.fragment.binding
                val layoutBackground = binding3.drawView.layoutBackground
                layoutBackground.bitmap = finishedBitmap!!
                // invalidate makes the canvas background redraw with the new bitmap.
                layoutBackground.invalidate()
            }
            21 -> {
                val backgroundColor = p1 as Int
                // Choosing a colour clears any background image in the project, the background
                // view and the adapter.
                this.fragment.projectData.backgroundColor = backgroundColor
                this.fragment.projectData.backgroundImage = null
                val layoutBackground = this.fragment.binding.drawView.layoutBackground
                layoutBackground.fillPaint.color = backgroundColor
                val oldBitmap = layoutBackground.bitmap
                // The old bitmap is recycled; kind 20 handed the same object to projectData and
                // the adapter, and both references are set to null in this branch before the
                // adapter is asked to rebind.
                if (oldBitmap != null) {
                    oldBitmap.recycle()
                }
                layoutBackground.bitmap = null
                layoutBackground.invalidate()
                val pageAdapter = this.fragment.pageAdapter
                if (pageAdapter != null) {
                    pageAdapter.backgroundColor = backgroundColor
                    pageAdapter.backgroundImage = null
                    pageAdapter.notifyDataSetChanged()
                }
            }
            22 -> {
                val position = p1 as Int
                // Kind 22 moves the selection in projectData, the adapter and the draw view
                // together, but unlike kind 1 it neither commits edits nor saves the project.
                this.fragment.projectData.indexPage = position
                val pageAdapter = this.fragment.pageAdapter
                if (pageAdapter != null) {
                    pageAdapter.selectedPosition = position
                }
                val drawView = this.fragment.binding.drawView
                drawView.indexPage = position
                // The draw view is refreshed after indexPage changes so it shows the selected
                // page.
                drawView.refreshPageViews()
                // Snaps using projectData.indexPage, which equals position after the first line of
                // this branch.
                this.fragment.pageNavigator.snapToPosition(this.fragment.projectData.indexPage)
            }
            23 -> {
                val pageData = p1 as PageData
                // Adds the page through the fragment; the else branch below does the same for
                // unknown kinds.
                this.fragment.appendPage(pageData)
            }
            24 -> {
                val pageData = p1 as PageData
                this.fragment.removePage(pageData)
            }
            25 -> {
                val enableGrid = p1 as Boolean
                // Kind 25 shows or hides the grid layer and saves the grid setting at once.
                this.fragment.projectSettings.gridSettingsData.isEnableGrid = enableGrid
                this.fragment.binding.drawView.layerGridView.visibility = if (enableGrid) View.VISIBLE else View.GONE
                this.fragment.detailViewModel.updateGridSetting(this.fragment.context, this.fragment.projectSettings.gridSettingsData)
            }
            26 -> {
                val path = p1 as String
                // Opens the text dialog for the given string, passing true as its second argument.
                this.fragment.showTextDialog(path, true)
            }
            27 -> {
                val pair = p1 as Pair<*, *>
                // The loading view is hidden whatever the pair holds; when either element is null,
                // nothing else is set up and the screen stays without its tools bound.
                this.fragment.binding.loadingView.visibility = View.GONE
                val project = pair.first
                if (project != null) {
                    val settings = pair.second
                    if (settings != null) {
                        this.fragment.projectSettings = settings as ProjectSettingsData
                        this.fragment.projectData = project as ProjectData
                        val binding = this.fragment.binding
                        val drawView = binding.drawView
                        // Settings go to the draw view before the project data, which is set
                        // further down once the page strip is built.
                        drawView.setProjectSettings(this.fragment.projectSettings)
                        drawView.layerGridView.visibility =
                            if (this.fragment.projectSettings.gridSettingsData.isEnableGrid) View.VISIBLE else View.GONE
                        val gridView = drawView.layerGridView
                        gridView.gridSize = this.fragment.projectSettings.gridSettingsData.gridSize
                        gridView.invalidate()
                        // Grid opacity is a percentage turned into an alpha from 0 to 255 by
                        // integer math: 100 gives 255, 50 gives 12750 / 100 = 127. The second
                        // invalidate is what redraws with the new alpha.
                        gridView.mPaintLine.alpha = this.fragment.projectSettings.gridSettingsData.gridOpacity * 255 / 100
                        gridView.invalidate()

                        // page strip
                        val pageAdapter = PageAdapter(
                            this.fragment.projectData.listPage,
                            this.fragment.projectData.backgroundColor,
                            this.fragment.projectData.backgroundImage,
                            PageActionCallback(this.fragment, 0)
                        )
                        this.fragment.pageAdapter = pageAdapter
                        // Page taps in the strip reach kind 1 of this class, which commits edits,
                        // snaps and saves the index.
                        pageAdapter.onPageSelected = DetailFragmentCallback(this.fragment, 1)
                        val manager = CenterLinearLayoutManager(this.fragment.requireContext(), 0, false)
                        val pageRecycler = binding.pageRecycler
                        pageRecycler.layoutManager = manager
                        pageRecycler.adapter = this.fragment.pageAdapter
                        // With clipToPadding off, items can draw into the recycler's padding, so
                        // edge pages can scroll past it.
                        pageRecycler.clipToPadding = false
                        val snapHelper = this.fragment.pageNavigator
                        snapHelper.attachToRecyclerView(pageRecycler)
                        // The snap helper is attached first, then the strip scrolls to the saved
                        // page index.
                        pageRecycler.scrollToPosition(this.fragment.projectData.indexPage)
                        // Posting to the recycler runs this task on the main thread after the
                        // current message, so it comes after this setup has finished.
                        binding.pageRecycler.post(TaskRunner(this.fragment, 9))
                        // Ref.IntRef is a mutable int holder; the SnapCallback gets this same
                        // holder, starting at the saved page index, so it can read and change it
                        // across snap events.
                        val currentIndex = Ref.IntRef()
                        currentIndex.element = this.fragment.projectData.indexPage
                        snapHelper.onSnapChanged = SnapCallback(5, this.fragment, currentIndex)
                        // The text steps below index drawView.listPageView with
                        // drawView.indexPage, and they run after this call.
                        drawView.setProjectData(this.fragment.projectData)
                        // Five tool layouts are kept in this order: brush, erase, shape, fill,
                        // text; the image tools are not part of the list.
                        this.fragment.toolPanels = arrayListOf(
                            binding.brushToolsLayout,
                            binding.eraseToolsLayout,
                            binding.shapeTools.shapeToolsLayout,
                            binding.fillToolsLayout,
                            binding.textTools.textToolsLayout
                        )

                        // brush tools
                        val brushSizeText = binding.brushSizeText
                        brushSizeText.setText(this.fragment.projectSettings.brushData.size.toString())
                        binding.brushColorView.setColorValue(this.fragment.projectSettings.brushData.color)
                        drawView.applyBrushSize(this.fragment.projectSettings.brushData.size)
                        drawView.applyBrushColor(this.fragment.projectSettings.brushData.color)
                        // Clearing stateListAnimator removes the view's state-driven animation,
                        // such as an elevation change on press.
                        brushSizeText.stateListAnimator = null
                        // Buttons get handler objects whose number selects the action, so the same
                        // handler class serves several buttons with different numbers.
                        ProjectUtils.setClickAction(brushSizeText, DetailActionHandler(this.fragment, binding, 15))
                        ProjectUtils.setClickAction(binding.brushTypeButton, DetailClickListener(this.fragment, 29))
                        ProjectUtils.setClickAction(binding.brushColorButton, DetailMenuAction(this.fragment, 14))

                        // erase tools
                        binding.eraseBlurView.setBlurErase(this.fragment.projectSettings.eraseData.blur.toFloat())
                        binding.eraseOpacityView.setOpacityErase(this.fragment.projectSettings.eraseData.opacity.toFloat())
                        val eraseSizeText = binding.eraseSizeText
                        eraseSizeText.setText(this.fragment.projectSettings.eraseData.size.toString())
                        drawView.applyEraseSize(this.fragment.projectSettings.eraseData.size)
                        drawView.applyEraseOpacity(this.fragment.projectSettings.eraseData.opacity)
                        drawView.applyEraseBlur(this.fragment.projectSettings.eraseData.blur)
                        ProjectUtils.setClickAction(binding.eraseBlurButton, DetailActionHandler(this.fragment, binding, 12))
                        ProjectUtils.setClickAction(binding.eraseOpacityButton, DetailActionHandler(this.fragment, binding, 13))
                        ProjectUtils.setClickAction(eraseSizeText, DetailActionHandler(this.fragment, binding, 14))

                        // fill tools
                        val fillThresholdText = binding.fillThresholdText
                        fillThresholdText.setText(this.fragment.projectSettings.fillColorData.threshold.toString())
                        binding.fillColorView.setColorValue(this.fragment.projectSettings.fillColorData.color)
                        ProjectUtils.setClickAction(fillThresholdText, DetailActionHandler(this.fragment, binding, 17))
                        ProjectUtils.setClickAction(binding.fillColorButton, DetailMenuAction(this.fragment, 3))

                        // sticker and image tools
                        ProjectUtils.setClickAction(binding.stickerPanel, ClickHandler(17))
                        ProjectUtils.setClickAction(binding.addImageButton, DetailActionHandler(this.fragment, binding, 16))
                        ProjectUtils.setClickAction(binding.imageFlipButton, DrawActionTask(binding, 7))
                        ProjectUtils.setClickAction(binding.imageRotateButton, DrawActionTask(binding, 8))
                        ProjectUtils.setClickAction(binding.imageDeleteButton, DrawActionTask(binding, 9))
                        ProjectUtils.setClickAction(binding.stickerCategoryButton, DetailMenuAction(this.fragment, 2))

                        // text tools
                        val textTools = binding.textTools
                        textTools.textColorView.setColorValue(this.fragment.projectSettings.textData.textColor)
                        textTools.textSizeText.setText(this.fragment.projectSettings.textData.textSize.toString())
                        val textSize = this.fragment.projectSettings.textData.textSize
                        val textIndex = drawView.indexPage
                        // The text size, font, background colour and radius below apply only to
                        // the current page, and only when indexPage is zero or more.
                        if (textIndex >= 0) {
                            val textView = drawView.listPageView[textIndex].textLayer
                            // Same doubling as kind 8: the stored text size times 2 becomes the
                            // paint size, and existing text is laid out again.
                            textView.mTextPaint.textSize = textSize * 2.0f
                            val text = textView.textValue
                            if (text != null) {
                                textView.layoutText(text, false, false)
                                textView.invalidate()
                            }
                        }
                        val textFont = this.fragment.projectSettings.textData.textFont
                        // indexPage is read again for each step, and each step applies only when
                        // it is zero or more.
                        val fontIndex = drawView.indexPage
                        if (fontIndex >= 0) {
                            drawView.listPageView[fontIndex].setTextFont(textFont)
                        }
                        drawView.setTextColor(this.fragment.projectSettings.textData.textColor)
                        val backgroundColor = this.fragment.projectSettings.textData.backgroundColor
                        val colorIndex = drawView.indexPage
                        if (colorIndex >= 0) {
                            val pageView = drawView.listPageView[colorIndex]
                            pageView.drawingData.textData.backgroundColor = backgroundColor
                            val textView = pageView.textLayer
                            textView.mPaintBackground.color = backgroundColor
                            textView.invalidate()
                        }
                        val backgroundRadius = this.fragment.projectSettings.textData.backgroundRadius
                        val radiusIndex = drawView.indexPage
                        if (radiusIndex >= 0) {
                            val textView = drawView.listPageView[radiusIndex].textLayer
                            textView.backgroundRadius = backgroundRadius.toFloat()
                            textView.invalidate()
                        }
                        val context = this.fragment.getContext()
                        if (context != null) {
                            // textFont is used as a font resource id; the font button's label is
                            // drawn in that typeface, and the size label is set again with the
                            // stored value.
                            val font = ResourcesCompat.getFont(context, this.fragment.projectSettings.textData.textFont)
                            textTools.textFontText.typeface = font
                            textTools.textSizeText.setText(this.fragment.projectSettings.textData.textSize.toString())
                        }
                        ProjectUtils.setClickAction(textTools.textFontButton, DetailMenuAction(this.fragment, 4))
                        ProjectUtils.setClickAction(textTools.textSizeButton, DetailMenuAction(this.fragment, 5))
                        ProjectUtils.setClickAction(textTools.textColorButton, DetailMenuAction(this.fragment, 6))
                        ProjectUtils.setClickAction(textTools.textBackgroundColorButton, DetailMenuAction(this.fragment, 8))
                        ProjectUtils.setClickAction(textTools.textBackgroundRadiusButton, DetailMenuAction(this.fragment, 9))
                        ProjectUtils.setClickAction(textTools.textEditButton, DetailMenuAction(this.fragment, 10))
                        ProjectUtils.setClickAction(textTools.textDoneButton, DetailMenuAction(this.fragment, 11))
                        val alignments = listOf(
                            Layout.Alignment.ALIGN_CENTER,
                            Layout.Alignment.ALIGN_NORMAL,
                            Layout.Alignment.ALIGN_OPPOSITE
                        )
                        // The position of the saved alignment in this list picks its icon, as both
                        // lists share the same order: ALIGN_NORMAL is index 1, so the normal-align
                        // icon is shown.
                        val alignIndex = alignments.indexOf(this.fragment.projectSettings.textData.textAlign)
                        // drawable ids of the icons matching each alignment above
                        val alignIcons = listOf(R.drawable.ic_text_align_center, R.drawable.ic_text_align_normal, R.drawable.ic_text_align_opposite)
                        val alignIcon = alignIcons[alignIndex]
                        val textAlignButton = textTools.textAlignButton
                        textAlignButton.setImageResource(alignIcon)
                        // The cycler gets both lists, so it works with the same alignment order
                        // and icons as the lookup above.
                        ProjectUtils.setClickAction(textAlignButton, TextAlignCycler(alignments, this.fragment, textTools, alignIcons))

                        // shape tools
                        val shapeTools = binding.shapeTools
                        shapeTools.shapeStrokeText.setText(this.fragment.projectSettings.shapeData.shapeStroke.toString())
                        shapeTools.shapeColorView.setColorValue(this.fragment.projectSettings.shapeData.shapeColor)
                        shapeTools.shapeThumbView.setImageResource(this.fragment.projectSettings.shapeData.imgThumb)
                        binding.shapeButton.setImageResource(this.fragment.projectSettings.shapeData.imgThumb)
                        val shapeConfirmButton = shapeTools.shapeConfirmButton
                        // Shape confirm and cancel buttons start hidden.
                        shapeConfirmButton.visibility = View.GONE
                        this.fragment.binding.shapeTools.shapeCancelButton.visibility = View.GONE
                        // The draw view's two shape hooks each get a StrokeCallback; the
                        // constructor is called with the same two arguments in opposite orders.
                        drawView.onUpdateStatusShape = StrokeCallback(shapeTools, this.fragment)
                        drawView.onUpdateShapeSize = StrokeCallback(this.fragment, shapeTools)
                        ProjectUtils.setClickAction(shapeTools.shapeSelectButton, DetailActionHandler(binding, this.fragment, 18))
                        ProjectUtils.setClickAction(shapeTools.shapeCancelButton, DetailMenuAction(this.fragment, 12))
                        ProjectUtils.setClickAction(shapeTools.shapeStrokeButton, DetailMenuAction(this.fragment, 13))
                        ProjectUtils.setClickAction(shapeConfirmButton, DrawActionTask(binding, 0))

                        // tool bar
                        this.fragment.selectTool(ToolType.BRUSH)
                        ProjectUtils.setClickAction(binding.brushToolButton, DetailClickListener(this.fragment, 0))
                        ProjectUtils.setClickAction(binding.eraseToolButton, DetailClickListener(this.fragment, 1))
                        ProjectUtils.setClickAction(binding.shapeButton, DetailClickListener(this.fragment, 2))
                        ProjectUtils.setClickAction(binding.fillToolButton, DetailClickListener(this.fragment, 3))
                        // The text tool button uses DetailActionHandler with the binding, while
                        // the other toolbar buttons use DetailClickListener with a tool number.
                        ProjectUtils.setClickAction(binding.textToolButton, DetailActionHandler(this.fragment, binding, 0))
                        ProjectUtils.setClickAction(binding.imageToolButton, DetailClickListener(this.fragment, 4))
                    }
                }
            }
            28 -> {
                // Kind 28 accepts null and then does nothing; otherwise only name and fps are
                // copied onto the current project object, other fields are kept, and nothing is
                // redrawn or saved here.
                val projectData = p1 as ProjectData?
                if (projectData != null) {
                    val current = this.fragment.projectData
                    current.name = projectData.name
                    current.fps = projectData.fps
                }
            }
            else -> {
                // Any kind number not matched above appends the given page, exactly as kind 23
                // does.
                val pageData = p1 as PageData
                this.fragment.appendPage(pageData)
            }
        }
    }
}
