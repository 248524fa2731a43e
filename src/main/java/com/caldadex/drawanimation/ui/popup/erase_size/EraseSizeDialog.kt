/*
 * Shows a labelled slider for the eraser's size and passes its events through small action objects
 * to the caller's callbacks; a touch goes to EraseSizeApply. Setting min and max before progress
 * keeps the start within 1 to 200. Attaching the listener last keeps that start from being
 * reported.
 */
package com.caldadex.drawanimation.ui.popup.erase_size

import android.view.LayoutInflater
import android.view.ViewGroup
import ads.fragment.AdBottomSheetFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.popup.SliderChangeListener
import databinding.PopupLabelBinding

/**
 * Eraser size sheet: a slider from 1 to 200 starting at the "ERASE_SIZE" argument. Moves go to
 * onValueChange, the touch to onConfirm, the release to onReset.
 */
class EraseSizeDialog : AdBottomSheetFragment<PopupLabelBinding>() {
    var onValueChange: ((Int) -> Unit)? = null
    var onConfirm: (() -> Unit)? = null
    var onReset: (() -> Unit)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PopupLabelBinding =
        PopupLabelBinding.inflate(inflater, container)

    override fun setupViews() {
        // The 1 covers missing arguments only. A missing key gives 0 from getInt, which the bar
        // raises to 1; an argument of 300 is lowered to 200.
        val value = arguments?.getInt("ERASE_SIZE") ?: 1
        binding.titleText.text = "Eraser size"
        binding.valueText.text = value.toString()
        binding.seekBar.min = 1
        binding.seekBar.max = 200
        binding.seekBar.progress = value
        binding.seekBar.setOnSeekBarChangeListener(
            SliderChangeListener(binding.valueText, EraseSizeValueChange(this), EraseSizeApply(this), EraseSizeReset(this))
        )
        ProjectUtils.setClickAction(binding.root, EraseSizeNoOp)
        ProjectUtils.setClickAction(binding.closeButton, EraseSizeDismiss(this))
    }
}
