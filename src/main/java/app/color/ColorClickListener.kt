/*
 * Loads the colour of one recent-colour slot into every picker control when that slot is tapped,
 * reading the shared list at click time rather than when the listener was built.
 */
package app.color

import android.view.View
import app.databinding.NativeAdPopupBinding
import app.util.ProjectUtils
import kotlin.jvm.internal.Ref

class ColorClickListener(
    val colorsRef: Ref.ObjectRef<MutableList<Int>?>,
    val index: Int,
    val binding: NativeAdPopupBinding,
    val dialog: ColorPickerDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val color = colorsRef.element!![index]
        binding.svView.setColor(color)
        binding.hueView.setColor(color)

        binding.alphaSlider.apply {
            setMaxColor(color)
            // Alpha byte: the mask matters because shr is signed, so opaque black 0xFF000000
            // shifts to -1 and masking gives 255.
            setValue(color shr 24 and 0xFF)
        }

        binding.edtHex.apply {
            removeTextChangedListener(dialog.hexWatcher)
            setText(ProjectUtils.toHexString(color))
            addTextChangedListener(dialog.hexWatcher)
        }
    }
}
