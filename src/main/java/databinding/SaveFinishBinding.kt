/*
 * Inflates or binds the screen shown after saving: image, video and GIF result areas, info texts,
 * and share and animation buttons. inflate builds the view tree and hands it to bind. bind finds
 * all thirteen child views by id and stops at the first one missing.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.caldadex.drawanimation.R
import com.google.android.gms.ads.AdView

class SaveFinishBinding(
    private val rootView: ConstraintLayout,
    @JvmField val adView: AdView,
    @JvmField val ctlAfterSavingParentForImage: ConstraintLayout,
    @JvmField val ctlAfterSavingParentForVideo: ConstraintLayout,
    @JvmField val ctlAfterSavingParentForGif: ConstraintLayout,
    @JvmField val tvPreviewType: TextView,
    @JvmField val tvVideoLength: TextView,
    @JvmField val tvResolution: TextView,
    @JvmField val tvVideoFps: TextView,
    @JvmField val rcImageSave: RecyclerView,
    @JvmField val exoVideoSave: PlayerView,
    @JvmField val imageViewGif: ImageView,
    @JvmField val btnShare: TextView,
    @JvmField val btnAnim: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SaveFinishBinding {
            // Passing parent while attachToRoot is false still lets the inflater build layout
            // params for the root. The view is then added by hand below.
            val root = inflater.inflate(R.layout.fragment_save_finish, parent, false)
            // When attachToParent is true but parent is null, the view stays detached and no error
            // is raised.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): SaveFinishBinding {
            // Thirteen ids, one for each constructor parameter after the root, in the same order.
            val ids = intArrayOf(R.id.adView, R.id.ctlAfterSavingParentForImage, R.id.ctlAfterSavingParentForVideo,
                R.id.ctlAfterSavingParentForGif, R.id.tvPreviewType, R.id.tvVideoLength, R.id.tvResolution, R.id.tvVideoFps,
                R.id.rcImageSave, R.id.exoVideoSave, R.id.imageViewGif, R.id.btnShare, R.id.btnAnim)
            // Lookup follows the order of ids, so views[i] comes from ids[i]. A missing id throws
            // NullPointerException naming the resource, before any cast runs.
            val views = ids.map {
                ViewBindings.findChildViewById<View>(rootView, it)
                    ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(it))
            }
            // Each index must match both ids and the parameter order. For example, views[9] comes
            // from R.id.exoVideoSave and must be a PlayerView, or the cast throws
            // ClassCastException. To add a view, update all three in step.
            return SaveFinishBinding(rootView as ConstraintLayout, views[0] as AdView, views[1] as ConstraintLayout,
                views[2] as ConstraintLayout, views[3] as ConstraintLayout, views[4] as TextView, views[5] as TextView,
                views[6] as TextView, views[7] as TextView, views[8] as RecyclerView, views[9] as PlayerView,
                views[10] as ImageView, views[11] as TextView, views[12] as TextView)
        }
    }
}
