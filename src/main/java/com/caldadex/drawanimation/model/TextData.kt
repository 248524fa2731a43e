/*
 * Holds text settings: content, font resource, size, color, alignment, and a background corner
 * radius and color.
 */
package com.caldadex.drawanimation.model

import android.graphics.Color
import android.text.Layout

import com.caldadex.drawanimation.R

import java.io.Serializable

/**
 * Serializable, so a whole instance can be written out as one object; Layout.Alignment is an enum
 * and serializes too.
 */
data class TextData(
    var textValue: String = "",
    var textFont: Int = R.font.font_arial,
    var textSize: Int = 50,
    var textColor: Int = Color.BLACK,
    var textAlign: Layout.Alignment = Layout.Alignment.ALIGN_CENTER,
    var backgroundRadius: Int = 0,
    var backgroundColor: Int = 0
) : Serializable
