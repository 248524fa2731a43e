package com.caldadex.drawanimation.ui.popup.color_fill_threshold

import app.colorfill.ColorFillThresholdDialog

/**
 * Forwards each threshold change; ignored when onProgressChanged is null.
 */
class ColorFillThresholdDialogInitView1_3(
    private val dialog: ColorFillThresholdDialog
) : (Int) -> Unit {
    override operator fun invoke(threshold: Int) {
        dialog.onProgressChanged?.invoke(threshold)
    }
}
