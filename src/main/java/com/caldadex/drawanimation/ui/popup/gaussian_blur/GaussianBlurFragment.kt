package com.caldadex.drawanimation.ui.popup.gaussian_blur

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ads.fragment.AdBottomSheetFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.popup.SliderChangeListener
import databinding.PopupLabelBinding

/**
 * Gaussian blur of the current layer: each radius on the slider (0 to 10) goes to onReset as a
 * preview, Apply runs onConfirm, Close runs onValueChange; both then close the sheet.
 */
class GaussianBlurFragment : AdBottomSheetFragment<PopupLabelBinding>() {
    var onConfirm: (() -> Unit)? = null
    var onValueChange: (() -> Unit)? = null
    var onReset: ((Int) -> Unit)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PopupLabelBinding =
        PopupLabelBinding.inflate(inflater, container)

    override fun setupViews() {
        binding.titleText.text = "Blur"
        binding.valueText.text = "0"
        binding.seekBar.max = 10
        binding.seekBar.setOnSeekBarChangeListener(
            SliderChangeListener(null, GaussianBlurValueChange(binding, this), {}, {})
        )
        binding.applyButton.visibility = View.VISIBLE
        ProjectUtils.setClickAction(binding.applyButton, GaussianBlurApply(this))
        ProjectUtils.setClickAction(binding.closeButton, GaussianBlurConfirm(this))
    }
}
