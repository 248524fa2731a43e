/*
 * Deletes one page of a project on the IO dispatcher and posts the deleted page to
 * deletePageLiveData for observers. It first renumbers every later page in the database, then
 * removes each layer's file and row, and finally removes the page row. The entries of pageList are
 * changed in place before they are written back.
 */
package com.caldadex.drawanimation.ui.grid_pages

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun JalviRenViewModel.deletePage(
    context: Context,
    pageIndex: Int,
    pageList: List<PageData>,
    pageData: PageData,
    projectData: ProjectData
) {
    viewModelScope.launch(Dispatchers.IO) {
        val db = DrawAnimationDatabase.getInstance(context)

        // With a negative index nothing is deleted or renumbered, and nothing is posted.
        if (pageIndex < 0) return@launch

        // Sau khi xoá, tất cả trang phía sau phải giảm index
        for (i in pageIndex + 1 until pageList.size) {
            // Example: deleting index 1 of four pages stores pages 2 and 3 as 1 and 2.
            pageList[i].indexPage -= 1
            db.pageDao().update(pageList[i].toPageEntity())
        }

        pageData.listLayer.forEach {
            DrawUtils.deleteLayerFile(context, it.id, pageData.id, projectData.id)
            db.layerDao().delete(it.id)
        }

        db.pageDao().delete(pageData.id)

        deletePageLiveData.postValue(pageData)
    }
}
