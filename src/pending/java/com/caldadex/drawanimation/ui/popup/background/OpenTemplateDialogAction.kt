/*
 * Opens a BackgroundTemplateDialog as a child of the background sheet. The bitmap the user selects
 * goes through TemplateBitmapSelectedHandler to the sheet's onTemplateSelected.
 */
package com.caldadex.drawanimation.ui.popup.background

import com.caldadex.drawanimation.ui.popup.background_template.BackgroundTemplateDialog

internal class OpenTemplateDialogAction(private val fragment: BackgroundBottomSheetFragment) : () -> Unit {
    override fun invoke(): Unit {
        val dialogTemplate = BackgroundTemplateDialog()
        dialogTemplate.onTemplateSelected = TemplateBitmapSelectedHandler(fragment)
        dialogTemplate.show(
            fragment.childFragmentManager,
            "BackgroundTemplateDialog"
        )
    }
}
