package app.util

import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.TabStickerData

/** Tabs of the sticker sheet, one per category of assets/sticker.json, in the same order. */
object StickerTabs {
    val tabs: List<TabStickerData> = listOf(
        TabStickerData(R.drawable.ic_tab_sticker_1, isFree = true),
        TabStickerData(R.drawable.ic_tab_sticker_2),
        TabStickerData(R.drawable.ic_tab_sticker_3),
    )
}
