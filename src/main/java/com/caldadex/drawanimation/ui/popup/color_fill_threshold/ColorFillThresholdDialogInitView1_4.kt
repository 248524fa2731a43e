package com.caldadex.drawanimation.ui.popup.color_fill_threshold

import app.colorfill.ColorFillThresholdDialog

/**
 * Calls onStopTracking if set; this handler does not dismiss the dialog.
 */
class ColorFillThresholdDialogInitView1_4(
    private val dialog: ColorFillThresholdDialog
) : () -> Unit {
    override operator fun invoke() {
        dialog.onStopTracking?.invoke()
    }
}
