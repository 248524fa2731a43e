/*
 * View binding for a list row with a checkbox, a background image, a page image and a page label
 * under a ConstraintLayout root; it only keeps the views it is given.
 */
package app.databinding

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class FileTypeItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val checkBox: CheckBox,
    @JvmField val backgroundImageView: ImageView,
    @JvmField val pageImage: ImageView,
    @JvmField val pageText: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
