/*
 * Holds the views of the background template picker: a container, a close button, an ad slot and
 * the list of backgrounds. All of them come in through the constructor.
 */
package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BackgroundTemplateBinding(
    private val rootView: ConstraintLayout,
    @JvmField val containerFrame: FrameLayout,
    @JvmField val btnClose: FrameLayout,
    @JvmField val adContainer: FrameLayout,
    @JvmField val rvBackground: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
