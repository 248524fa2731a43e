/*
 * Saves eraser settings by mapping them to an entity and passing it to the erase DAO's insert, the
 * only write this update performs.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.EraseData
import com.caldadex.drawanimation.model.toEraseEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase

internal suspend fun updateEraseDataAsync(context: Context, eraseData: EraseData) {
    val roomDatabase = DrawAnimationDatabase.getDatabase(context)
    val eraseDao = roomDatabase.eraseDao()
    val eraseEntity = eraseData.toEraseEntity()
    eraseDao.insert(eraseEntity)
}
