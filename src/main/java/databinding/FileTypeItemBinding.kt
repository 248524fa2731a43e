package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.FramePageSelected

/** A page of the page grid (layout item_page_grid); kind is the shape the page grid builds it in, 2. */
class FileTypeItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val selected: FramePageSelected,
    @JvmField val thumbnail: ImageView,
    @JvmField val layerContainer: FrameLayout,
    @JvmField val pageNumber: TextView,
    @JvmField val kind: Int,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
