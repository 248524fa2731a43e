/*
 * Stores each picked color in selectedColor, then passes it to onColorChanged if set.
 */
package com.caldadex.drawanimation.ui.popup.color

class ColorPickerDialogInitView1_7(private val dialog: ColorPickerDialog) : (Int) -> Unit {
    override operator fun invoke(color: Int) {
        // The color is stored first, so a listener that reads selectedColor gets the new color.
        dialog.selectedColor = color
        dialog.onColorChanged?.invoke(color)
    }
}
