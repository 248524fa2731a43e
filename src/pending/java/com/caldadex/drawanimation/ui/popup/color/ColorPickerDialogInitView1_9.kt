/*
 * On a hue change, builds a color from the new hue and the current saturation and value, then
 * pushes both to the views.
 */
package com.caldadex.drawanimation.ui.popup.color

import databinding.ColorPickerBinding
import mapper.PageMapper

class ColorPickerDialogInitView1_9(
    private val binding: ColorPickerBinding,
    private val dialog: ColorPickerDialog
) : (Float) -> Unit {
    override operator fun invoke(hue: Float) {
        // Saturation and value are read through dialog.binding, while the updates go through the
        // binding passed in.
        val saturation = dialog.binding.hsvPicker.saturation
        val value = dialog.binding.hsvPicker.value
        val maxColor = PageMapper.hsvToColor(hue, saturation, value)
        binding.hsvPicker.setHue(hue)
        binding.satValueView.setMaxColor(maxColor)
    }
}
