/*
 * A bottom sheet with a seekbar for the colour-fill threshold. onCreate reads the starting value
 * from the arguments, and inflateBinding builds the binding by hand from three required child
 * views. setupViews then wires the outside and close clicks and the seekbar's change and
 * end-of-drag listeners, each built with this sheet. onProgressChanged and onStopTracking are the
 * hooks the caller sets.
 */
package app.colorfill

import ads.fragment.AdBottomSheetFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.custom_view.CustomSeekbar
import com.caldadex.drawanimation.ui.popup.color_fill_threshold.ColorFillThresholdDialogInitView1_1
import com.caldadex.drawanimation.ui.popup.color_fill_threshold.ColorFillThresholdDialogInitView1_2
import com.caldadex.drawanimation.ui.popup.color_fill_threshold.ColorFillThresholdDialogInitView1_3
import com.caldadex.drawanimation.ui.popup.color_fill_threshold.ColorFillThresholdDialogInitView1_4
import databinding.SeekbarBinding

/**
 * Sheet with the colour-fill threshold seekbar (0..100). Every change goes to onProgressChanged,
 * the end of a drag to onStopTracking.
 */
class ColorFillThresholdDialog : AdBottomSheetFragment<SeekbarBinding>() {
    var onProgressChanged: ((Int) -> Any?)? = null
    var onStopTracking: (() -> Any?)? = null
    /**
     * This is the starting progress. It stays 0 when the sheet has no arguments.
     */
    private var threshold = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key also gives getInt's default of 0.
        arguments?.let { threshold = it.getInt("COLOR_FILL_THRESHOLD") }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SeekbarBinding {
        val view = inflater.inflate(R.layout.popup_color_fill_threshold, container, false)
        // missingId always holds the id being looked up, so the exception names the first view not
        // found.
        var missingId = R.id.btnClose
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
        if (btnClose != null) {
            missingId = R.id.seekBar
            val seekBar = ViewBindings.findChildViewById<CustomSeekbar>(view, missingId)
            if (seekBar != null) {
                missingId = R.id.divider_03b7
                val divider = ViewBindings.findChildViewById<View>(view, missingId)
                if (divider != null) {
                    return SeekbarBinding(view as ConstraintLayout, btnClose, seekBar, divider)
                }
            }
        }
        // This is reached only when a lookup returned null. For example, with no seekBar in the
        // layout, missingId is R.id.seekBar and its resource name goes into the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun setupViews() {
        binding.apply {
            // The root's click runs a shared action that is not built with this sheet, unlike the
            // close button's.
            ProjectUtils.setClickAction(root, ColorFillThresholdDialogInitView1_1)
            ProjectUtils.setClickAction(btnClose, ColorFillThresholdDialogInitView1_2(this@ColorFillThresholdDialog))
            // Shows the stored threshold on a scale whose top is 100.
            seekBar.setProgress(threshold)
            seekBar.max = 100
            seekBar.setOnProgressChange(ColorFillThresholdDialogInitView1_3(this@ColorFillThresholdDialog))
            val onEnd = ColorFillThresholdDialogInitView1_4(this@ColorFillThresholdDialog)
            // The end-of-drag listener is a plain lambda that calls the action built once above.
            seekBar.setOnEndChangeValueProgress { onEnd() }
        }
    }
}
