/*
 * Holds a tab's icon resource plus free and selected flags; defaults are the gallery icon, not
 * free, unselected.
 */
package com.caldadex.drawanimation.model

import com.caldadex.drawanimation.R

data class TabStickerData(
    var icon: Int = R.drawable.ic_tab_gallery,
    var isFree: Boolean = false,
    var isSelected: Boolean = false,
)
