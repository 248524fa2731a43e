/*
 * Runs the fragment's onConfirm callback, if set, and then dismisses the fragment.
 */
package com.caldadex.drawanimation.ui.popup.gaussian_blur

import app.function.ZeroArgFunction

internal class GaussianBlurApply(
    private val dialog: GaussianBlurFragment
) : ZeroArgFunction {
    override fun invoke(): Any {
        dialog.onConfirm?.invoke()
        dialog.dismiss()
        return Unit
    }
}
