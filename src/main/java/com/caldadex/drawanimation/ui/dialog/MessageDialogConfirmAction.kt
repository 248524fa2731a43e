/*
 * Runs the dialog's confirm callback, if one is set, and then dismisses the dialog.
 */
package com.caldadex.drawanimation.ui.dialog

import dialogs.ConfirmDialog

class MessageDialogConfirmAction(
    private val dialog: ConfirmDialog
) : () -> Unit {
    override fun invoke() {
        dialog.onConfirm?.invoke()
        dialog.dismiss()
    }
}
