package listener

import com.caldadex.drawanimation.model.StickerData

/** What PopupSticker hands the picked sticker to (the editor sets DetailFragmentCallback kind 15). */
typealias StickerSelectedListener = (StickerData) -> Unit
