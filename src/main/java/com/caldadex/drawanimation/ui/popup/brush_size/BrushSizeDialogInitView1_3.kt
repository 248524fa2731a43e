package com.caldadex.drawanimation.ui.popup.brush_size

/**
 * Forwards each size value to the dialog's onSizeChanged, and skips the call when that is null.
 */
class BrushSizeDialogInitView1_3(private val dialog: BrushSizeDialog) : (Int) -> Unit {
    override operator fun invoke(size: Int) {
        dialog.onSizeChanged?.invoke(size)
    }
}
