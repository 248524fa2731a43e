/*
 * Does nothing when invoked, because its body is empty.
 */
package com.caldadex.drawanimation.ui.popup.brush_size

object BrushSizeDialogInitView1_1 : () -> Unit {
    override operator fun invoke() {
    }
}
