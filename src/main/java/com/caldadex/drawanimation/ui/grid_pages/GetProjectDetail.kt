/*
 * Builds a project's full detail on the IO dispatcher and posts it to projectDetailLiveData. It
 * loads the project row, its background bitmap, its pages and each page's layers, and reads each
 * layer's bytes from file. Those bytes become the layer's single undo/redo entry at index 0, and
 * the last layer of each page is marked as selected. If no project row exists, null is posted,
 * although the pages and layers are still read.
 */
package com.caldadex.drawanimation.ui.grid_pages

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.mapper.toLayerData
import com.caldadex.drawanimation.mapper.toPageData
import com.caldadex.drawanimation.mapper.toProjectData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun JalviRenViewModel.getProjectDetail(context:Context,projectId:String){
    viewModelScope.launch(Dispatchers.IO) {
        val database = DrawAnimationDatabase.getInstance(context)
        val projectData = database.projectDao().getProjectById(projectId)?.toProjectData()

        val backgroundBitmap = DrawUtils.loadBitmap(context, projectId)
        projectData?.backgroundImage = backgroundBitmap

        val listPageData = database.pageDao().getPagesByProjectId(projectId).map { it.toPageData() }
        for (pageData in listPageData) {
            pageData.listLayer = database.layerDao().getLayersByPageId(pageData.id).map {
                val layerData = it.toLayerData()
                layerData.byteArray = DrawUtils.getLayerBytes(context, layerData, projectId)
                // A layer with no stored bytes gets an empty undo/redo list, and its indexUndoRedo
                // is left unchanged.
                layerData.byteArray?.let { byteArr ->
                    layerData.listUndoRedo.add(byteArr)
                    layerData.indexUndoRedo = 0
                }
                layerData
            }.toMutableList()
            // last() throws NoSuchElementException for a page with no layers, which ends the
            // coroutine before anything is posted.
            pageData.listLayer.last().isSelected = true
        }

        projectData?.listPage = listPageData.toMutableList()

        projectDetailLiveData.postValue(projectData)
    }
}
