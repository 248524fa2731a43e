package background

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import ads.fragment.AdBottomSheetFragment
import app.color.ColorPickerDialog
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.custom_view.ButtonColorView
import com.caldadex.drawanimation.ui.custom_view.CustomSeekbar
import com.caldadex.drawanimation.ui.popup.text_background.TextBackgroundDismissAction
import databinding.BackgroundSettingsBinding
import util.setClickAction

/**
 * Bottom sheet for background radius and color. Changes go out through three nullable callbacks,
 * and each one is skipped while unset: onRadiusChange gets the radius, onColorChange the
 * colour, onChangeFinished the end of a change.
 */
class BackgroundSettingsFragment : AdBottomSheetFragment<BackgroundSettingsBinding>() {
    var onRadiusChange: ((Int) -> Unit)? = null
    var onColorChange: ((Int) -> Unit)? = null
    var onChangeFinished: (() -> Any?)? = null
    private var radius = 0
    private var color = 0

    override fun getTheme(): Int {
        return R.style.DialogTransparentContent
    }

    override fun inflateBinding(inflater: LayoutInflater, group: ViewGroup?): BackgroundSettingsBinding {
        val view = inflater.inflate(R.layout.popup_text_background, group, false)
        // The id variable always holds the ID being checked. When a required child is missing, the
        // exception therefore names the first one absent.
        var id = R.id.rowButtonFirst
        val frameLeft = ViewBindings.findChildViewById<FrameLayout>(view, R.id.rowButtonFirst)
        if (frameLeft != null) {
            id = R.id.btnClose
            val frameRight = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
            if (frameRight != null) {
                // Guidelines are optional, so they are looked up without a check
                ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
                ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
                id = R.id.colorButton
                val colorButton = ViewBindings.findChildViewById<ButtonColorView>(view, R.id.colorButton)
                if (colorButton != null) {
                    id = R.id.view_0226
                    if (ViewBindings.findChildViewById<TableRow>(view, R.id.view_0226) != null) {
                        id = R.id.content
                        if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content) != null) {
                            id = R.id.seekbar
                            val seekbar = ViewBindings.findChildViewById<CustomSeekbar>(view, R.id.seekbar)
                            if (seekbar != null) {
                                id = R.id.title
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                                    return BackgroundSettingsBinding(
                                        view as ConstraintLayout,
                                        frameLeft,
                                        frameRight,
                                        colorButton,
                                        seekbar
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into a readable name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing keys fall back to 0 for radius and color, and to false for "IS_PREMIUM".
            radius = it.getInt("BACKGROUND_RADIUS")
            color = it.getInt("BACKGROUND_COLOR")
            adsPending = it.getBoolean("IS_PREMIUM", false)
        }
    }

    override fun setupViews() {
        binding.let {
            it.colorButton.setColorValue(color)
            it.root.setClickAction { }
            // The right frame is the close button.
            it.frameRight.setClickAction(TextBackgroundDismissAction(this))
            // Progress is assigned before onProgressChange is set, so the starting radius is not
            // sent to onRadiusChange.
            it.seekbar.progress = radius
            // Every intermediate radius goes to onRadiusChange.
            it.seekbar.setOnProgressChange { value ->
                onRadiusChange?.let { handler -> handler(value) }
            }
            // The end of a drag tells onChangeFinished, which keeps the settings.
            it.seekbar.setOnEndChangeValueProgress {
                onChangeFinished?.let { onFinished -> onFinished() }
            }
            // The left frame opens the colour picker on the current colour. A picked colour goes to
            // the swatch and onColorChange; a changed one is kept when the picker closes.
            it.frameLeft.setClickAction {
                val sheet = this@BackgroundSettingsFragment
                ColorPickerDialog().apply {
                    arguments = Bundle().apply {
                        putBoolean("IS_SHOW_PALETTE", true)
                        putInt("DEFAULT_COLOR", sheet.color)
                        putBoolean("IS_PREMIUM", sheet.adsPending)
                    }
                    onConfirm = { pickedColor ->
                        sheet.color = pickedColor
                        sheet.binding.colorButton.setColorValue(pickedColor)
                        sheet.onColorChange?.invoke(pickedColor)
                    }
                    onDismissListener = { changed -> if (changed) sheet.onChangeFinished?.invoke() }
                }.show(childFragmentManager, "ColorPickerDialog")
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
