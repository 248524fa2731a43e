/*
 * Builds the home list from every project row, mapped to ProjectData with its background bitmap
 * attached. When a page exists at the project's indexPage, the project also gets that single page
 * with its layers and their stored bytes. The finished list is posted to listProjectLiveData only
 * once, after all projects are loaded, so observers never see a partial list.
 */
package com.caldadex.drawanimation.ui.home

import android.content.Context
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import com.caldadex.drawanimation.mapper.toLayerData
import com.caldadex.drawanimation.mapper.toPageData
import com.caldadex.drawanimation.mapper.toProjectData

class HomeViewModelGetListProject(
    private val context: Context,
    private val viewModel: HomeViewModel
) {
    suspend operator fun invoke() {
        val database = DrawAnimationDatabase.getInstance(context)
        val listProject = ArrayList(database.projectDao().getAllProjects().map { projectEntity ->
            projectEntity.toProjectData()
        })

        // Each project only gets its current page loaded, with the last layer selected
        listProject.forEach { project ->
            project.backgroundImage = DrawUtils.loadBitmap(context, project.id)

            // A project with no page at indexPage keeps the listPage that its mapper produced.
            database.pageDao().getPageByIndex(
                project.indexPage,
                project.id
            )?.let { pageEntity ->
                val page = pageEntity.toPageData()
                val list = ArrayList(
                    database.layerDao().getLayerListByPageId(page.id).map { LayerData ->
                        LayerData.toLayerData().apply {
                            byteArray = DrawUtils.getLayerBytes(context, this, project.id)
                            // A layer whose bytes load starts its undo/redo history with that one
                            // state at index 0. A layer with no bytes keeps an empty history.
                            byteArray?.let { bitmap ->
                                listUndoRedo.add(bitmap)
                                indexUndoRedo = 0
                            }
                        }
                    }
                )
                if (list.isNotEmpty()) {
                    list.last().isSelected = true
                }
                page.listLayer = list
                project.listPage = arrayListOf(page)
            }
        }
        viewModel.listProjectLiveData.postValue(listProject)
    }
}
