/*
 * Loads a whole project from the database, including its row, its background bitmap and its pages.
 * Each page's layers are filled by its own IO coroutine started on the given scope, and the
 * finished project is posted to the view model's live data.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import com.caldadex.drawanimation.mapper.toPageData
import com.caldadex.drawanimation.mapper.toProjectData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun loadProjectDetail(
    scope: CoroutineScope,
    context: Context,
    projectId: String,
    viewModel: DetailViewModel
) {
    val database = DrawAnimationDatabase.getInstance(context)
    val projectData = database.projectDao().getProjectById(projectId)?.let {
        it.toProjectData()
    }
    val backgroundImage = DrawUtils.loadBitmap(context, projectId)
    projectData?.backgroundImage = backgroundImage

    val pageEntities = database.pageDao().getPagesByProjectId(projectId)
    val pageData = pageEntities.map { it.toPageData() }.toMutableList()
    // All page loads are started before any is awaited, so they run at the same time, and awaitAll
    // returns the results in page order.
    val jobs = pageData.map { page ->
        scope.async(Dispatchers.IO) {
            loadPageLayers(database, page, viewModel, context, projectId)
        }
    }
    // The pages are only awaited when the project itself was found.
    projectData?.listPage = jobs.awaitAll().toMutableList()
    // When the project row is missing, null is posted.
    viewModel.projectDetail.postValue(projectData)
}
