/*
 * Click handler bound to one sticker: passes that sticker to the adapter's onStickerClick callback
 * when it is set.
 */
package com.caldadex.drawanimation.ui.popup.sticker

import com.caldadex.drawanimation.model.StickerData

internal class StickerListAdapterOnBindViewHolder1(
    private val adapter: StickerListAdapter,
    private val sticker: StickerData
) : Function0<Unit> {
    override fun invoke() {
        adapter.onStickerClick?.invoke(sticker)
    }

}
