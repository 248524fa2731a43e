/*
 * Converts page models to database entities and saves them together through the page DAO.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase

internal suspend fun DetailViewModel.updatePagesAsync(context: Context, pages: List<PageData>) {
    // The list is mapped element by element, so the DAO receives one entity per page, in the same
    // order.
    DrawAnimationDatabase.getInstance(context).pageDao().insert(pages.map { it.toPageEntity() }.toMutableList())
}
