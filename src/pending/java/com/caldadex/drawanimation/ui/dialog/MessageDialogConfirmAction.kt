package com.caldadex.drawanimation.ui.dialog

class MessageDialogConfirmAction(
    private val dialog: MessageDialog
) : () -> Unit {
    override fun invoke() {
        // The callback runs first, and the dialog is dismissed even when no callback is set.
        dialog.onConfirm?.invoke()
        dialog.dismiss()
    }
}
