/*
 * Does nothing when invoked, because its body is empty.
 */
package com.caldadex.drawanimation.ui.popup.color_fill_threshold

object ColorFillThresholdDialogInitView1_1 : () -> Unit {
    override operator fun invoke() {
    }
}
