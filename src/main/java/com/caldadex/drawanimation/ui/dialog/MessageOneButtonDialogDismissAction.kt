/*
 * A no-argument function that dismisses the given one-button message dialog.
 */
package com.caldadex.drawanimation.ui.dialog

import dialog.MessageDialogFragment

class MessageOneButtonDialogDismissAction(
    private val dialog: MessageDialogFragment
) : () -> Unit {
    override fun invoke() { dialog.dismiss() }
}
