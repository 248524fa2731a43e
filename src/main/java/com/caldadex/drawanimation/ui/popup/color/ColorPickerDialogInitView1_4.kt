/*
 * Does nothing when invoked, because its body is empty.
 */
package com.caldadex.drawanimation.ui.popup.color

object ColorPickerDialogInitView1_4 : () -> Unit {
    override operator fun invoke() {
    }
}
