/*
 * Passes the dialog's selectedFps to onValueChange, if set, then dismisses the dialog.
 */
package com.caldadex.drawanimation.ui.popup.select_fps

import functions.NoArgFunction
import common.Unit

internal class SelectFpsSelect(
    private val dialog: SelectFPSDialog
) : NoArgFunction {
    override fun invoke(): Any {
        // selectedFps is read before dismiss runs.
        dialog.onValueChange?.invoke(dialog.selectedFps)
        dialog.dismiss()
        return Unit
    }
}
