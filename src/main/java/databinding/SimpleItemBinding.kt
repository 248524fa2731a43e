/*
 * Holds one list row's views: a font name text with a selected icon and a lock icon, under a
 * ConstraintLayout root.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class SimpleItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val selectedIcon: ImageView,
    @JvmField val lockIcon: ImageView,
    @JvmField val fontName: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
