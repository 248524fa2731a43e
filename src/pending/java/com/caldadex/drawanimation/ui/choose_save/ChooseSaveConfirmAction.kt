/*
 * Save dialog confirm: calls the optional onConfirm, then dismisses the dialog.
 */
package com.caldadex.drawanimation.ui.choose_save

class ChooseSaveConfirmAction(
    val dialog: ChooseSaveDialog
) : () -> Unit {
    override fun invoke() {
        dialog.onConfirm?.invoke()
        dialog.dismiss()
    }

}
