/*
 * Shows each new value in the label and forwards it as an Int to the fragment's onReset callback,
 * if set.
 */
package com.caldadex.drawanimation.ui.popup.gaussian_blur

import databinding.PopupLabelBinding
import app.function.OneArgFunction

internal class GaussianBlurValueChange(
    private val label: PopupLabelBinding,
    private val dialog: GaussianBlurFragment
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val percent = (p1 as Number).toInt()
        // The label updates even when no callback is set; 42.7 shows as 42.
        label.valueText.text = percent.toString()
        dialog.onReset?.invoke(percent)
        return Unit
    }
}
