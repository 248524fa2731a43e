/*
 * Holds the views of the background crop screen: the crop view with its apply, close and reset
 * buttons, all passed in by the inflating code.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.crop.CropMainView

class CropBackgroundBinding(
    private val rootView: ConstraintLayout,
    @JvmField val applyButton: TextView,
    @JvmField val closeButton: ImageView,
    @JvmField val resetButton: ImageView,
    @JvmField val cropView: CropMainView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
