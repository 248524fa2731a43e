/*
 * Inflates the editor's slider sheet and wraps its title, value text, SeekBar and close and apply
 * buttons.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.R

/** The slider sheets of the editor (layout popup_label): a title, the value, a slider, two buttons. */
class PopupLabelBinding(
    private val rootView: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val valueText: TextView,
    @JvmField val seekBar: SeekBar,
    @JvmField val closeButton: TextView,
    @JvmField val applyButton: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): PopupLabelBinding {
            // The sheet is inflated unattached, and its layout root must be a LinearLayout or the
            // cast throws.
            val root = inflater.inflate(R.layout.popup_label, parent, false) as LinearLayout
            // Arguments follow the constructor's order. Close and apply are both TextViews, so
            // swapping their ids would still compile and would wire the wrong button.
            return PopupLabelBinding(
                root,
                root.findViewById(R.id.popupTitle),
                root.findViewById(R.id.popupValue),
                root.findViewById(R.id.popupSlider),
                root.findViewById(R.id.popupClose),
                root.findViewById(R.id.popupApply)
            )
        }
    }
}
