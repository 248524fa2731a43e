/*
 * Persists fill-color settings: the data is mapped to its Room entity and handed to the fill-color
 * DAO's insert, which is the whole of this update step.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.FillColorData
import com.caldadex.drawanimation.model.toFillColorEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase

internal suspend fun updateFillColorDataAsync(context: Context, fillColorData: FillColorData) {
    val roomDatabase = DrawAnimationDatabase.getDatabase(context)
    val fillColorDao = roomDatabase.fillColorDao()
    val fillColorEntity = fillColorData.toFillColorEntity()
    fillColorDao.insert(fillColorEntity)
}
