/*
 * Holds one list row's views: a preview image over a background image, a layer container, and an
 * info strip with name and fps texts.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class ItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val previewImage: ImageView,
    @JvmField val backgroundImage: ImageView,
    @JvmField val layersContainer: FrameLayout,
    @JvmField val infoLayout: FrameLayout,
    @JvmField val fpsText: TextView,
    @JvmField val nameText: TextView,
) : ViewBinding {
    /**
     * Returns the root given to the constructor, typed as ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
