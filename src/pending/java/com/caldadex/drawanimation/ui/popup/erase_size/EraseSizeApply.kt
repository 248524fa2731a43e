package com.caldadex.drawanimation.ui.popup.erase_size

import functions.NoArgFunction
import common.Unit

internal class EraseSizeApply(
    private val dialog: EraseSizeDialog
) : NoArgFunction {
    override fun invoke(): Any {
        // Runs the confirm handler only; this action does not dismiss the dialog.
        dialog.onConfirm?.invoke()
        return Unit
    }
}
