/*
 * Shows a popup with a CustomSeekbar for a shape size between 5 and 200 and reports changes
 * through two callbacks. onCreate loads the starting size from the SHAPE_SIZE argument, and
 * setupViews puts it on the seekbar. Each movement updates shapeSize and calls selectionListener.
 * The end of a drag calls sizeListener, and a caller can read shapeSize at that point.
 */
package app.shape.size

import com.caldadex.drawanimation.R
import databinding.SeekbarBinding
import ads.fragment.BaseBindingFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.custom_view.CustomSeekbar

/**
 * Dialog with a seekbar that edits shapeSize and reports it.
 */
class ShapeSizeFragment : BaseBindingFragment<SeekbarBinding>() {
    /**
     * Holds the starting value until the seekbar first reports a change, then the last progress it
     * reported.
     */
    var shapeSize: Int = 0
    var selectionListener: ((Int) -> Unit)? = null
    /**
     * Takes no arguments, so the caller reads shapeSize to get the final value. Its return value
     * is ignored.
     */
    var sizeListener: (() -> Any?)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SeekbarBinding {
        // missingId moves forward before each check, so the exception names the first absent view
        // in the order btnClose, header_0229, seekBar, title, divider_03b7.
        val view: View = inflater.inflate(R.layout.popup_shape_stroke_size, container, false)
        // Id reported when a required child view is missing
        var missingId = R.id.btnClose
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
        if (btnClose != null) {
            val guideline = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
            val guideline1 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
            missingId = R.id.header_0229
            if (ViewBindings.findChildViewById<TableRow>(view, R.id.header_0229) != null) {
                missingId = R.id.seekBar
                val seekBar = ViewBindings.findChildViewById<CustomSeekbar>(view, R.id.seekBar)
                if (seekBar != null) {
                    missingId = R.id.title
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                        missingId = R.id.divider_03b7
                        val divider = ViewBindings.findChildViewById<View>(view, R.id.divider_03b7)
                        if (divider != null) {
                            return SeekbarBinding(view as ConstraintLayout, btnClose, seekBar, divider)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        binding.apply {
            ProjectUtils.setClickAction(root) {
            }
            ProjectUtils.setClickAction(btnClose) {
                dismissAllowingStateLoss()
            }
            seekBar.apply {
                // The stored size goes to the seekbar before its bounds are set to 5 and 200.
                this.setProgress(shapeSize)
                this.max = 200
                this.min = 5
                // Every change goes to selectionListener; the end of a drag tells sizeListener.
                this.setOnProgressChange { progress ->
                    shapeSize = progress
                    selectionListener?.invoke(progress)
                }
                this.setOnEndChangeValueProgress {
                    shapeSize = it
                    sizeListener?.invoke()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getInt returns 0 when the key is missing, so a Bundle without SHAPE_SIZE starts the
            // size at 0.
            shapeSize = requireArguments().getInt("SHAPE_SIZE")
        }
    }
}
