package com.caldadex.drawanimation.ui.popup.text_size

/** Action for handling size value changes */
internal class TextSizeChangedAction(private val dialog: TextSizeDialog) : (Int) -> Unit {
    override fun invoke(size: Int) {
        // The size is forwarded unchanged, with no clamping.
        dialog.onValueChanged?.invoke(size)
    }
}
