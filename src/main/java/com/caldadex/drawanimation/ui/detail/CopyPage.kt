package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import java.util.Calendar

internal suspend fun copyPageAsync(context: Context, projectData: ProjectData, index: Int, pageDataCopy: PageData, viewModel: DetailViewModel) {
    viewModel.copiedPage.postValue(Pair(copyPage(context, projectData, projectData.listPage, index, pageDataCopy), index))
}

/**
 * Shifts the pages from index on, as insertNewPage does, and stores at index a new page holding a
 * copy of every layer of pageDataCopy (name, order, visibility and image; its id is the page's id
 * followed by the layer's position).
 */
internal fun copyPage(context: Context, projectData: ProjectData, listPage: List<PageData>, index: Int, pageDataCopy: PageData): PageData {
    val roomDatabase = DrawAnimationDatabase.getDatabase(context)
    for (i in index until listPage.size) {
        listPage[i].indexPage += 1
        roomDatabase.pageDao().insert(listPage[i].toPageEntity())
    }
    val pageData = PageData(id = Calendar.getInstance().timeInMillis.toString(), projectId = projectData.id, indexPage = index)
    roomDatabase.pageDao().insert(pageData.toPageEntity())
    pageData.listLayer = pageDataCopy.listLayer.mapIndexed { i, layer ->
        val copy = layer.copy(id = pageData.id + i, pageId = pageData.id, byteArray = layer.byteArray?.clone(), listUndoRedo = mutableListOf(), indexUndoRedo = 0)
        copy.byteArray?.let {
            copy.listUndoRedo.add(it)
            DrawUtils.saveLayerBitmap(context, copy, projectData.id, DrawUtils.byteArrayToBitmap(it)!!)
        }
        roomDatabase.layerDao().insert(copy.toLayerEntity())
        copy
    }.toMutableList()
    return pageData
}

/**
 * As the page grid's deletePage: later pages move down one, the page's layer files and rows go,
 * then its row; the page is posted.
 */
internal suspend fun deletePageAsync(context: Context, projectData: ProjectData, index: Int, pageData: PageData, viewModel: DetailViewModel) {
    val roomDatabase = DrawAnimationDatabase.getDatabase(context)
    for (i in index + 1 until projectData.listPage.size) {
        projectData.listPage[i].indexPage -= 1
        roomDatabase.pageDao().update(projectData.listPage[i].toPageEntity())
    }
    pageData.listLayer.forEach {
        DrawUtils.deleteLayerFile(context, it.id, pageData.id, projectData.id)
        roomDatabase.layerDao().delete(it.id)
    }
    roomDatabase.pageDao().delete(pageData.id)
    viewModel.deletedPage.postValue(pageData)
}
