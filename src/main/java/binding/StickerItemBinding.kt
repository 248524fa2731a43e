/*
 * Typed holder for one sticker cell: its ConstraintLayout root, the sticker image and the premium
 * marker image.
 */
package binding

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class StickerItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val image: ImageView,
    @JvmField val premium: ImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
