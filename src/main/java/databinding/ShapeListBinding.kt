/*
 * Holds the shape list's views: a RecyclerView of shapes and a close button, under a
 * ConstraintLayout root.
 */
package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ShapeListBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnClose: FrameLayout,
    @JvmField val rvShape: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
