package com.caldadex.drawanimation.ui.dialog

class MessageDialogDismissAction(
    private val dialog: MessageDialog
) : () -> Unit {
    /**
     * Closes the dialog without running any confirm callback.
     */
    override fun invoke() { dialog.dismiss() }
}
