/*
 * Click handler that holds one tab and the position it was given, and passes both to the adapter's
 * onTabClick callback when it is set.
 */
package com.caldadex.drawanimation.ui.popup.sticker

import com.caldadex.drawanimation.model.TabStickerData

internal class StickerTabAdapterOnBindViewHolder1(
    private val adapter: StickerTabAdapter,
    private val tab: TabStickerData,
    private val position: Int
) : Function0<Unit> {
    override fun invoke() {
        adapter.onTabClick?.invoke(tab, position)
    }

}
