package com.caldadex.drawanimation.ui.dialog

class MessageOneButtonDialogDismissAction(
    private val dialog: MessageOneButtonDialog
) : () -> Unit {
    /**
     * Only dismisses; this action runs no callback of its own.
     */
    override fun invoke() { dialog.dismiss() }
}
