/*
 * Inflates the brush type sheet and captures its list and close button in one step, so callers
 * never look up ids themselves.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.R

/** The brush type sheet (layout popup_brush_type): the list of brush types and a close button. */
class PopupBrushTypeBinding(
    private val rootView: LinearLayout,
    @JvmField val listBrushType: RecyclerView,
    @JvmField val closeButton: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): PopupBrushTypeBinding {
            // attachToRoot is false, so the caller decides where the sheet goes; the cast throws
            // ClassCastException if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.popup_brush_type, parent, false) as LinearLayout
            // findViewById gives null for an id not in the layout, and the constructor's non-null
            // parameters then throw at once instead of at first use.
            return PopupBrushTypeBinding(root, root.findViewById(R.id.brushTypeList), root.findViewById(R.id.brushTypeClose))
        }
    }
}
