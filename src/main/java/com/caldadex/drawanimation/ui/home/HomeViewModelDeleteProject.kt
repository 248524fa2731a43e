/*
 * Deletes a project from both the database and disk. It walks each page of the project and each
 * layer of that page, removing the layer file and row before the page row. The project row is
 * removed last. It runs as a suspend call that HomeViewModel launches on the IO dispatcher.
 */
package com.caldadex.drawanimation.ui.home

import android.content.Context
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils

class HomeViewModelDeleteProject(
    private val context: Context,
    private val project: ProjectData,
    private val viewModel: HomeViewModel
) {
    suspend operator fun invoke() {
        val database = DrawAnimationDatabase.getInstance(context)
        // Layer files and rows go first, then their page, and the project last
        database.pageDao().getPagesByProjectId(project.id).forEach { pageEntity ->
            database.layerDao().getLayersByPageId(pageEntity.id).forEach { layerEntity ->
                DrawUtils.deleteLayerFile(
                    context = context,
                    layerId = layerEntity.id,
                    pageId = pageEntity.id,
                    projectId = project.id
                )
                database.layerDao().delete(layerEntity.id)
            }
            database.pageDao().delete(pageEntity.id)
        }
        database.projectDao().deleteProject(project.id)
        // Posts the caller's object, so observers still get the project after its rows are gone.
        viewModel.deleteProjectLiveData.postValue(project)
    }
}
