package com.caldadex.drawanimation.ui.popup.erase_size

import functions.NoArgFunction
import common.Unit

/**
 * Closes the dialog it was built with and keeps no other state.
 */
internal class EraseSizeDismiss(
    private val dialog: EraseSizeDialog
) : NoArgFunction {
    override fun invoke(): Any {
        dialog.dismiss()
        return Unit
    }
}
