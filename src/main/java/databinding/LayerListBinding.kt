/*
 * Holds the layer sheet's views: the RecyclerView of layer rows and its add and close buttons.
 */
package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class LayerListBinding(
    private val rootView: ConstraintLayout,
    @JvmField val addButton: FrameLayout,
    @JvmField val closeButton: FrameLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    /**
     * Root returned typed as ConstraintLayout, so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
