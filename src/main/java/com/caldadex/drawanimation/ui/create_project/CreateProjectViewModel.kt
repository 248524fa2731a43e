/*
 * Creates a new project with one selected page holding one visible layer, "Layer 1", writes a
 * blank canvas-sized PNG for that layer to app-private storage, inserts the project, page and
 * layer rows, then posts the project. Everything runs on the IO dispatcher in viewModelScope, so
 * the result reaches observers asynchronously.
 */
package com.caldadex.drawanimation.ui.create_project

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.CanvasSizeData
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

class CreateProjectViewModel : ViewModel() {
    /**
     * Receives each created project once its image file and rows are written.
     */
    val createProjectLiveData by lazy { MutableLiveData<ProjectData>() }

    fun createProject(
        context: Context,
        canvasSizeData: CanvasSizeData,
        frameRate: Int,
        projectName: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val drawAnimationDatabase = DrawAnimationDatabase.getDatabase(context)

            // Every id is the current time in milliseconds as a string, read separately for the
            // project, page and layer.
            val project = ProjectData(
                id = Calendar.getInstance().timeInMillis.toString(),
                width = canvasSizeData.width,
                height = canvasSizeData.height,
                fps = frameRate,
                name = projectName,
                sizeId = canvasSizeData.id,
                sizeName = canvasSizeData.name
            )

            val page = PageData(
                id = Calendar.getInstance().timeInMillis.toString(),
                projectId = project.id,
                isSelected = true
            )

            val layer = LayerData(
                id = Calendar.getInstance().timeInMillis.toString(),
                name = "Layer 1",
                pageId = page.id,
                isShow = true
            )

            // The lists are attached before posting, so the posted project already carries its
            // page and layer.
            page.listLayer = mutableListOf(layer)
            project.listPage = mutableListOf(page)

            val layerEntity = layer.toLayerEntity()
            val pageEntity = page.toPageEntity()
            val projectEntity = project.toProjectEntity()

            // The image path is <project dir>/<page id>/<layer id>.png; getDir creates the project
            // directory, with an "app_" name prefix, if missing.
            val cw = ContextWrapper(context.applicationContext)
            val cacheDir = cw.getDir(project.id, Context.MODE_PRIVATE)
            val imageFile = File(cacheDir, layer.pageId)
            if (!imageFile.exists()) {
                imageFile.mkdirs()
            }
            // Blank image of the canvas size for the first layer
            val path = File(imageFile, "${layer.id}.png")
            try {
                // A new ARGB_8888 bitmap is fully transparent, and PNG ignores the quality value
                // of 100.
                FileOutputStream(path).use { fos ->
                    val bitmap = Bitmap.createBitmap(project.width, project.height, Bitmap.Config.ARGB_8888)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The project goes first, then the page holding its id, then the layer holding the
            // page id.
            drawAnimationDatabase.projectDao().insert(projectEntity)
            drawAnimationDatabase.pageDao().insert(pageEntity)
            drawAnimationDatabase.layerDao().insert(layerEntity)

            createProjectLiveData.postValue(project)
        }
    }
}
