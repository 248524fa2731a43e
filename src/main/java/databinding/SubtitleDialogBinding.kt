/*
 * Holds a dialog's views: a subtitle text, positive and negative actions as LinearLayouts, and a
 * FrameLayout close control.
 */
package databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class SubtitleDialogBinding(
    private val rootView: ConstraintLayout,
    @JvmField val closeLayout: FrameLayout,
    @JvmField val positiveLayout: LinearLayout,
    @JvmField val negativeLayout: LinearLayout,
    @JvmField val subtitleText: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
