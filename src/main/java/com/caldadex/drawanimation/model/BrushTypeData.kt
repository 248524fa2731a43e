/*
 * Serializable brush type whose id defaults to "1" and whose image holds a drawable resource id.
 */
package com.caldadex.drawanimation.model

import androidx.annotation.DrawableRes
import java.io.Serializable

data class BrushTypeData (var id: String = "1", var name: String = "", @DrawableRes var image: Int = 0, var isSelected: Boolean = false) : Serializable
