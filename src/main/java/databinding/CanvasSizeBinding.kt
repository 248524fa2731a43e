/*
 * Holds the views of the canvas size chooser: a list of preset sizes plus a custom width and
 * height entry with an error label. The views are handed in by the code that inflates the layout,
 * and nothing is looked up or checked here.
 */
package databinding

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * sizeWidthText and sizeHeightText are plain EditText fields, so any parsing and range checks of
 * the typed numbers happen in the code that reads them.
 */
class CanvasSizeBinding(
    private val rootView: ConstraintLayout,
    @JvmField val sizeConfirm: TextView,
    @JvmField val closeButton: FrameLayout,
    @JvmField val sizeCustom: ConstraintLayout,
    @JvmField val sizeHeightText: EditText,
    @JvmField val sizeWidthText: EditText,
    @JvmField val sizeRatioTitle: ImageView,
    @JvmField val customIcon: ImageView,
    @JvmField val sizeCardView: ConstraintLayout,
    @JvmField val sizeIW: LinearLayout,
    @JvmField val separator: View,
    @JvmField val canvasSizeRecycler: RecyclerView,
    @JvmField val titleText: TextView,
    @JvmField val sizeIUV: View,
    @JvmField val errorText: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
