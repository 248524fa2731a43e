/*
 * Closes the save dialog without calling onConfirm or onCancel.
 */
package com.caldadex.drawanimation.ui.choose_save

class ChooseSaveDismissAction(
    val dialog: ChooseSaveDialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
