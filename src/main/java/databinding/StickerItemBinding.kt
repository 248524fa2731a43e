/*
 * Holds one sticker cell's views: the template image and a lock icon, under a ConstraintLayout
 * root.
 */
package databinding

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class StickerItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val templateImage: ImageView,
    @JvmField val lockIcon: ImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
