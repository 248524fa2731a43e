/*
 * Shows a labelled slider for the eraser's edge blur and passes its events through small action
 * objects to the caller's callbacks. The range and progress are set before the listener, so the
 * starting value is not reported. After that, every progress change, by touch or by code, updates
 * the label and goes to the value action.
 */
package com.caldadex.drawanimation.ui.popup.erase_blur

import android.view.LayoutInflater
import android.view.ViewGroup
import ads.fragment.AdBottomSheetFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.popup.SliderChangeListener
import databinding.PopupLabelBinding

/**
 * Eraser edge blur sheet: a slider from 0 to 250 starting at the "ERASE_BLUR" argument. Moves go to
 * onValueChange, the release to onReset.
 */
class EraseBlurDialog : AdBottomSheetFragment<PopupLabelBinding>() {
    var onValueChange: ((Int) -> Unit)? = null
    var onReset: (() -> Unit)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PopupLabelBinding =
        PopupLabelBinding.inflate(inflater, container)

    override fun setupViews() {
        val value = arguments?.getInt("ERASE_BLUR") ?: 0
        binding.titleText.text = "Eraser edge blur"
        binding.valueText.text = value.toString()
        binding.seekBar.min = 0
        binding.seekBar.max = 250
        // Set after min and max, so an argument above 250 is clamped to 250, and a negative one to
        // 0.
        binding.seekBar.progress = value
        binding.seekBar.setOnSeekBarChangeListener(
            SliderChangeListener(binding.valueText, EraseBlurValueChange(this), EraseBlurClassAccess(this), EraseBlurReset(this))
        )
        ProjectUtils.setClickAction(binding.root, EraseBlurNoOp)
        ProjectUtils.setClickAction(binding.closeButton, EraseBlurDismiss(this))
    }
}
