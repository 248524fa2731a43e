/*
 * Bottom-sheet dialog for choosing a background color. inflateBinding checks the layout's required
 * child views in a fixed order, and then onCreate reads the starting color and premium flag from
 * the arguments. setupViews paints the color button and wires five click targets to
 * ColorPickerClickAction. The public callback fields are filled in by the caller and are reached
 * through ColorPickerCallback. onDismiss runs dismissCallback before the fragment's own dismissal.
 */
package app.colorpicker

import com.caldadex.drawanimation.R
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import ads.fragment.AdBottomSheetFragment
import app.detail.callbacks.DetailActions
import app.detail.callbacks.DetailFragmentCallback
import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.custom_view.ButtonColorView
import com.caldadex.drawanimation.ui.detail.DetailUpdateAction
import databinding.ColorPickerBinding

class ColorPickerDialog : AdBottomSheetFragment<ColorPickerBinding>() {
    /**
     * Every lookup must succeed in order; the first one that returns null stops the chain and
     * drops through to the exception at the end.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ColorPickerBinding {
        val view = inflater.inflate(R.layout.popup_background, container, false)
        // ID reported when a required child view is missing
        var missingId = R.id.frameButtonFirst
        val frameButtonFirst = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameButtonFirst)
        if (frameButtonFirst != null) {
            // missingId is set just before each lookup, so the exception names exactly the view
            // that was missing.
            missingId = R.id.rowButtonFirst
            val rowButtonFirst = ViewBindings.findChildViewById<LinearLayout>(view, R.id.rowButtonFirst)
            if (rowButtonFirst != null) {
                missingId = R.id.rowButtonSecond
                val rowButtonSecond = ViewBindings.findChildViewById<LinearLayout>(view, R.id.rowButtonSecond)
                if (rowButtonSecond != null) {
                    missingId = R.id.rowButtonThird
                    val rowButtonThird = ViewBindings.findChildViewById<LinearLayout>(view, R.id.rowButtonThird)
                    if (rowButtonThird != null) {
                        missingId = R.id.btnClose
                        // The view with ID btnClose becomes the binding's frameButtonSecond, which
                        // setupViews wires to action index 0.
                        val frameButtonSecond = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
                        if (frameButtonSecond != null) {
                            // Both guidelines are looked up but their results are discarded, so a
                            // layout without them still binds.
                            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
                            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
                            missingId = R.id.colorButton_01f2
                            val colorButton = ViewBindings.findChildViewById<ButtonColorView>(view, R.id.colorButton_01f2)
                            if (colorButton != null) {
                                missingId = R.id.view_022a
                                // The TableRow, content and title views are checked only for
                                // presence; none of them is passed to the binding.
                                if (ViewBindings.findChildViewById<TableRow>(view, R.id.view_022a) != null) {
                                    missingId = R.id.content
                                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content) != null) {
                                        missingId = R.id.title
                                        if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                                            missingId = R.id.divider_03b7
                                            val dividerView = ViewBindings.findChildViewById<View>(view, R.id.divider_03b7)
                                            if (dividerView != null) {
                                                // Only the eight views listed here are reachable
                                                // through binding afterwards.
                                                return ColorPickerBinding(
                                                    view as ConstraintLayout,
                                                    frameButtonFirst,
                                                    rowButtonFirst,
                                                    rowButtonSecond,
                                                    rowButtonThird,
                                                    frameButtonSecond,
                                                    colorButton,
                                                    dividerView
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the full resource name of the first missing view rather than its numeric ID.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * White until onCreate reads the arguments. ColorPickerCallback kind 1 updates it on each
     * pick, and its other kinds save it as a recent color.
     */
    var backgroundColor: Int = Color.WHITE
    /**
     * Receives bitmaps forwarded by ColorPickerCallback kind 0.
     */
    var bitmapCallback: DetailFragmentCallback? = null
    /**
     * Receives each color picked through ColorPickerCallback kind 1.
     */
    var colorCallback: DetailFragmentCallback? = null

    var onResult: DetailActions? = null
    var onCancel: DetailActions? = null
    /**
     * Invoked from onDismiss whenever the dialog closes, however it was closed.
     */
    var dismissCallback: DetailUpdateAction? = null

    /**
     * Relies on backgroundColor already holding the value read in onCreate, so the button opens
     * showing the incoming color.
     */
    override fun setupViews() {
        // Set Background Color
        binding.colorButton.setColorValue(backgroundColor)

        // Indices run 0 to 4 in this order: close button, first frame, then the third, second and
        // first rows.
        ProjectUtils.setClickAction(binding.frameButtonSecond, ColorPickerClickAction(this, 0))
        ProjectUtils.setClickAction(binding.frameButtonFirst, ColorPickerClickAction(this, 1))
        ProjectUtils.setClickAction(binding.rowButtonThird, ColorPickerClickAction(this, 2))
        ProjectUtils.setClickAction(binding.rowButtonSecond, ColorPickerClickAction(this, 3))
        ProjectUtils.setClickAction(binding.rowButtonFirst, ColorPickerClickAction(this, 4))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // An arguments bundle without this key yields 0, which replaces the white default;
            // with no bundle at all, white stays.
            backgroundColor = it.getInt("BACKGROUND_COLOR")
            // A missing IS_PREMIUM key leaves adsPending false.
            adsPending = it.getBoolean("IS_PREMIUM", false)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback runs before super.onDismiss, while the fragment has not yet been torn down.
        dismissCallback?.invoke()
        super.onDismiss(dialog)
    }
    companion object {

        const val defaultIndex = 0
    }
}
