/*
 * Serializable brush settings, defaulting to size 10, black and a default brush type.
 */
package com.caldadex.drawanimation.model

import android.graphics.Color
import brush.BrushEntity
import java.io.Serializable

data class BrushData(var size: Int = 10, var color: Int = Color.BLACK, var brushType: BrushTypeData = BrushTypeData()) : Serializable

/**
 * Passes id "0" and, from the brush type, only its id.
 */
fun BrushData.toBrushEntity() = BrushEntity("0", size, color, brushType.id)
