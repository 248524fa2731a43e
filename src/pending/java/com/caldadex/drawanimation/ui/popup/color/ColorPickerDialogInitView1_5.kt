/*
 * Dismisses the color picker without calling onConfirm or setting confirmed.
 */
package com.caldadex.drawanimation.ui.popup.color

class ColorPickerDialogInitView1_5(private val dialog: ColorPickerDialog) : () -> Unit {
    override operator fun invoke() {
        dialog.dismiss()
    }
}
