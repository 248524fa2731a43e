/*
 * Holds the font list sheet's views: a RecyclerView named list and a FrameLayout named layout,
 * under a ConstraintLayout root.
 */
package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class TextFontBinding(
    private val rootView: ConstraintLayout,
    @JvmField val layout: FrameLayout,
    @JvmField val list: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
