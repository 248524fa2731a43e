/*
 * Holds one tab's views: a FrameLayout root with a single ImageView.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding

class TabItemBinding(
    private val rootView: FrameLayout,
    @JvmField val imageView: ImageView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
