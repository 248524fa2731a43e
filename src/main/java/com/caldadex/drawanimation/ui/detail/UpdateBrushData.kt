/*
 * Converts the brush settings to their Room entity and stores them through the brush DAO's insert,
 * which serves here as the save for edited settings.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.BrushData
import com.caldadex.drawanimation.model.toBrushEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase

internal suspend fun updateBrushDataAsync(context: Context, brushData: BrushData) {
    val roomDatabase = DrawAnimationDatabase.getDatabase(context)
    val brushDao = roomDatabase.brushDao()
    val brushEntity = brushData.toBrushEntity()
    brushDao.insert(brushEntity)
}
