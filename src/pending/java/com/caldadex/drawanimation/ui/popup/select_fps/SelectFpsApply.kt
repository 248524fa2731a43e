/*
 * Runs the dialog's onConfirm callback if set, then dismisses the dialog and returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.select_fps

import functions.NoArgFunction
import common.Unit

internal class SelectFpsApply(
    private val dialog: SelectFPSDialog
) : NoArgFunction {
    override fun invoke(): Any {
        dialog.onConfirm?.invoke()
        dialog.dismiss()
        return Unit
    }
}
