package app.shape.size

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
    var shapeSize: Int = 0
    var selectionListener: ((Int) -> Unit)? = null
    var sizeListener: (() -> Any?)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SeekbarBinding {
        val view: View = inflater.inflate(2131558493, container, false)
        // Id reported when a required child view is missing
        var missingId = 2131361940
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, 2131361940)
        if (btnClose != null) {
            val guideline = ViewBindings.findChildViewById<Guideline>(view, 2131362230)
            val guideline1 = ViewBindings.findChildViewById<Guideline>(view, 2131362231)
            missingId = 2131362345
            // Along with the seekbar, title text and divider, this row must exist, or binding
            // throws with the id of the first view found missing.
            if (ViewBindings.findChildViewById<TableRow>(view, 2131362345) != null) {
                missingId = 2131362569
                val seekBar = ViewBindings.findChildViewById<CustomSeekbar>(view, 2131362569)
                if (seekBar != null) {
                    missingId = 2131362726
                    if (ViewBindings.findChildViewById<TextView>(view, 2131362726) != null) {
                        missingId = 2131362743
                        val divider = ViewBindings.findChildViewById<View>(view, 2131362743)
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
            // The root gets a click action that does nothing, so taps on the dialog background
            // have no effect.
            ProjectUtils.setClickAction(root) {
            }
            ProjectUtils.setClickAction(btnClose) {
                dismissAllowingStateLoss()
            }
            seekBar.apply {
                // Bounds are 5 to 200. shapeSize is 0 when no "SHAPE_SIZE" argument was passed.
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
            // getInt returns 0 when the key is absent.
            shapeSize = requireArguments().getInt("SHAPE_SIZE")
        }
    }
}
