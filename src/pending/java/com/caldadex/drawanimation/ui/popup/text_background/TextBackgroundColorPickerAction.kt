/*
 * Opens a color picker seeded with the text background dialog's current color, and wires its
 * change, cancel and apply callbacks back to that dialog.
 */
package com.caldadex.drawanimation.ui.popup.text_background

import android.os.Bundle
import com.caldadex.drawanimation.ui.popup.color.ColorPickerDialog

/** Action for handling color picker dialog */
internal class TextBackgroundColorPickerAction(private val dialog: TextBackgroundDialog) : () -> Unit {
    override fun invoke() {
        val selectedColor = dialog.color
        val dialogColorPicker = ColorPickerDialog()
        val bundle = Bundle().apply {
            putBoolean("IS_SHOW_PALETTE", false)
            putInt("DEFAULT_COLOR", selectedColor)
        }
        dialogColorPicker.arguments = bundle

        // Each live change writes dialog.color, which the apply action later saves. Cancel does
        // nothing, so the changed color stays on the dialog.
        dialogColorPicker.onColorChanged = TextBackgroundColorChangedAction(dialog)
        dialogColorPicker.onCancel = TextBackgroundColorPickerCancelAction
        dialogColorPicker.onApply = TextBackgroundColorApplyAction(dialog)

        // Shown through the dialog's child fragment manager, so the picker is nested under that
        // dialog.
        dialogColorPicker.show(
            dialog.childFragmentManager,
            ColorPickerDialog::class.java.simpleName
        )
    }
}
