/*
 * Saves one text item by converting it to its entity and passing it to the text DAO's insert.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.TextData
import com.caldadex.drawanimation.model.toTextEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase

internal suspend fun DetailViewModel.updateTextDataAsync(context: Context, textData: TextData) {
    // The Context is used only to get the database instance.
    DrawAnimationDatabase.getInstance(context).textDao().insert(textData.toTextEntity())
}
