/*
 * Loads the font list for the dialog and marks as free each font that has an unexpired unlock of
 * type FONT. Expired unlocks are deleted first. The result, or an empty list when the context is
 * null, is posted to lazyDefault. Posting means the caller may run this on a background
 * dispatcher, as TextFontDialog does.
 */
package com.caldadex.drawanimation.ui.popup.text_font

import android.content.Context
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import app.fonts.FontViewModel
import java.util.ArrayList
import java.util.Calendar

suspend fun FontViewModel.getData(context: Context?) {
    val savedDataLiveData = lazyDefault.value
    if (context == null) {
        savedDataLiveData.postValue(ArrayList())
        return
    }
    val database = DrawAnimationDatabase.getDatabase(context)
    val entities = database.expiryDao().getByType("FONT")
    // One timestamp serves both filters, so each entry is either deleted or applied, never both.
    // An entry whose expiryTime equals now counts as expired.
    val now = Calendar.getInstance().timeInMillis

    // Remove unlocks that have run out
    entities.filter { it.expiryTime <= now }.forEach { expiry ->
        database.expiryDao().deleteById(expiry.id)
    }

    // Fonts with a still valid unlock are free
    val savedData = fonts
    entities.filter { it.expiryTime > now }.forEach { expiry ->
        savedData.filter { it.id == expiry.id }.forEach { text ->
            text.isFree = true
        }
    }
    // The font objects from fonts are changed in place before the list is posted.
    savedDataLiveData.postValue(savedData)
}
