package com.caldadex.drawanimation.ui.popup.text_background

import databinding.TextBackgroundBinding

/** Applies a color chosen in the color picker to the dialog */
internal class TextBackgroundColorChangedAction(private val dialog: TextBackgroundDialog) : (Int) -> Unit {
    override fun invoke(color: Int) {
        // Stored on the dialog so that a later apply saves this color.
        dialog.color = color
        val binding = dialog.binding as TextBackgroundBinding
        binding.colorPickerView.setColorValue(color)
        dialog.onColorChanged?.invoke(color)
    }
}
