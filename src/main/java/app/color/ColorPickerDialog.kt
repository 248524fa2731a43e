/*
 * Bottom-sheet colour picker: it reads its start colour and options from the arguments, binds the
 * popup layout by hand, fills up to six recent-colour slots from the activity's preferences and
 * seeds the saturation, hue, alpha and hex controls with the start colour. Slot taps go through
 * ColorClickListener, which shares this dialog's hexWatcher and the same colour list. Cancel
 * reports the opening colour when changed is set, and dismissal hands changed to onDismissListener
 * and stores oldColor in preferences. onCreate runs before setupViews, so defaultColor and
 * showPalette are already filled in when the views are seeded.
 */
package app.color

import com.caldadex.drawanimation.R
import ads.fragment.AdBottomSheetFragment
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import app.canvas.SizeInputWatcher
import app.databinding.NativeAdPopupBinding
import app.function.ZeroArgFunction
import app.shape.list.CallbackDispatcher
import app.shape.size.ClickHandler
import app.util.ProjectUtils
import com.google.android.gms.ads.nativead.NativeAd
import com.caldadex.drawanimation.ui.custom_view.color.element.ColorSliderView
import com.caldadex.drawanimation.ui.custom_view.color.element.HueView
import com.caldadex.drawanimation.ui.custom_view.color.element.SvView
import kotlin.jvm.internal.Ref

