/*
 * View binding of the colour picker sheet: it holds the sheet's buttons, colour swatches and their
 * containers, the hex field, the hue bar, the alpha slider, the saturation/value square and an ad
 * container. It only keeps the views passed to its constructor. hexInput and colorPreview are
 * second names for edtHex and svView.
 */
package app.databinding

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.color.element.ColorSliderView
import com.caldadex.drawanimation.ui.custom_view.color.element.HueView
import com.caldadex.drawanimation.ui.custom_view.color.element.SvView

/** Binding of the colour picker sheet (layout popup_color_picker). */
class NativeAdPopupBinding(
    private val rootView: ConstraintLayout,
    @JvmField val colorCvPalette: FrameLayout,
    @JvmField val tvCancel: FrameLayout,
    @JvmField val btnBackPopup: FrameLayout,
    @JvmField val colorItem1: ImageView,
    @JvmField val colorItem2: ImageView,
    @JvmField val colorItem3: ImageView,
    @JvmField val colorItem4: ImageView,
    @JvmField val colorItem5: ImageView,
    @JvmField val colorItem6: ImageView,
    @JvmField val edtHex: EditText,
    @JvmField val hueView: HueView,
    @JvmField val adContainer: FrameLayout,
    @JvmField val colorPo11: ConstraintLayout,
    @JvmField val colorPo12: ConstraintLayout,
    @JvmField val colorPo13: ConstraintLayout,
    @JvmField val colorPo14: ConstraintLayout,
    @JvmField val colorPo15: ConstraintLayout,
    @JvmField val colorPo16: ConstraintLayout,
    @JvmField val alphaSlider: ColorSliderView,
    @JvmField val svView: SvView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    // The hex field and the colour square, as the hex watcher names them.
    @JvmField val hexInput: EditText = edtHex
    /**
     * Both are set from the constructor's views and never reassigned, so they always refer to the
     * same views as edtHex and svView.
     */
    @JvmField val colorPreview: SvView = svView
}
