/*
 * Holds a save screen's views: a title, save and close buttons, and a FrameLayout container.
 */
package databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class SaveBinding(
    private val rootView: ConstraintLayout,
    @JvmField val saveButton: FrameLayout,
    @JvmField val closeButton: FrameLayout,
    @JvmField val containerLayout: FrameLayout,
    @JvmField val titleText: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
