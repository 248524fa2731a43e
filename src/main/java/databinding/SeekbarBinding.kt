/*
 * Holds a slider sheet's views: a CustomSeekbar, a close button and a divider View, under a
 * ConstraintLayout root.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.CustomSeekbar

class SeekbarBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnClose: FrameLayout,
    @JvmField val seekBar: CustomSeekbar,
    @JvmField val divider: View,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
