/*
 * Converts a TextData into a TextEntity with the id fixed to "0", mapping the alignment to an
 * integer: normal 0, opposite 2, anything else 1.
 */
package com.caldadex.drawanimation.model

import android.text.Layout
import text.TextEntity

fun TextData.toTextEntity(): TextEntity {
    val align = when (textAlign) {
        Layout.Alignment.ALIGN_NORMAL -> 0
        Layout.Alignment.ALIGN_OPPOSITE -> 2
        else -> 1
    }
    return TextEntity(
        id = "0",
        textFont = textFont,
        textSize = textSize,
        textColor = textColor,
        textAlign = align,
        backgroundRadius = backgroundRadius,
        backgroundColor = backgroundColor
    )
}
