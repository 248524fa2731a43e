package com.caldadex.drawanimation.ui.popup.gaussian_blur

import functions.NoArgFunction
import common.Unit

internal class GaussianBlurApply(
    private val dialog: GaussianBlurFragment
) : NoArgFunction {
    override fun invoke(): Any {
        dialog.onConfirm?.invoke()
        // Dismissal follows the confirm handler and happens even when that handler is null.
        dialog.dismiss()
        return Unit
    }
}
