/*
 * Turns a one-argument callback from the detail editor into edits on the fragment's state. The
 * action depends on the fixed kind: a picked color goes to the active tool, a project reload is
 * started, or new pages are added. Each branch reads and changes the fragment's projectSettings,
 * projectData, binding views and detailViewModel. Memory and views change on the calling thread,
 * and saving is sent to the IO dispatcher afterwards.
 */
package com.caldadex.drawanimation.ui.detail

import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.PageData
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * kind is fixed at construction and chooses the branch on every call. obj must suit it: an Int for
 * 0, anything for 1 (it is ignored), and a List<PageData> for any other kind, or the cast throws
 * ClassCastException.
 */
class DetailCallbacks(
    private val fragment: DetailFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val intValue = obj as Int
                val detail = fragment
                // Tool ordinals: 0 brush, 2 shape, 3 fill, 5 text
                when (detail.currentTool.ordinal) {
                    // An ordinal with no branch here (1, 4 or higher) matches nothing, so the
                    // color is dropped and nothing changes.
                    0 -> {
                        // The settings object is changed before it is passed to the save call, so
                        // the stored record already carries the new color.
                        detail.projectSettings.brushData.color = intValue
                        val binding = detail.binding
                        binding.layoutDrawView.applyBrushColor(intValue)
                        binding.brushColorView.setColorValue(intValue)
                        // With a null context updateBrushData returns without saving, but the
                        // settings and view changes above still stand.
                        detail.detailViewModel.updateBrushData(
                            detail.context,
                            detail.projectSettings.brushData
                        )
                    }
                    2 -> {
                        detail.projectSettings.shapeData.shapeColor = intValue
                        val binding = detail.binding
                        binding.layoutDrawView.applyShapeColor(intValue)
                        binding.shapeSettings.shapeColorView.setColorValue(intValue)
                        detail.detailViewModel.updateShapeData(
                            detail.context,
                            detail.projectSettings.shapeData
                        )
                    }
                    3 -> {
                        detail.projectSettings.fillColorData.color = intValue
                        val binding = detail.binding
                        val fillColorData = detail.projectSettings.fillColorData
                        // Fill color is pushed to every page view, not only the current one, so
                        // switching pages keeps the same fill.
                        for (pageView in binding.layoutDrawView.listPageView) {
                            pageView.setFillColorData(fillColorData)
                        }
                        detail.binding.fillColorView.setColorValue(intValue)
                        val viewModel = detail.detailViewModel
                        val context = detail.context
                        val currentFillColorData = detail.projectSettings.fillColorData
                        // The fill save is launched here in the view model's scope on the IO
                        // dispatcher; without a context nothing is saved.
                        if (context != null) {
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                updateFillColorDataAsync(context, currentFillColorData)
                            }
                        }
                    }
                    5 -> {
                        detail.projectSettings.textData.textColor = intValue
                        val binding = detail.binding
                        binding.layoutDrawView.setTextColor(intValue)
                        binding.textSettings.textColorView.setColorValue(intValue)
                        detail.detailViewModel.updateTextData(
                            detail.context,
                            detail.projectSettings.textData
                        )
                    }
                }
            }
            // obj is not used; the reload reads the fragment's projectId and runs on IO only when
            // a context exists.
            1 -> {
                val detail = fragment
                val context = detail.context
                if (context != null) {
                    val viewModel = detail.detailViewModel
                    val projectId = detail.projectId
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        reloadProjectDetailAsync(context, projectId, viewModel)
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val listNewPage = obj as List<PageData>
                val detail = fragment
                // The size is read before addAll, so it is both the first new page number and the
                // adapter's insert position: with 4 existing pages and 2 new ones, the pages get
                // indexPage 4 and 5, and notifyItemRangeInserted(4, 2) follows.
                val size = detail.projectData.listPage.size
                // New pages are numbered after the existing ones
                listNewPage.forEachIndexed { index, pageData ->
                    pageData.indexPage = index + size
                }
                val viewModel = detail.detailViewModel
                val context = detail.context
                if (context != null) {
                    // Page numbers are assigned before this launch, so the pages being saved
                    // already carry their final indexPage.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.updatePagesAsync(context, listNewPage)
                    }
                }
                detail.projectData.listPage.addAll(listNewPage)
                val adapter = detail.pageAdapter
                // With no adapter, only the data list and the canvases are updated.
                adapter?.notifyItemRangeInserted(size, listNewPage.size)
                val binding = detail.binding
                val projectData = detail.projectData
                val layoutDrawView = binding.layoutDrawView
                for (pageData in listNewPage) {
                    // One full-size canvas per new page, built and wired as every other page view,
                    // appended in list order; the current page stays as it is.
                    layoutDrawView.addPage(projectData, layoutDrawView.listPageView.size, layoutDrawView.indexPage, pageData)
                }
            }
        }
    }
}
