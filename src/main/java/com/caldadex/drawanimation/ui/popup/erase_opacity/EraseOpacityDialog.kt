/*
 * Shows a labelled slider for the eraser's opacity and passes its events through small action
 * objects to the caller's callbacks. The listener is attached only after the progress is set, so
 * the starting value is not sent on. After that, each progress change, whether from a touch or
 * from code, updates the label and goes to the value action.
 */
package com.caldadex.drawanimation.ui.popup.erase_opacity

import android.view.LayoutInflater
import android.view.ViewGroup
import ads.fragment.AdBottomSheetFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.popup.SliderChangeListener
import databinding.PopupLabelBinding

/**
 * Eraser opacity sheet: a slider from 0 to 100 starting at the "ERASE_OPACITY" argument. Moves go
 * to onValueChange, the release to onReset.
 */
class EraseOpacityDialog : AdBottomSheetFragment<PopupLabelBinding>() {
    var onValueChange: ((Int) -> Unit)? = null
    var onReset: (() -> Unit)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PopupLabelBinding =
        PopupLabelBinding.inflate(inflater, container)

    override fun setupViews() {
        // The start is 0 with no arguments and also with no such key, because getInt gives 0 for a
        // missing key.
        val value = arguments?.getInt("ERASE_OPACITY") ?: 0
        binding.titleText.text = "Eraser opacity"
        binding.valueText.text = value.toString()
        binding.seekBar.min = 0
        binding.seekBar.max = 100
        binding.seekBar.progress = value
        binding.seekBar.setOnSeekBarChangeListener(
            SliderChangeListener(binding.valueText, EraseOpacityValueChange(this), EraseOpacityClassAccess(this), EraseOpacityReset(this))
        )
        ProjectUtils.setClickAction(binding.root, EraseOpacityNoOp)
        ProjectUtils.setClickAction(binding.closeButton, EraseOpacityDismiss(this))
    }
}
