/*
 * Passes all checked pages to onPagesSelected as a new mutable list, then dismisses the fragment
 * even with no callback set.
 */
package com.caldadex.drawanimation.ui.save.select_page_save

import app.page.PageListFragment

class PageSaveConfirmAction(
    private val fragment: PageListFragment
) : () -> Unit {
    override fun invoke() {
        val selectedPages = fragment.pageList.filter { it.isCheckBox }
        fragment.onPagesSelected?.invoke(selectedPages.toMutableList())
        fragment.dismiss()
    }
}
