/*
 * Typed holder for the owned-badge layout: bind finds llOwned inside an already inflated view and
 * pairs it with the root.
 */
package badge

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.caldadex.drawanimation.R

class OwnedBadgeBinding(
    private val rootView: FrameLayout,
    @JvmField val llOwned: LinearLayout,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): OwnedBadgeBinding {
            // A missing llOwned child fails at once with a NullPointerException that names the
            // resource id.
            val llOwned = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.llOwned)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.llOwned))
            // A root that is not a FrameLayout throws ClassCastException here.
            return OwnedBadgeBinding(rootView as FrameLayout, llOwned)
        }
    }
}
