package com.caldadex.drawanimation.ui.custom_view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * Seekbar of the tool sheets: every progress change goes to onProgressChange, the value at the end
 * of a drag to onEndChangeValueProgress. The sheets set the progress before the range, so the
 * progress asked for is applied again once max or min changes.
 */
class CustomSeekbar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    private var requested = 0
    private var onProgressChange: ((Int) -> Unit)? = null
    private var onEndChangeValueProgress: ((Int) -> Unit)? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                onProgressChange?.invoke(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onEndChangeValueProgress?.invoke(progress)
            }
        })
    }

    fun setOnProgressChange(action: (Int) -> Unit) {
        onProgressChange = action
    }

    fun setOnEndChangeValueProgress(action: (Int) -> Unit) {
        onEndChangeValueProgress = action
    }

    override fun setProgress(progress: Int) {
        requested = progress
        super.setProgress(progress)
    }

    override fun setMax(max: Int) {
        super.setMax(max)
        super.setProgress(requested)
    }

    override fun setMin(min: Int) {
        super.setMin(min)
        super.setProgress(requested)
    }
}
