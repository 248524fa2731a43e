package com.caldadex.drawanimation.ui.home

import android.content.Context
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import java.io.File
import java.util.Calendar

class HomeViewModelCopyProject(
    private val context: Context,
    private val projectId: String,
    private val viewModel: HomeViewModel
) {
    /**
     * The copy gets a new id and the first name "<name> (n)" not in use; its row keeps the size,
     * FPS, background and current page. Each page and layer row is copied under a new id (a page's
     * is the copy's id followed by its index, a layer's the page's followed by its position), with
     * the layer PNGs and the background image. The copy is then loaded as Home loads one.
     */
    suspend operator fun invoke() {
        val database = DrawAnimationDatabase.getInstance(context)
        val project = database.projectDao().getProjectById(projectId) ?: return
        val names = database.projectDao().getAllProjects().map { it.name }
        val name = generateSequence(1) { it + 1 }.map { "${project.name} ($it)" }.first { it !in names }
        val copyId = Calendar.getInstance().timeInMillis.toString()
        File(DrawUtils.projectDir(context, projectId), "$projectId.jpg").takeIf { it.exists() }
            ?.copyTo(File(DrawUtils.projectDir(context, copyId), "$copyId.jpg"))
        database.projectDao().insert(
            project.copy(id = copyId, name = name, backgroundPath = if (project.backgroundPath.isEmpty()) "" else copyId)
        )
        database.pageDao().getPagesByProjectId(projectId).forEach { page ->
            val pageCopy = page.copy(id = copyId + page.indexPage, projectId = copyId)
            database.pageDao().insert(pageCopy)
            database.layerDao().getLayersByPageId(page.id).forEachIndexed { i, layer ->
                val layerCopy = layer.copy(id = pageCopy.id + i, pageId = pageCopy.id)
                DrawUtils.layerFile(context, projectId, page.id, layer.id).takeIf { it.exists() }
                    ?.copyTo(DrawUtils.layerFile(context, copyId, pageCopy.id, layerCopy.id))
                database.layerDao().insert(layerCopy)
            }
        }
        HomeViewModelGetProjectDetail(context, copyId, viewModel)()
    }
}
