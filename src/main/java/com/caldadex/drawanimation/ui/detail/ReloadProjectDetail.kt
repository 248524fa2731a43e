/*
 * Looks up the project by id, maps it to ProjectData and posts it to reloadedProject; a missing
 * row posts null, which observers still receive.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.mapper.toProjectData

internal suspend fun reloadProjectDetailAsync(context: Context, projectId: String, viewModel: DetailViewModel) {
    val roomDatabase = DrawAnimationDatabase.getDatabase(context)
    viewModel.reloadedProject.postValue(roomDatabase.projectDao().getProjectById(projectId)?.toProjectData())
}
