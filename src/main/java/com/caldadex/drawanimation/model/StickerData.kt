/*
 * Holds one sticker with its image and owning category id; stickers default to non-premium.
 */
package com.caldadex.drawanimation.model

data class StickerData(var id: String, var categoryId: String, var image: String, var isPremium: Boolean = false)
