/*
 * Exposes the shape tool panel's seven views twice: once under the layout's generic names in the
 * constructor, and again under tool-specific names. Each alias holds the very object passed in, so
 * changes made through one name show through all of them.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.ButtonColorView

/** The shape tool panel (included in fragment_detail); the later fields are the callbacks' names. */
class DetailSubToolsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val frameStart: FrameLayout,
    @JvmField val frameCenter: FrameLayout,
    @JvmField val imagePreview: ImageView,
    @JvmField val frameEnd: FrameLayout,
    @JvmField val buttonColor: ButtonColorView,
    @JvmField val imageColorPicker: ImageView,
    @JvmField val textLabel: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    /**
     * shapeToolsLayout is the panel root itself, so hiding it hides the whole shape panel.
     */
    @JvmField val shapeToolsLayout: ConstraintLayout = rootView
    @JvmField val shapeSelectButton: FrameLayout = frameStart
    @JvmField val shapeThumbView: ImageView = imagePreview
    /**
     * shapeCancelButton, strokeContainer and strokeOptions are one FrameLayout. A click listener
     * set through any of them replaces one set through the others.
     */
    @JvmField val shapeCancelButton: FrameLayout = frameCenter
    @JvmField val strokeContainer: FrameLayout = frameCenter
    @JvmField val strokeOptions: FrameLayout = frameCenter
    /**
     * shapeStrokeText and strokeValueText share one TextView, so text written through either shows
     * in the same place.
     */
    @JvmField val shapeStrokeText: TextView = textLabel
    @JvmField val strokeValueText: TextView = textLabel
    @JvmField val shapeStrokeButton: FrameLayout = frameEnd
    @JvmField val shapeColorView: ButtonColorView = buttonColor
    @JvmField val shapeConfirmButton: ImageView = imageColorPicker
}
