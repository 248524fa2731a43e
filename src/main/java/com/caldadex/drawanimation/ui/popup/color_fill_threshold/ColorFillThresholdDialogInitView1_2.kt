package com.caldadex.drawanimation.ui.popup.color_fill_threshold

import app.colorfill.ColorFillThresholdDialog

/**
 * Closes the threshold dialog without calling onStopTracking.
 */
class ColorFillThresholdDialogInitView1_2(
    private val dialog: ColorFillThresholdDialog
) : () -> Unit {
    override operator fun invoke() {
        dialog.dismiss()
    }
}
