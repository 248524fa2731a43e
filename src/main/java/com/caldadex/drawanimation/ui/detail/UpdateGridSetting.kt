/*
 * Converts grid settings to their entity and writes it via the grid DAO's insert; no dispatcher
 * switch occurs here, so the write runs in the caller's context.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.GridSettingsData
import com.caldadex.drawanimation.model.toGridEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase

internal suspend fun updateGridSettingAsync(context: Context, gridSettingsData: GridSettingsData) {
    val roomDatabase = DrawAnimationDatabase.getDatabase(context)
    val gridDao = roomDatabase.gridDao()
    val gridEntity = gridSettingsData.toGridEntity()
    gridDao.insert(gridEntity)
}
