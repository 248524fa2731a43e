/*
 * Canvas size option, by default id "S1" at 800 by 800 px; unlike the other models here, it is not
 * Serializable.
 */
package com.caldadex.drawanimation.model

data class CanvasSizeData(
    var id: String = "S1",
    var width: Int = 800,
    var height: Int = 800,
    var name: String = "Default (800 x 800px)",
    var isFree: Boolean = false,
    var isPremium: Boolean = false,
    var isSelected: Boolean = false
)
