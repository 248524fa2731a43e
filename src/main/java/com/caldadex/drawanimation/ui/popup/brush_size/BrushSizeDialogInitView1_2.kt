/*
 * Dismisses the brush size dialog when invoked and does nothing else.
 */
package com.caldadex.drawanimation.ui.popup.brush_size

class BrushSizeDialogInitView1_2(
    private val dialog: BrushSizeDialog
) : () -> Unit {
    override operator fun invoke() {
        dialog.dismiss()
    }
}
