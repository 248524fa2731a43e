/*
 * A no-argument function that only dismisses the given confirm dialog.
 */
package com.caldadex.drawanimation.ui.dialog

import dialogs.ConfirmDialog

class MessageDialogDismissAction(
    private val dialog: ConfirmDialog
) : () -> Unit {
    override fun invoke() { dialog.dismiss() }
}
