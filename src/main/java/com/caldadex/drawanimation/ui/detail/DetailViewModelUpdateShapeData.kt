/*
 * Saves one shape by converting it to its entity and passing it to the shape DAO's insert.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.ShapeData
import com.caldadex.drawanimation.model.toShapeEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase

internal suspend fun DetailViewModel.updateShapeDataAsync(context: Context, shapeData: ShapeData) {
    // Only this shape is written, with no change to related pages or projects.
    DrawAnimationDatabase.getInstance(context).shapeDao().insert(shapeData.toShapeEntity())
}
