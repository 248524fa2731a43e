/*
 * Groups a list of stickers under an id, name and folder; categories default to premium.
 */
package com.caldadex.drawanimation.model

data class StickerCategory(
    var id: String,
    var name: String,
    var folder: String,
    var stickers: List<StickerData>,
    var isPremium: Boolean = true
)
