package com.caldadex.drawanimation.ui.detail

import android.content.Context
import android.graphics.Bitmap
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import java.util.Calendar

/**
 * Shifts later pages, stores them, adds a new page at fromIndex with one blank layer, then posts
 * the page and its position.
 */
internal suspend fun insertNewPageAsync(context: Context, projectData: ProjectData, fromIndex: Int, viewModel: DetailViewModel) {
    viewModel.insertedPage.postValue(Pair(insertNewPage(context, projectData, projectData.listPage, fromIndex), fromIndex))
}

/**
 * The body of the insert, also used to add a page at the end (the editor's createNewPage) and by
 * the page grid. listPage is the list whose pages shift: the editor's own or the grid's copies.
 */
internal fun insertNewPage(context: Context, projectData: ProjectData, listPage: List<PageData>, fromIndex: Int): PageData {
    val roomDatabase = DrawAnimationDatabase.getDatabase(context)
    val pageDao = roomDatabase.pageDao()
    val layerDao = roomDatabase.layerDao()
    // Shift the following pages one position to make room for the new page
    for (i in fromIndex until listPage.size) {
        listPage[i].indexPage += 1
        // Each shifted page is written back so its stored index matches the in-memory list.
        pageDao.insert(listPage[i].toPageEntity())
    }
    val pageData = PageData(
        id = Calendar.getInstance().timeInMillis.toString(),
        projectId = projectData.id,
        indexPage = fromIndex,
    )
    // The new page takes the slot freed above: inserting at 2 into pages 0..3 moves 2 and 3 to 3
    // and 4.
    pageDao.insert(pageData.toPageEntity())
    val layer = LayerData(
        id = Calendar.getInstance().timeInMillis.toString(),
        name = "Layer 1",
        pageId = pageData.id,
        indexLayer = 0,
    )
    val bitmap = Bitmap.createBitmap(projectData.width, projectData.height, Bitmap.Config.ARGB_8888)
    DrawUtils.saveLayerBitmap(context, layer, projectData.id, bitmap)
    val byteArray = DrawUtils.bitmapToByteArray(bitmap)
    layer.byteArray = byteArray
    // Undo history starts with the blank canvas, and index 0 points at that state.
    layer.listUndoRedo.add(byteArray)
    layer.indexUndoRedo = 0
    layerDao.insert(layer.toLayerEntity())
    pageData.listLayer = arrayListOf(layer)
    return pageData
}
