package com.caldadex.drawanimation.ui.popup.text_background

/** Dismisses the dialog */
internal class TextBackgroundDismissAction(private val dialog: TextBackgroundDialog) : () -> Unit {
    /**
     * Closes the dialog and does nothing else.
     */
    override fun invoke() = dialog.dismiss()
}
