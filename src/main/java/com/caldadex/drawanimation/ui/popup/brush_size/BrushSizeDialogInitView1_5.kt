/*
 * Calls the dialog's onCancel if set; this handler does not dismiss the dialog.
 */
package com.caldadex.drawanimation.ui.popup.brush_size

class BrushSizeDialogInitView1_5(
    private val dialog: BrushSizeDialog
) : () -> Unit {
    override operator fun invoke() {
        dialog.onCancel?.invoke()
    }
}
