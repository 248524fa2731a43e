package com.caldadex.drawanimation.ui.popup.text_size

/** Dismisses the dialog */
internal class TextSizeDismissAction(private val dialog: TextSizeDialog) : () -> Unit {
    /**
     * Closes the dialog and does nothing else.
     */
    override fun invoke() = dialog.dismiss()
}
