/*
 * Holds the views of the colour picker panel: two frames, three rows of buttons, a colour swatch
 * and a divider. They arrive already resolved, and the class only exposes them.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.ButtonColorView

class ColorPickerBinding(
    private val rootView: ConstraintLayout,
    @JvmField val frameButtonFirst: FrameLayout,
    @JvmField val rowButtonFirst: LinearLayout,
    @JvmField val rowButtonSecond: LinearLayout,
    @JvmField val rowButtonThird: LinearLayout,
    @JvmField val frameButtonSecond: FrameLayout,
    @JvmField val colorButton: ButtonColorView,
    @JvmField val divider: View,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
