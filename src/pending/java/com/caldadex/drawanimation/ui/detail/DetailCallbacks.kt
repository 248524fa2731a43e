package com.caldadex.drawanimation.ui.detail

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.viewModelScope
import app.drawanimation.callbacks.DrawViewListener
import app.drawanimation.callbacks.DrawingCanvasView
import app.drawanimation.callbacks.LayoutDrawCallback
import app.drawanimation.callbacks.LayoutDrawHandler
import app.drawanimation.callbacks.PageIndexHandler
import com.caldadex.drawanimation.model.PageData
import databinding.DetailBinding
import kotlinx.coroutines.launch
import r2.E_2

/**
 * Behaviour is chosen by kind: 0 applies a picked color to the current tool, 1 reloads the
 * project, and anything else appends new pages. obj must be an Int for kind 0 and a List<PageData>
 * for the append.
 */
class DetailCallbacks(
    private val kind: Int,
    private val fragment: DetailFragment
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val intValue = obj as Int
                val detail = fragment
                // Tool ordinals: 0 brush, 2 shape, 3 fill, 5 text
                when (detail.currentTool.ordinal) {
                    // Tools other than the four listed ignore the color, and nothing is saved for
                    // them.
                    0 -> {
                        detail.projectSettings.brushData.color = intValue
                        val binding = detail.binding as DetailBinding
                        binding.layoutDrawView.applyBrushColor(intValue)
                        binding.brushColorView.colorValue = intValue
                        detail.viewModel.updateBrushData(
                            detail.context,
                            detail.projectSettings.brushData
                        )
                    }
                    2 -> {
                        detail.projectSettings.shapeData.shapeColor = intValue
                        val binding = detail.binding as DetailBinding
                        binding.layoutDrawView.applyShapeColor(intValue)
                        binding.shapeSettings.shapeColorView.colorValue = intValue
                        detail.viewModel.updateShapeData(
                            detail.context,
                            detail.projectSettings.shapeData
                        )
                    }
                    3 -> {
                        detail.projectSettings.fillColorData.color = intValue
                        val binding = detail.binding as DetailBinding
                        val fillColorData = detail.projectSettings.fillColorData
                        // The fill color is pushed to every page view, not only the visible one,
                        // before it is saved.
                        for (pageView in binding.layoutDrawView.pageViews) {
                            pageView.setFillColorData(fillColorData)
                        }
                        (detail.binding as DetailBinding).fillColorView.colorValue = intValue
                        val viewModel = detail.viewModel
                        val context = detail.context
                        val currentFillColorData = detail.projectSettings.fillColorData
                        if (context != null) {
                            viewModel.viewModelScope.launch(E_2.b) {
                                updateFillColorDataAsync(context, currentFillColorData)
                            }
                        }
                    }
                    5 -> {
                        detail.projectSettings.textData.textColor = intValue
                        val binding = detail.binding as DetailBinding
                        binding.layoutDrawView.setTextColor(intValue)
                        binding.textSettings.textColorView.colorValue = intValue
                        detail.viewModel.updateTextData(
                            detail.context,
                            detail.projectSettings.textData
                        )
                    }
                }
            }
            // obj is unused here. Only the project id drives the reload.
            1 -> {
                val detail = fragment
                val context = detail.context
                if (context != null) {
                    val viewModel = detail.viewModel
                    val projectId = detail.projectId
                    viewModel.viewModelScope.launch(E_2.b) {
                        reloadProjectDetailAsync(context, projectId, viewModel)
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val listNewPage = obj as List<PageData>
                val detail = fragment
                // size is read before addAll, so it is both the first new page number and the
                // adapter insert position. Example: 4 existing pages plus 2 new ones gives
                // indexPage 4 and 5, and a range insert at position 4 with count 2.
                val size = detail.projectData.listPage.size
                // New pages are numbered after the existing ones
                listNewPage.forEachIndexed { index, pageData ->
                    pageData.indexPage = index + size
                }
                val viewModel = detail.viewModel
                val context = detail.context
                if (context != null) {
                    // The save starts before the pages join listPage. It receives the same objects
                    // whose indexPage was set above.
                    viewModel.viewModelScope.launch(E_2.b) {
                        updatePagesAsync(context, listNewPage)
                    }
                }
                // Runs before notifyItemRangeInserted, so the list already holds the new items
                // when the adapter is told.
                detail.projectData.listPage.addAll(listNewPage)
                val adapter = detail.pageAdapter
                // With no adapter the list still grows, and only the notification is skipped.
                adapter?.notifyItemRangeInserted(size, listNewPage.size)
                val binding = detail.binding as DetailBinding
                val projectData = detail.projectData
                val layoutDrawView = binding.layoutDrawView
                // The layout gets the grown project data before any new page view is built.
                layoutDrawView.projectData = projectData
                layoutDrawView.applyProjectData()
                for (pageData in listNewPage) {
                    // One full-size canvas per new page, wired with the same listeners as every
                    // other page view.
                    val drawView = DrawingCanvasView(layoutDrawView.context)
                    drawView.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    drawView.onCancelImage = DrawViewListener(layoutDrawView, 13)
                    drawView.onEditText = DrawViewListener(layoutDrawView, 15)
                    drawView.onUpdateStatusUndo = DrawViewListener(layoutDrawView, 16)
                    drawView.onUpdateStatusRedo = DrawViewListener(layoutDrawView, 17)
                    drawView.onUpdateStatusShape = DrawViewListener(layoutDrawView, 18)
                    drawView.onUpdateShapeSize = DrawViewListener(layoutDrawView, 19)
                    drawView.onScissorBitmap = DrawViewListener(layoutDrawView, 20)
                    drawView.onScissorRect = LayoutDrawCallback(layoutDrawView, 5)
                    drawView.onUpdateRectText = DrawViewListener(layoutDrawView, 21)
                    drawView.onUpdateRectTextDefault = DrawViewListener(layoutDrawView, 22)
                    drawView.onHideFrameSelect = LayoutDrawHandler(layoutDrawView, 4)
                    drawView.onCanDraw = LayoutDrawCallback(layoutDrawView, 4)
                    drawView.onSubjectEmpty = LayoutDrawHandler(layoutDrawView, 5)
                    drawView.onHideScissor = LayoutDrawHandler(layoutDrawView, 6)
                    drawView.pageData = pageData
                    // pageData is assigned before initPageView. The thumbnail and image-layer
                    // listeners are assigned only after it.
                    layoutDrawView.initPageView(drawView)
                    drawView.onUpdateThumbnailPage = PageIndexHandler(projectData, layoutDrawView, 0)
                    drawView.onUpdateImageLayer = DrawViewListener(layoutDrawView, 14)
                    // Views are appended in list order. pageViews therefore stays aligned with
                    // listPage if it was aligned before.
                    layoutDrawView.pageViews.add(drawView)
                }
            }
        }
    }
}
