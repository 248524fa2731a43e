/*
 * Syncs the hex text field and the saturation/value view to a newly picked Int color.
 */
package com.caldadex.drawanimation.ui.popup.color

import databinding.ColorPickerBinding
import com.caldadex.drawanimation.utils.DrawUtils

class ColorPickerDialogInitView1_8(
    private val binding: ColorPickerBinding,
    private val dialog: ColorPickerDialog
) : (Int) -> Unit {
    override operator fun invoke(color: Int) {
        // Update the hex text without triggering the hex watcher
        binding.hexText.removeTextChangedListener(dialog.hexWatcher)
        // DrawUtils.colorToHex turns the Int color into the text shown in the field.
        binding.hexText.setText(DrawUtils.colorToHex(color))
        // Reattaching the watcher means later edits typed by the user are watched again.
        binding.hexText.addTextChangedListener(dialog.hexWatcher)
        // The saturation/value view takes the same color as its max color.
        binding.satValueView.setMaxColor(color)
    }
}
