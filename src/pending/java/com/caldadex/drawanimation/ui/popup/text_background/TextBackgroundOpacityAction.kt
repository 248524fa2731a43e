package com.caldadex.drawanimation.ui.popup.text_background

/** Action for handling opacity value changes */
internal class TextBackgroundOpacityAction(private val dialog: TextBackgroundDialog) : (Int) -> Unit {
    override fun invoke(opacity: Int) {
        // The opacity is forwarded unchanged, with no clamping.
        dialog.onValueChanged?.invoke(opacity)
    }
}
