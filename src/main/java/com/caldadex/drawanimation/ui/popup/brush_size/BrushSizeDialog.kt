/*
 * Shows a labelled slider for the brush size and forwards its events to the caller's callbacks
 * through small action objects. The range is fixed before the progress, and the listener is
 * attached last. So the starting value is never outside 1 to 100 and is not reported as a change.
 */
package com.caldadex.drawanimation.ui.popup.brush_size

import android.view.LayoutInflater
import android.view.ViewGroup
import ads.fragment.AdBottomSheetFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.popup.SliderChangeListener
import databinding.PopupLabelBinding

/**
 * Brush size sheet: a slider from 1 to 100 starting at the "BRUSH_SIZE" argument. Moves go to
 * onSizeChanged, the touch to onConfirm, the release to onCancel.
 */
class BrushSizeDialog : AdBottomSheetFragment<PopupLabelBinding>() {
    var onSizeChanged: ((Int) -> Unit)? = null
    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PopupLabelBinding =
        PopupLabelBinding.inflate(inflater, container)

    override fun setupViews() {
        // The 1 applies only when there are no arguments at all. A missing key gives 0 from
        // getInt, which the bar then raises to its minimum of 1.
        val value = arguments?.getInt("BRUSH_SIZE") ?: 1
        binding.titleText.text = "Brush size"
        binding.valueText.text = value.toString()
        binding.seekBar.min = 1
        binding.seekBar.max = 100
        binding.seekBar.progress = value
        binding.seekBar.setOnSeekBarChangeListener(
            SliderChangeListener(binding.valueText, BrushSizeDialogInitView1_3(this), BrushSizeDialogInitView1_4(this), BrushSizeDialogInitView1_5(this))
        )
        ProjectUtils.setClickAction(binding.root, BrushSizeDialogInitView1_1)
        ProjectUtils.setClickAction(binding.closeButton, BrushSizeDialogInitView1_2(this))
    }
}
