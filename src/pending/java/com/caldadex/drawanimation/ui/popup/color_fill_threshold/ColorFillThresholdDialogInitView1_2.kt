package com.caldadex.drawanimation.ui.popup.color_fill_threshold

/**
 * Closes the threshold dialog without calling onConfirm.
 */
class ColorFillThresholdDialogInitView1_2(
    private val dialog: ColorFillThresholdDialog
) : () -> Unit {
    override operator fun invoke() {
        dialog.dismiss()
    }
}
