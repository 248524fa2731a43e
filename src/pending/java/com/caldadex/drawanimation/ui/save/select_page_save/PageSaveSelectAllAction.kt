/*
 * Toggles every page: if all are checked they become unchecked, otherwise all become checked, and
 * the list is redrawn.
 */
package com.caldadex.drawanimation.ui.save.select_page_save

import databinding.FragmentSelectPageSaveBinding

class PageSaveSelectAllAction(
    private val fragment: SelectPageSaveFragment,
    private val binding: FragmentSelectPageSaveBinding,
    private val adapter: PageSaveAdapter
) : () -> Unit {

    override fun invoke() {
        val allSelected = fragment.pages.all { it.isCheckBox }
        binding.checkAll.isChecked = !allSelected // Переключить состояние чекбокса

        // With no pages, all() is true, so the box is set unchecked.
        fragment.pages.forEach { it.isCheckBox = binding.checkAll.isChecked }
        adapter.notifyDataSetChanged()
    }
}
