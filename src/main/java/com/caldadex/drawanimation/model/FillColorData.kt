/*
 * Holds fill settings: a threshold defaulting to 50 and a colour defaulting to black.
 */
package com.caldadex.drawanimation.model

import android.graphics.Color
import java.io.Serializable

data class FillColorData(var threshold: Int = 50, var color: Int = Color.BLACK) : Serializable
