/*
 * Holds the detail editor's state across fragment recreation and starts its loads and saves. Each
 * public method checks or receives a context, then launches a top-level suspend helper in
 * viewModelScope on the IO dispatcher. Cancelling that scope when the model is cleared stops the
 * work. Results come back through the lazily created observable holders. Only createNewPage posts
 * a result itself, while the other helpers receive the view model when they need to report.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import android.content.ContextWrapper
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.shape.size.ClickHandler
import app.util.ProjectUtils
import com.caldadex.drawanimation.model.BrushData
import com.caldadex.drawanimation.model.EraseData
import com.caldadex.drawanimation.model.GridSettingsData
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.ShapeData
import com.caldadex.drawanimation.model.TextData
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import java.io.File

class DetailViewModel : ViewModel() {
    /**
     * Each holder is built on first access from the ClickHandler with the given code and reused
     * afterwards; the getters below cast it to MutableLiveData<Any?>.
     */
    val copiedPageLazy = lazy(ClickHandler(20))
    val appendedPageLazy = lazy(ClickHandler(21))
    val loadedSettingsLazy = lazy(ClickHandler(22))
    val projectDetailLazy = lazy(ClickHandler(23))
    val insertedPageLazy = lazy(ClickHandler(24))
    val deletedPageLazy = lazy(ClickHandler(25))
    val reloadedProjectLazy = lazy(ClickHandler(26))

    // What the editor observes, each named by its payload.
    val copiedPage get() = copiedPageLazy.value as MutableLiveData<Any?>
    val appendedPage get() = appendedPageLazy.value as MutableLiveData<Any?>
    val loadedSettings get() = loadedSettingsLazy.value as MutableLiveData<Any?>
    val projectDetail get() = projectDetailLazy.value as MutableLiveData<Any?>
    val insertedPage get() = insertedPageLazy.value as MutableLiveData<Any?>
    val deletedPage get() = deletedPageLazy.value as MutableLiveData<Any?>
    val reloadedProject get() = reloadedProjectLazy.value as MutableLiveData<Any?>

    /**
     * The helper gets the launched coroutine's scope as well as this view model, so it can start
     * further work that is cancelled with it.
     */
    fun getProjectDetail(context: Context, projectId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadProjectDetail(this, context, projectId, this@DetailViewModel)
        }
    }

    fun getProjectSettings(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            loadProjectSettings(context, this@DetailViewModel)
        }
    }

    // Reads <dir>/<pageId>/<layerId>.png from the app's private storage
    fun loadLayerImage(context: Context, layer: LayerData, pageName: String): ByteArray? {
        // getDir returns the app-private directory for pageName, creating it if needed. The page
        // folder and image file are only checked, never created.
        val folder = ContextWrapper(context.applicationContext)
            .getDir(pageName, Context.MODE_PRIVATE)
        val pageDir = File(folder, layer.pageId)
        if (!pageDir.exists()) return null

        val imageFile = File(pageDir, "${layer.id}.png")
        if (!imageFile.exists()) return null

        // Returns null when the page folder or file is missing or the file cannot be decoded. The
        // bitmap is re-encoded by ProjectUtils.toPngBytes. This runs on the caller's thread.
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath) ?: return null
        return ProjectUtils.toPngBytes(bitmap)
    }

    /**
     * A null context makes this a silent no-op; otherwise the copy and its report run on IO.
     */
    fun copyPage(context: Context?, index: Int, pageDataCopy: PageData, projectData: ProjectData) {
        context ?: return
        viewModelScope.launch(Dispatchers.IO) {
            copyPageAsync(
                context,
                projectData,
                index,
                pageDataCopy,
                this@DetailViewModel
            )
        }
    }

    /**
     * Adds a page with one blank layer after the last one; the editor gets it through layer.
     */
    fun createNewPage(context: Context?, projectData: ProjectData) {
        context ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Passing listPage.size as the position appends at the end: with 3 pages the new one
            // goes to index 3. postValue is used because this runs off the main thread.
            appendedPage.postValue(insertNewPage(context, projectData, projectData.listPage, projectData.listPage.size))
        }
    }

    /**
     * Every update method below follows one pattern: return silently without a context, otherwise
     * save on IO without waiting or reporting back to the caller.
     */
    fun updateBrushData(context: Context?, brushData: BrushData) {
        context ?: return

        viewModelScope.launch(Dispatchers.IO) {
            updateBrushDataAsync(context, brushData)
        }
    }

    fun updateEraseData(context: Context?, eraseData: EraseData) {
        context ?: return

        viewModelScope.launch(Dispatchers.IO) {
            updateEraseDataAsync(context, eraseData)
        }
    }

    fun updateGridSetting(context: Context?, gridSettingsData: GridSettingsData) {
        context ?: return

        viewModelScope.launch(Dispatchers.IO) {
            updateGridSettingAsync(context, gridSettingsData)
        }
    }

    fun updateLayer(context: Context?, layerData: LayerData, projectId: String) {
        context ?: return

        viewModelScope.launch(Dispatchers.IO) {
            updateLayerAsync(context, layerData, this@DetailViewModel, projectId)
        }
    }

    fun updateProjectData(context: Context?, projectData: ProjectData) {
        context ?: return

        viewModelScope.launch(Dispatchers.IO) {
            updateProjectDataAsync(context, projectData)
        }
    }

    fun updateShapeData(context: Context?, shapeData: ShapeData) {
        context ?: return

        viewModelScope.launch(Dispatchers.IO) {
            updateShapeDataAsync(context, shapeData)
        }
    }

    fun updateTextData(context: Context?, textData: TextData) {
        context ?: return

        viewModelScope.launch(Dispatchers.IO) {
            updateTextDataAsync(context, textData)
        }
    }
}
