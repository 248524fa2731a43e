/*
 * Converts the project model to its entity and passes it to the project DAO's insert.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase

internal suspend fun DetailViewModel.updateProjectDataAsync(context: Context, projectData: ProjectData) {
    // Changes made to the background image are not handled here.
    DrawAnimationDatabase.getInstance(context).projectDao().insert(projectData.toProjectEntity())
}
