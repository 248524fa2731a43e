/*
 * Holds a list row's views: a name text and a lock icon. Its name matches databinding.ItemBinding,
 * so the import decides which one a file gets.
 */
package layout

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class ItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val nameText: TextView,
    @JvmField val lockIcon: ImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
