/*
 * Saves a project's background image as a JPEG in a private per-project directory, then writes the
 * project record to the database. IOExceptions from the file step are only printed, so the
 * database insert still runs after a failed write.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal suspend fun DetailViewModel.updateProjectBackgroundAsync(context: Context, projectData: ProjectData) {
    val dataBase = DrawAnimationDatabase.getInstance(context)
    val cw = ContextWrapper(context.applicationContext)
    // The directory and the file name both come from the project id, so each project has one
    // background file.
    val directory: File = cw.getDir(projectData.id, Context.MODE_PRIVATE)
    val path = File(directory, "${projectData.id}.jpg")

    // The background is kept as a JPEG in the project's own directory; no image means the file is removed
    try {
        if (projectData.backgroundImage == null) path.delete()
        else {
            FileOutputStream(path).use { fos ->
                projectData.backgroundImage?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }

    // This runs whether or not the image step succeeded.
    dataBase.projectDao().insert(projectData.toProjectEntity())
}
