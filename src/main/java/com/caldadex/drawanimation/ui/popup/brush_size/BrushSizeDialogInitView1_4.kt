/*
 * Calls the dialog's onConfirm if set; this handler never dismisses the dialog.
 */
package com.caldadex.drawanimation.ui.popup.brush_size

class BrushSizeDialogInitView1_4(
    private val dialog: BrushSizeDialog
) : () -> Unit {
    override operator fun invoke() {
        dialog.onConfirm?.invoke()
    }
}
