/*
 * Confirms the color by calling onConfirm if set, marking confirmed, then dismissing.
 */
package com.caldadex.drawanimation.ui.popup.color

class ColorPickerDialogInitView1_6(private val dialog: ColorPickerDialog) : () -> Unit {
    override operator fun invoke() {
        dialog.onConfirm?.invoke()
        // Because this runs after onConfirm, that callback still sees the earlier confirmed value.
        dialog.confirmed = true
        dialog.dismiss()
    }
}
