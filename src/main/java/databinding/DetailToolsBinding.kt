/*
 * Exposes the text tool panel's twelve views under the layout's generic names, and again under
 * text-tool names. Every alias points at the object passed to the constructor, so a change made
 * through one name is seen through all of them. scrollFonts is the only view without a second
 * name.
 */
package databinding

import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.ButtonColorView

/** The text tool panel (included in fragment_detail); the later fields are the callbacks' names. */
class DetailToolsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val frameMain: FrameLayout,
    @JvmField val imageStart: ImageView,
    @JvmField val imageMiddle: ImageView,
    @JvmField val imageEnd: ImageView,
    @JvmField val imageExtra: ImageView,
    @JvmField val frameStyleStart: FrameLayout,
    @JvmField val frameStyleCenter: FrameLayout,
    @JvmField val frameStyleEnd: FrameLayout,
    @JvmField val buttonTextColor: ButtonColorView,
    @JvmField val scrollFonts: HorizontalScrollView,
    @JvmField val textFontLabel: TextView,
    @JvmField val textFontValue: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    /**
     * The panel root, so its visibility shows or hides all text controls together.
     */
    @JvmField val textToolsLayout: ConstraintLayout = rootView
    @JvmField val textColorView: ButtonColorView = buttonTextColor
    @JvmField val textSizeText: TextView = textFontLabel
    /**
     * textFontText and tvText are one TextView, so setting text through either overwrites what the
     * other showed.
     */
    @JvmField val textFontText: TextView = textFontValue
    @JvmField val tvText: TextView = textFontValue
    @JvmField val textFontButton: FrameLayout = frameStyleStart
    @JvmField val textSizeButton: FrameLayout = frameStyleCenter
    @JvmField val textColorButton: FrameLayout = frameStyleEnd
    /**
     * textAlignButton and alignImage share imageStart. A listener set through one name replaces
     * one set through the other, and image changes made through alignImage show on the align
     * button.
     */
    @JvmField val textAlignButton: ImageView = imageStart
    @JvmField val alignImage: ImageView = imageStart
    @JvmField val textBackgroundColorButton: ImageView = imageMiddle
    @JvmField val textBackgroundRadiusButton: ImageView = imageEnd
    @JvmField val textEditButton: ImageView = imageExtra
    /**
     * textDoneButton is frameMain, the one FrameLayout that is not among the three style frames.
     */
    @JvmField val textDoneButton: FrameLayout = frameMain
}
