/*
 * Holds the views of one layer row: rename, delete, visibility and duplicate buttons, thumbnails,
 * selection markers and the layer name. LayerViewHolder wraps it and hands its root to
 * RecyclerView.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.FramePageSelected

/**
 * selectedIndicator is a custom FramePageSelected view, while the selected and unselected badges
 * are plain Views with no type of their own.
 */
class LayerItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val renameButton: LinearLayout,
    @JvmField val deleteButton: LinearLayout,
    @JvmField val visibilityButton: LinearLayout,
    @JvmField val duplicateButton: LinearLayout,
    @JvmField val selectedIndicator: FramePageSelected,
    @JvmField val selectedBadge: View,
    @JvmField val layerIcon: ImageView,
    @JvmField val thumbnail: ImageView,
    @JvmField val thumbnailHide: ImageView,
    @JvmField val visibilityIcon: ImageView,
    @JvmField val header: LinearLayout,
    @JvmField val divider: TableRow,
    @JvmField val nameText: TextView,
    @JvmField val visibilityText: TextView,
    @JvmField val unselectedBadge: View,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
