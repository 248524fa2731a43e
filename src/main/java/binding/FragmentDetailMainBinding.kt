/*
 * Typed holder pairing a detail screen's ConstraintLayout root with its fragContainer frame, with
 * no lookups of its own.
 */
package binding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class FragmentDetailMainBinding(
    private val rootView: ConstraintLayout,
    @JvmField val fragContainer: FrameLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
