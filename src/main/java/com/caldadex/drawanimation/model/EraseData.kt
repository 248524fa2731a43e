/*
 * Holds eraser size, blur and opacity, defaulting to 50, 0 and 100.
 */
package com.caldadex.drawanimation.model

import java.io.Serializable

data class EraseData(var size: Int = 50, var blur: Int = 0, var opacity: Int = 100) : Serializable
