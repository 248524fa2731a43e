package com.caldadex.drawanimation.ui.popup

import android.widget.SeekBar
import android.widget.TextView

/**
 * The slider of the editor's sheets: each value goes to onValue (and to label, when given), a touch
 * on the slider to onStart, its release to onStop.
 */
class SliderChangeListener(
    private val label: TextView?,
    private val onValue: (Int) -> Any?,
    private val onStart: () -> Any?,
    private val onStop: () -> Any?,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        label?.text = progress.toString()
        onValue(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        onStart()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        onStop()
    }
}
