package com.caldadex.drawanimation.model

import android.graphics.Color
import java.io.Serializable

/**
 * Tint colour of imported character images.
 */
data class ImageData(var imageColor: Int = Color.BLACK) : Serializable
