package com.caldadex.drawanimation.ui.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The frame that marks the selected page or layer; its look comes from the layout. */
class FramePageSelected(context: Context, attrs: AttributeSet?) : View(context, attrs)
