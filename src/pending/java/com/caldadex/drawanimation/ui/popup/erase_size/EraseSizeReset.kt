package com.caldadex.drawanimation.ui.popup.erase_size

import functions.NoArgFunction
import common.Unit

internal class EraseSizeReset(
    private val dialog: EraseSizeDialog
) : NoArgFunction {
    override fun invoke(): Any {
        // When onReset is null this is skipped, and Unit is still returned.
        dialog.onReset?.invoke()
        return Unit
    }
}
