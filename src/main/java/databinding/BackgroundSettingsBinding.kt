/*
 * Groups the views of the canvas background settings panel: two side frames, a colour button and a
 * seek bar. They are passed in already resolved, and the class does no lookups of its own.
 */
package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.ButtonColorView
import com.caldadex.drawanimation.ui.custom_view.CustomSeekbar

class BackgroundSettingsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val frameLeft: FrameLayout,
    @JvmField val frameRight: FrameLayout,
    @JvmField val colorButton: ButtonColorView,
    @JvmField val seekbar: CustomSeekbar,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
