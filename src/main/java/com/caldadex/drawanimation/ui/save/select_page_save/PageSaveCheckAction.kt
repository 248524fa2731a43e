/*
 * Reports a row tap as the page data, the inverse of its isCheckBox and its position; a null
 * callback ignores it.
 */
package com.caldadex.drawanimation.ui.save.select_page_save

import com.caldadex.drawanimation.model.PageSaveData

class PageSaveCheckAction (
    private val onCheckChanged: ((PageSaveData, Boolean, Int) -> Unit)?,
    private val data: PageSaveData,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        onCheckChanged?.invoke(data, !data.isCheckBox, position)
    }
}
