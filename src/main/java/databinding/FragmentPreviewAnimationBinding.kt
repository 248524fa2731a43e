/*
 * Holds the views of the animation preview screen and can build itself from the layout. inflate
 * creates the tree, attaches it to parent only when asked, then calls bind. bind looks up six
 * children by id and throws, naming the first one that is missing.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.caldadex.drawanimation.R
import com.google.android.gms.ads.AdView

class FragmentPreviewAnimationBinding(
    private val rootView: ConstraintLayout,
    @JvmField val adView: AdView,
    @JvmField val imgBackground: ImageView,
    @JvmField val ivFrameAnimation: ImageView,
    @JvmField val ivPlayStop: ImageView,
    @JvmField val layoutAdsBanner: FrameLayout,
    @JvmField val layoutLoading: ConstraintLayout,
    @JvmField val rootLayout: ConstraintLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPreviewAnimationBinding {
            // Inflating detached and adding the view by hand afterwards lets bind receive the
            // inflated root itself rather than the parent. With a null parent, attachToParent adds
            // nothing.
            val root = inflater.inflate(R.layout.fragment_preview_animation, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentPreviewAnimationBinding {
            var id = R.id.adView
            // A lookup that finds nothing leaves the run block via return@run and falls to the
            // throw below, with id still set to that view's id. When all lookups succeed, the
            // plain return inside the inline run exits bind itself.
            run {
                val adView = ViewBindings.findChildViewById<AdView>(rootView, id) ?: return@run
                id = R.id.imgBackground
                val imgBackground = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.ivFrameAnimation
                val ivFrameAnimation = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.ivPlayStop
                val ivPlayStop = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.layoutAdsBanner
                val layoutAdsBanner = ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: return@run
                id = R.id.layoutLoading
                val layoutLoading = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
                // The root is passed twice, so getRoot() and rootLayout are the same
                // ConstraintLayout. The cast throws ClassCastException when the layout root has
                // another type.
                val rootLayout = rootView as ConstraintLayout
                return FragmentPreviewAnimationBinding(
                    rootLayout, adView, imgBackground, ivFrameAnimation, ivPlayStop, layoutAdsBanner, layoutLoading, rootLayout
                )
            }
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
    }
}
