package com.caldadex.drawanimation.ui.popup.color_fill_threshold

/**
 * Forwards each threshold change; ignored when onThresholdChanged is null.
 */
class ColorFillThresholdDialogInitView1_3(
    private val dialog: ColorFillThresholdDialog
) : (Int) -> Unit {
    override operator fun invoke(threshold: Int) {
        dialog.onThresholdChanged?.invoke(threshold)
    }
}
