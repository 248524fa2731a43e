package com.caldadex.drawanimation.ui.save.select_page_save

class PageSaveConfirmAction(
    private val fragment: SelectPageSaveFragment
) : () -> Unit {
    override fun invoke() {
        // With nothing checked, an empty list is still passed and the dialog closes.
        val selectedPages = fragment.pages.filter { it.isCheckBox }
        fragment.onPagesSelected?.invoke(selectedPages.toMutableList())
        fragment.dismiss()
    }
}
