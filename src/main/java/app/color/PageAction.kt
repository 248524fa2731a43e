package app.color

import app.databinding.NativeAdPopupBinding
import app.util.ProjectUtils

/**
 * Picks on the colour picker. Built (binding, dialog) it takes the colour of the saturation/value
 * square: with the alpha bar's alpha it is applied at once and shown in the hex field and the alpha
 * bar. Built (dialog, binding) it takes a hue from the hue bar and moves the square to it, which
 * reports the new colour.
 */
class PageAction private constructor(
    private val binding: NativeAdPopupBinding,
    private val dialog: ColorPickerDialog,
    private val kind: Int
) : (Any?) -> Unit {
    constructor(binding: NativeAdPopupBinding, dialog: ColorPickerDialog) : this(binding, dialog, 0)
    constructor(dialog: ColorPickerDialog, binding: NativeAdPopupBinding) : this(binding, dialog, 1)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val color = ((value as Int) and 0xFFFFFF) or (binding.alphaSlider.value shl 24)
                binding.alphaSlider.setMaxColor(color)
                binding.edtHex.removeTextChangedListener(dialog.hexWatcher)
                binding.edtHex.setText(ProjectUtils.toHexString(color))
                binding.edtHex.addTextChangedListener(dialog.hexWatcher)
                dialog.changed = true
                dialog.onConfirm?.invoke(color)
            }
            else -> binding.svView.setHue(value as Float)
        }
    }
}
