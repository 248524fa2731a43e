/*
 * Shows a bottom-sheet dialog built from the popup_text_size layout, with a seekbar, a close
 * button and an ad area. The textSize that onCreate reads from the arguments becomes the seekbar's
 * starting progress in setupViews. onDismiss reports the dismissal to the owner through
 * onDismissCallback. With IS_PURCHASED set to true, no ad is requested and the ad container is
 * hidden.
 */
package app.ui.textsize

import android.content.DialogInterface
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
import app.util.ProjectUtils
import ads.fragment.AdBottomSheetFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.custom_view.CustomSeekbar
import databinding.TextSizeBinding

/**
 * Bottom sheet whose seekbar forwards each text size change to onTextSizeChanged.
 */
class TextSizeDialog : AdBottomSheetFragment<TextSizeBinding>() {

    /**
     * Runs in onDismiss, before the base class handles the dismissal.
     */
    var onDismissCallback : (() -> Any?)? = null
    /**
     * Receives each seekbar progress value; while it is null, changes go nowhere.
     */
    var onTextSizeChanged : ((Any?) -> Unit)? = null
    /**
     * Starting progress; stays 0 when there are no arguments or the TEXT_SIZE key is absent.
     */
    private var textSize = INITIAL_FLAG
    /**
     * Looks up each required view in turn and sets missingId before each lookup, so the exception
     * names the first view not found. The two guideline lookups never cause a failure.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): TextSizeBinding {
        val view = inflater.inflate(R.layout.popup_text_size, container, false)
        // id of the first required view that is missing
        var missingId = R.id.adView
        val adView = ViewBindings.findChildViewById<AdView>(view, R.id.adView)
        if (adView != null) {
            missingId = R.id.btnClose
            val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
            if (btnClose != null) {
                ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
                ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
                missingId = R.id.adContainer
                val adContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.adContainer)
                if (adContainer != null) {
                    missingId = R.id.header_0229
                    // The header, title and divider must exist but are not kept in the binding.
                    if (ViewBindings.findChildViewById<TableRow>(view, R.id.header_0229) != null) {
                        missingId = R.id.seekbar_030a
                        val seekbar = ViewBindings.findChildViewById<CustomSeekbar>(view, R.id.seekbar_030a)
                        if (seekbar != null) {
                            missingId = R.id.title
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                                missingId = R.id.divider_03b7
                                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.divider_03b7) != null) {
                                    // The root view must be a ConstraintLayout, or this cast
                                    // throws ClassCastException.
                                    return TextSizeBinding(view as ConstraintLayout, adView, btnClose, adContainer, seekbar)
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if btnClose is absent, missingId is still R.id.btnClose here and the
        // message carries its full resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        if (!IS_PURCHASED){
            binding.adView.loadAd(AdRequest.Builder().build())
        }
        ProjectUtils.setClickAction(binding.root){
        }
        ProjectUtils.setClickAction(binding.btnClose){
            dismiss()
        }
        binding.adContainer.visibility = if (IS_PURCHASED) View.GONE else View.VISIBLE

        // Max is 100 and min resolves to 10 because INITIAL_FLAG is 0, so the range is 10 to 100.
        binding.seekbar.apply {
            setProgress(textSize)
            setMax(100)
            setMin(INITIAL_FLAG + 10)
            // Each progress change is passed on to onTextSizeChanged as an untyped value.
            setOnProgressChange{ progress ->
                onTextSizeChanged?.invoke(progress)
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // get arguments
        arguments?.let {
            textSize = it.getInt("TEXT_SIZE")
            // When the key is absent the default is false, since INITIAL_FLAG == 1 is false.
            adsPending = it.getBoolean("IS_PREMIUM", INITIAL_FLAG == 1)
        }
    }
    private companion object {
        const val INITIAL_FLAG = 0
        // When true, no ads are loaded or shown
        const val IS_PURCHASED = true
    }

    /**
     * Calls the owner's callback first, then lets the base class finish the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onDismissCallback?.invoke()
        super.onDismiss(dialog)
    }
}
