/*
 * Stores a BACKGROUND expiry row, keyed by template id, 24 hours ahead. When the dialog next
 * loads, the template is marked free until that time passes.
 */
package com.caldadex.drawanimation.ui.popup.background_template

import android.content.Context
import com.caldadex.drawanimation.model.BackgroundTemplateData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import app.room.expiry.SaveExpiryEntity
import java.util.Calendar

suspend fun unlockExpiredBackground(context: Context?, data: BackgroundTemplateData) {
    // With no context, nothing is written.
    context ?: return
    val db = DrawAnimationDatabase.getInstance(context)
    val now = Calendar.getInstance().timeInMillis
    // The offset is 86,400,000 ms.
    val newExpiry = now + 24 * 60 * 60 * 1000 // 24 hours from now

    // type must match the "BACKGROUND" key the dialog queries.
    db.expiryDao().insert(
        SaveExpiryEntity(
            id = data.id,
            type = "BACKGROUND",
            expiryTime = newExpiry
        )
    )
}
