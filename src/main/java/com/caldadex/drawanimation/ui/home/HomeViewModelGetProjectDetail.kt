/*
 * Reloads one project by id with the same steps as the list loader. It loads the project row, the
 * background bitmap, and the page at indexPage with its layers, their bytes and the first
 * undo/redo entry. The result is posted to projectDetailLiveData only inside the page branch.
 */
package com.caldadex.drawanimation.ui.home

import android.content.Context
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import com.caldadex.drawanimation.mapper.toLayerData
import com.caldadex.drawanimation.mapper.toPageData
import com.caldadex.drawanimation.mapper.toProjectData

class HomeViewModelGetProjectDetail(
    private val context: Context,
    private val projectId: String,
    private val viewModel: HomeViewModel
) {
    suspend operator fun invoke() {
        val database = DrawAnimationDatabase.getInstance(context)
        // The project is null when no row has this id. The later steps still run and query page
        // index 0.
        val project = database.projectDao().getProjectById(projectId)?.let { it.toProjectData() }

        val background = DrawUtils.loadBitmap(context, projectId)
        project?.backgroundImage = background
        // Only the current page is loaded; nothing is posted when it is missing
        database.pageDao().getPageByIndex(project?.indexPage ?: 0, projectId)
            ?.let { pageEntity ->
                val page = pageEntity.toPageData()
                val list = ArrayList(database.layerDao().getLayerListByPageId(page.id).map { layerEntity ->
                    layerEntity.toLayerData().apply {
                        byteArray = DrawUtils.getLayerBytes(context, this, projectId)
                        byteArray?.let { bitmap ->
                            listUndoRedo.add(bitmap)
                            indexUndoRedo = 0
                        }
                    }
                })
                if (list.isNotEmpty()) list.last().isSelected = true
                page.listLayer = list
                project?.listPage = arrayListOf(page)

                // This can post null when the project row is missing but a page at index 0 exists
                // for this id.
                viewModel.projectDetailLiveData.postValue(project)
            }
    }
}
