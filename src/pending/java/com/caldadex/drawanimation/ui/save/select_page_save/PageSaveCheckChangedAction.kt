/*
 * Applies one row's new checked state to the fragment's pages and keeps the select-all checkbox in
 * step with them.
 */
package com.caldadex.drawanimation.ui.save.select_page_save

import com.caldadex.drawanimation.model.PageSaveData

class PageSaveCheckChangedAction(
    private val fragment: SelectPageSaveFragment,
    private val adapter: PageSaveAdapter
) : (PageSaveData, Boolean, Int) -> Unit {

    override fun invoke(data: PageSaveData, isChecked: Boolean, position: Int) {
        // position must be a valid index into fragment.pages, or this throws.
        fragment.pages[position].isCheckBox = isChecked
        adapter.notifyDataSetChanged()

        // Проверить все ли отмечены
        fragment.binding.checkAll.isChecked = fragment.pages.all { it.isCheckBox }
    }
}
