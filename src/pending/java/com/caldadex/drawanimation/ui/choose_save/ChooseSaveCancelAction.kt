/*
 * Save dialog cancel: calls the optional onCancel, then dismisses the dialog.
 */
package com.caldadex.drawanimation.ui.choose_save

class ChooseSaveCancelAction(
    val dialog: ChooseSaveDialog
) : () -> Unit {
    override fun invoke() {
        dialog.onCancel?.invoke()
        dialog.dismiss()
    }
}