class ColorPickerDialog : AdBottomSheetFragment<NativeAdPopupBinding>() {
    /**
     * Called with a colour to apply; Cancel uses it to pass back oldColor.
     */
    var onConfirm: ((Int) -> Unit)? = null
    var adHelper: ZeroArgFunction? = null
    var onDismissListener: ((Boolean) -> Unit)? = null
    /**
     * Read by Cancel and handed to onDismissListener on dismiss; this class itself only reads it.
     */
    var changed = false
    var nativeAd: NativeAd? = null
    var showPalette = true
    var defaultColor = Color.BLACK
    var oldColor = Color.BLACK
    override fun getTheme(): Int = R.style.AppBottomSheetStyle
    /**
     * Shared with ColorClickListener, which, like setupViews, detaches it while writing the hex
     * field.
     */
    val hexWatcher = SizeInputWatcher(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay: palette shown, and black as both start and old
        // colour.
        arguments?.apply {
            showPalette = getBoolean("IS_SHOW_PALETTE")
            defaultColor = getInt("DEFAULT_COLOR")
            // The colour at opening: Cancel puts it back, and it becomes the eyedropper's old one.
            oldColor = defaultColor
            adsPending = getBoolean("IS_PREMIUM", false)
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): NativeAdPopupBinding {
        val view = inflater.inflate(R.layout.popup_color_picker, container, false)
        // Id of the first required view that is missing from the layout
        var missingId = R.id.colorCvPalette
        // Each lookup that finds nothing leaves the run block with missingId naming that view;
        // when all succeed, the return inside exits inflateBinding itself, so the throw below is
        // reached only on a missing view.
        run {
            val colorCvPalette = ViewBindings.findChildViewById<FrameLayout>(view, R.id.colorCvPalette) ?: return@run
            missingId = R.id.btnClose
            val tvCancel = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose) ?: return@run
            missingId = R.id.btnBackPopup
            val btnBackPopup = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnBackPopup) ?: return@run
            missingId = R.id.view_0115
            val colorItem1 = ViewBindings.findChildViewById<ImageView>(view, R.id.view_0115) ?: return@run
            missingId = R.id.view_0116
            val colorItem2 = ViewBindings.findChildViewById<ImageView>(view, R.id.view_0116) ?: return@run
            missingId = R.id.view_0117
            val colorItem3 = ViewBindings.findChildViewById<ImageView>(view, R.id.view_0117) ?: return@run
            missingId = R.id.view_0118
            val colorItem4 = ViewBindings.findChildViewById<ImageView>(view, R.id.view_0118) ?: return@run
            missingId = R.id.view_0119
            val colorItem5 = ViewBindings.findChildViewById<ImageView>(view, R.id.view_0119) ?: return@run
            missingId = R.id.view_011a
            val colorItem6 = ViewBindings.findChildViewById<ImageView>(view, R.id.view_011a) ?: return@run
            missingId = R.id.edtHex
            val edtHex = ViewBindings.findChildViewById<EditText>(view, R.id.edtHex) ?: return@run
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
            missingId = R.id.hueView
            val hueView = ViewBindings.findChildViewById<HueView>(view, R.id.hueView) ?: return@run
            missingId = R.id.adContainer
            val adContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.adContainer) ?: return@run
            // Views checked from here on without being kept in the binding still make inflation
            // fail when absent from the layout.
            missingId = R.id.view_0211
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.view_0211) ?: return@run
            missingId = R.id.view_0224
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_0224) ?: return@run
            missingId = R.id.view_0227
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.view_0227) ?: return@run
            missingId = R.id.content
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content) ?: return@run
            missingId = R.id.view_02cd
            val colorPo11 = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_02cd) ?: return@run
            missingId = R.id.view_02ce
            val colorPo12 = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_02ce) ?: return@run
            missingId = R.id.view_02cf
            val colorPo13 = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_02cf) ?: return@run
            missingId = R.id.view_02d0
            val colorPo14 = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_02d0) ?: return@run
            missingId = R.id.view_02d1
            val colorPo15 = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_02d1) ?: return@run
            missingId = R.id.view_02d2
            val colorPo16 = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_02d2) ?: return@run
            missingId = R.id.alphaSlider
            val alphaSlider = ViewBindings.findChildViewById<ColorSliderView>(view, R.id.alphaSlider) ?: return@run
            missingId = R.id.svView
            val svView = ViewBindings.findChildViewById<SvView>(view, R.id.svView) ?: return@run
            missingId = R.id.view_0396
            ViewBindings.findChildViewById<TextView>(view, R.id.view_0396) ?: return@run
            return NativeAdPopupBinding(
                view as ConstraintLayout,
                colorCvPalette,
                tvCancel,
                btnBackPopup,
                colorItem1,
                colorItem2,
                colorItem3,
                colorItem4,
                colorItem5,
                colorItem6,
                edtHex,
                hueView,
                adContainer,
                colorPo11,
                colorPo12,
                colorPo13,
                colorPo14,
                colorPo15,
                colorPo16,
                alphaSlider,
                svView
            )
        }
        // getResourceName gives the full name, such as package:id/name, for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        // Boxed so the slot listeners read whatever list this holds when tapped, not a copy taken
        // now.
        val colorsRef: Ref.ObjectRef<MutableList<Int>?> = Ref.ObjectRef()
        colorsRef.element = context?.let {
            val recentColors = (it as? Activity)
                ?.getPreferences(Context.MODE_PRIVATE)
                ?.getString("LIST_COLOR_RECENT", "")
                ?: ""
            if (recentColors.isNotEmpty()) {
                // Stored as comma-separated decimal ints, e.g. "-16777216,-1" gives black then
                // white; a non-numeric entry throws NumberFormatException.
                recentColors.split(",").map { color ->
                    color.toInt()
                }.toMutableList()
            } else {
                arrayListOf()
            }
        }
        // The let yields null only without a context; then the list falls back to black and white
        // and setup returns before any view is wired.
        if (colorsRef.element == null) {
            val colors = arrayListOf(Color.BLACK, Color.WHITE)
            (context as? Activity)?.let { ProjectUtils.saveRecentColor(it, Color.WHITE) }
            (context as? Activity)?.let { ProjectUtils.saveRecentColor(it, Color.BLACK) }
            colorsRef.element = colors
            return
        }

        binding.apply {
            // Native ad loading is switched off
            val adsRemoved = true
            if (!adsRemoved) {
            }
            adContainer.visibility = if (adsRemoved) View.GONE else View.VISIBLE

            val listDeleteView = arrayListOf(
                colorPo11,
                colorPo12,
                colorPo13,
                colorPo14,
                colorPo15,
                colorPo16
            )
            // All six slots start hidden; the loop below shows one per stored colour, in list
            // order.
            for (view in listDeleteView) {
                view.visibility = View.INVISIBLE
            }

            val listItemView = arrayListOf(
                colorItem1,
                colorItem2,
                colorItem3,
                colorItem4,
                colorItem5,
                colorItem6
            )

            // Index id picks both the swatch and its slot, so the list must hold no more than six
            // colours or the lookup throws.
            for ((id, color) in colorsRef.element!!.withIndex()) {
                listItemView[id].setBackgroundColor(color)
                listDeleteView[id].visibility = View.VISIBLE
            }

            // Visible slots are exactly the first n, so the filtered index equals the list index:
            // with three colours, slots 0 to 2 get listeners for entries 0 to 2.
            listDeleteView.filter { it.visibility == View.VISIBLE }.forEachIndexed { id, view ->
                view.setOnClickListener(
                    ColorClickListener(
                        colorsRef = colorsRef,
                        index = id,
                        binding = binding,
                        dialog = this@ColorPickerDialog
                    )
                )
            }
            ProjectUtils.setClickAction(root, ClickHandler(17))
            // The back button shows only when showPalette is set; tapping it below swaps it for
            // the palette.
            btnBackPopup.visibility = if (showPalette) View.VISIBLE else View.GONE
            ProjectUtils.setClickAction(tvCancel) {
                // With no change nothing is reported; otherwise the opening colour goes back
                // through onConfirm before the sheet closes.
                if (changed) {
                    onConfirm?.invoke(oldColor)
                }
                // Unlike dismiss, this does not throw if the fragment's state was already saved.
                dismissAllowingStateLoss()
            }
            ProjectUtils.setClickAction(btnBackPopup) {
                adHelper?.invoke()
                btnBackPopup.visibility = View.GONE
                colorCvPalette.visibility = View.VISIBLE
            }

            val colorSelectChanged = CallbackDispatcher(this@ColorPickerDialog, 12)
            alphaSlider.setOnValueFullColorChanged(colorSelectChanged)

            // Seed all four controls from defaultColor the same way a slot tap does, including the
            // alpha byte and the detached hex watcher.
            svView.setColor(defaultColor)
            hueView.setColor(defaultColor)

            alphaSlider.setMaxColor(defaultColor)
            alphaSlider.setValue(defaultColor shr 24 and 0xFF)
            edtHex.apply {
                removeTextChangedListener(hexWatcher)
                setText(ProjectUtils.toHexString(defaultColor))
                addTextChangedListener(hexWatcher)
            }
            // Handlers are attached after seeding, so the setColor calls above do not reach them.
            svView.onColorChanged = PageAction(this, this@ColorPickerDialog)
            hueView.setOnHueChanged(PageAction(this@ColorPickerDialog, this))
        }
    }

    override fun onDestroy() {
        // Releases the native ad, if one was set, before the fragment is torn down.
        nativeAd?.destroy()
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener learns whether anything changed; oldColor is then saved as OLD_COLOR with
        // an asynchronous apply.
        onDismissListener?.invoke(changed)
        activity?.getPreferences(Context.MODE_PRIVATE)?.apply {
            edit().apply {
                putInt("OLD_COLOR", oldColor)
                apply()
            }
        }
        super.onDismiss(dialog)
    }
}
