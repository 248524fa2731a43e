/*
 * Holds one page card's views: a thumbnail, a layer container and a page number text.
 */
package itembinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView

/** One page of the editor's page strip (layout item_page_card). */
class ItemCardBinding(
    @JvmField val rootView: MaterialCardView,
    @JvmField val thumbnail: ImageView,
    @JvmField val layerContainer: FrameLayout,
    @JvmField val pageNumber: TextView,
) : ViewBinding {
    /**
     * Unlike the other bindings, rootView here is a public field, so callers can reach the
     * MaterialCardView directly as well as through getRoot.
     */
    override fun getRoot(): MaterialCardView = rootView
}
