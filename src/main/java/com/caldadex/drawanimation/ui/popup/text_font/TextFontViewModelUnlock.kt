/*
 * Stores a one-day unlock for a font as a FONT expiry entry keyed by the font's id, which getData
 * later reads. A null context writes nothing.
 */
package com.caldadex.drawanimation.ui.popup.text_font

import android.content.Context
import com.caldadex.drawanimation.model.FontData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import app.room.expiry.SaveExpiryEntity
import app.fonts.FontViewModel
import java.util.Calendar

suspend fun FontViewModel.unlockExpiredFont(context: Context?, fontData: FontData) {
    if (context == null) return
    val database = DrawAnimationDatabase.getDatabase(context)
    // 86,400,000 ms, which fits in an Int and is added to the Long timestamp.
    val oneDayInMillis = 24 * 60 * 60 * 1000
    val endTime = Calendar.getInstance().timeInMillis + oneDayInMillis
    val info = SaveExpiryEntity(
        id = fontData.id,
        type = "FONT",
        expiryTime = endTime
    )
    database.expiryDao().insert(info)
}
