/*
 * Holds the text size sheet's views: a CustomSeekbar, a close button, and an AdView with its
 * container FrameLayout.
 */
package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.CustomSeekbar
import com.google.android.gms.ads.AdView

class TextSizeBinding(
    private val rootView: ConstraintLayout,
    @JvmField val adView: AdView,
    @JvmField val btnClose: FrameLayout,
    @JvmField val adContainer: FrameLayout,
    @JvmField val seekbar: CustomSeekbar,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
