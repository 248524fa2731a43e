/*
 * Deletes one page through the fragment's view model, using the PageData and index fixed when the
 * action is built and the page list and project read at invoke time.
 */
package com.caldadex.drawanimation.ui.grid_pages

import com.caldadex.drawanimation.model.PageData

class DeletePageAction(private val fragment: JalviRenFragment, private val pageData: PageData, private val index: Int) : () -> Unit {

    override fun invoke() {
        val viewModel = fragment.pagesViewModel
        val context = fragment.context
        val pages = fragment.pageDataList
        val project = fragment.projectData
        // If the fragment has no context, for example after it has been detached, invoke returns
        // without deleting anything.
        viewModel.deletePage(context ?: return, index, pages, pageData, project)
    }
}
