/*
 * Persists layer edits for one page to the Room database on background coroutines and reports
 * finished creations, duplications and deletions through three LiveData fields. Each method
 * receives a PageData and reads its listLayer. For reorder and insert, it rewrites indexLayer
 * values in that list in place before writing the touched layers back through layerDao. New and
 * duplicated layers get a file written through DrawUtils, a byte array and a first undo entry, but
 * they are not added to listLayer here; observers of the LiveData receive them. Work runs in
 * viewModelScope, so unfinished jobs are cancelled when the ViewModel is cleared.
 */
package com.caldadex.drawanimation.ui.list_layer

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import app.util.ProjectUtils
import com.caldadex.drawanimation.utils.DrawUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

class ListLayerViewModel : ViewModel() {
    /**
     * These are fed with postValue from IO coroutines, and each value is the layer just created,
     * duplicated or deleted.
     */
    val createNewLayerLiveData by lazy { MutableLiveData<LayerData>() }
    val duplicateLayerLiveData by lazy { MutableLiveData<LayerData>() }
    val deleteLayerLiveData by lazy { MutableLiveData<LayerData>() }

    fun changePosition(context: Context, pageData: PageData, fromPosition: Int, toPosition: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val roomDatabase = DrawAnimationDatabase.getInstance(context)
            val listLayer = pageData.listLayer

            // Store the new index of every layer between the two positions: the list already has
            // the dragged order, so the layer at position k gets index k
            var i = fromPosition
            val j = toPosition
            // When dragging down, moving from 1 to 3 writes entries 1, 2 and 3 with indexes 1, 2
            // and 3, and entries outside that range are not rewritten.
            if (i < j) {
                while (i < j) {
                    listLayer[i].indexLayer = i
                    roomDatabase.layerDao().insert(listLayer[i].toLayerEntity())
                    i++
                }
                listLayer[j].indexLayer = j
                roomDatabase.layerDao().insert(listLayer[j].toLayerEntity())
            } else {
                // Example: from 4 to 1 gives entries 4, 3, 2 the indexes 4, 3, 2, and entry 1 the
                // index 1. When from equals to, only that entry is written.
                i = fromPosition
                val j = toPosition
                if (j + 1 <= i) {
                    while (i >= j + 1) {
                        listLayer[i].indexLayer = i
                        roomDatabase.layerDao().insert(listLayer[i].toLayerEntity())
                        i--
                    }
                }
                listLayer[j].indexLayer = j
                roomDatabase.layerDao().insert(listLayer[j].toLayerEntity())
            }
        }
    }

    fun createNewLayer(context: Context, pageData: PageData, positionAdd: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val roomDatabase = DrawAnimationDatabase.getInstance(context)
            val listLayer = pageData.listLayer
            // Opens slot positionAdd by raising the index of that layer and every one after it by
            // one and saving each; with three layers and positionAdd 1, entries 1 and 2 are
            // rewritten.
            for (i in positionAdd until listLayer.size) {
                listLayer[i].indexLayer += 1
                roomDatabase.layerDao().insert(listLayer[i].toLayerEntity())
            }
            // Pick the first "Layer N" name that is not taken yet
            var layerNumber = listLayer.size
            var nameLayer = "Layer $layerNumber"
            while (listLayer.map { it.name }.contains(nameLayer)) {
                layerNumber++
                nameLayer = "Layer $layerNumber"
            }
            val layerData = LayerData(
                id = Calendar.getInstance().timeInMillis.toString(),
                name = nameLayer,
                pageId = pageData.id,
                indexLayer = positionAdd
            )

            // This is a blank canvas-sized bitmap, and its file, its byte array and undo entry 0
            // all come from the same pixels.
            val newBitmap = Bitmap.createBitmap(
                ProjectUtils.canvasBounds.width().toInt(),
                ProjectUtils.canvasBounds.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
            DrawUtils.saveLayerBitmap(context, layerData, pageData.projectId, newBitmap)
            val newByteArray = DrawUtils.bitmapToByteArray(newBitmap)
            layerData.byteArray = newByteArray
            layerData.listUndoRedo.add(newByteArray)
            layerData.indexUndoRedo = 0
            roomDatabase.layerDao().insert(layerData.toLayerEntity())
            // postValue is used instead of setValue because this runs off the main thread.
            createNewLayerLiveData.postValue(layerData)
        }
    }

    fun deleteLayer(context: Context, layerData: LayerData, pageData: PageData) {
        viewModelScope.launch(Dispatchers.IO) {
            val roomDatabase = DrawAnimationDatabase.getInstance(context)
            // Only this layer's file and row are removed, and the indexes of the remaining layers
            // are left as they are.
            DrawUtils.deleteLayerFile(context, layerData.id, pageData.id, pageData.projectId)
            roomDatabase.layerDao().delete(layerData.id)
            deleteLayerLiveData.postValue(layerData)
        }
    }

    fun duplicateLayer(context: Context, pageData: PageData, positionAdd: Int, layerData: LayerData) {
        viewModelScope.launch(Dispatchers.IO) {
            val roomDatabase = DrawAnimationDatabase.getInstance(context)
            val listLayer = pageData.listLayer
            for (i in positionAdd until listLayer.size) {
                listLayer[i].indexLayer += 1
                roomDatabase.layerDao().insert(listLayer[i].toLayerEntity())
            }
            // Pick the first "<name> (N)" name that is not taken yet
            var i = 1
            // For a source named "Sky", "Sky (1)" is tried first, then "Sky (2)" and so on.
            var nameLayer = layerData.name + " ($i)"
            while (listLayer.map { it.name }.contains(nameLayer)) {
                i += 1
                nameLayer = layerData.name + " ($i)"
            }

            val duplicateLayer = LayerData(
                id = Calendar.getInstance().timeInMillis.toString(),
                name = nameLayer,
                pageId = pageData.id,
                byteArray = layerData.byteArray?.clone(),
                indexUndoRedo = 0,
                indexLayer = positionAdd
            )
            // When the source has no bytes, no file is written and the undo list stays empty.
            duplicateLayer.byteArray?.let {
                duplicateLayer.listUndoRedo.add(it)
                val duplicateBitmap = DrawUtils.byteArrayToBitmap(it)!!
                DrawUtils.saveLayerBitmap(context, duplicateLayer, pageData.projectId, duplicateBitmap)
            }
            roomDatabase.layerDao().insert(duplicateLayer.toLayerEntity())
            duplicateLayerLiveData.postValue(duplicateLayer)
        }
    }

    fun updateLayer(context: Context, layerData: LayerData) {
        viewModelScope.launch(Dispatchers.IO) {
            val roomDatabase = DrawAnimationDatabase.getInstance(context)
            // Writes the layer exactly as given, and no other layer's index is touched.
            roomDatabase.layerDao().insert(layerData.toLayerEntity())
        }
    }
}
