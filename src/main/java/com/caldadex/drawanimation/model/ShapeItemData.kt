/*
 * Holds one selectable shape entry: its id, thumbnail resource, selection flag and stroke flag.
 */
package com.caldadex.drawanimation.model

data class ShapeItemData(
    var id: String = "",
    var thumb: Int = 0,
    var isSelect: Boolean = false,
    var isStroke: Boolean = true,
)
