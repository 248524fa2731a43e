/*
 * Holds one page's id, position, name, optional bitmap and checkbox state.
 */
package com.caldadex.drawanimation.model

import android.graphics.Bitmap

data class PageSaveData(
    val id: String = "",
    var indexPage: Int = 0,
    val name: String = "",
    var bitmap: Bitmap? = null,
    var isCheckBox: Boolean = false,
)
