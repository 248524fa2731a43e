/*
 * Holds the views of the frames-per-second settings dialog, handed in already resolved. The class
 * performs no lookups and only exposes them along with getRoot.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class FpsSettingsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val toPaste: TextView,
    @JvmField val closeButton: FrameLayout,
    @JvmField val preview: ImageView,
    @JvmField val nm: NumberPicker,
    @JvmField val info: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
