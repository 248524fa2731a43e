/*
 * Runs the page popup's choices as a no-argument callback: insert after the selected page, insert
 * at it, or delete it. The constructors choose the kind and store either the popup or the page as
 * payload. Each branch launches a page helper on the IO dispatcher with the fragment's projectData
 * and view model, and the two insert branches then dismiss the popup.
 */
package com.caldadex.drawanimation.ui.detail

import android.widget.PopupWindow
import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.PageData
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * payload is a PopupWindow for kinds 0 and 1 and a PageData for the delete branch; the private
 * constructor keeps that pairing with the public ones.
 */
class PagePopupAction private constructor(
    private val kind: Int,
    private val fragment: DetailFragment,
    private val index: Int,
    private val payload: Any
) : () -> Unit {
    /**
     * The three-argument form always selects kind 2, which is handled by the delete branch.
     */
    constructor(detailFragment: DetailFragment, pageData: PageData, index: Int) :
        this(2, detailFragment, index, pageData)

    /**
     * The caller's kind is kept as given and the popup becomes the payload, so this form is meant
     * for kinds 0 and 1.
     */
    constructor(
        detailFragment: DetailFragment,
        pageData: PageData,
        index: Int,
        popupWindow: PopupWindow,
        kind: Int
    ) : this(kind, detailFragment, index, popupWindow)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Insert a new page after the selected one
                val detail = fragment
                val viewModel = detail.detailViewModel
                val context = detail.context
                // For a selected index of 2, newIndex is 3, the position just after it.
                val newIndex = index + 1
                val projectData = detail.projectData
                if (context != null) {
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        insertNewPageAsync(context, projectData, newIndex, viewModel)
                    }
                }
                (payload as PopupWindow).dismiss()
            }
            1 -> {
                // Insert a new page at the selected position
                val detail = fragment
                val viewModel = detail.detailViewModel
                val context = detail.context
                val projectData = detail.projectData
                if (context != null) {
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        insertNewPageAsync(context, projectData, index, viewModel)
                    }
                }
                (payload as PopupWindow).dismiss()
            }
            else -> {
                val detail = fragment
                val viewModel = detail.detailViewModel
                val context = detail.context
                val projectData = detail.projectData
                // The selected page and its index both go to deletePageAsync, which removes it on
                // IO and reports through the view model.
                val pageData = payload as PageData
                if (context != null) {
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        deletePageAsync(context, projectData, index, pageData, viewModel)
                    }
                }
            }
        }
    }
}
