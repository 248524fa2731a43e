/*
 * Loads canvas size presets from the bundled size.json asset, marks the ones that have an
 * unexpired unlock record as free, flags the requested one as selected and publishes the list
 * through LiveData. unlockExpiredCanvasSize stores a "CANVAS_SIZE" record that expires 24 hours
 * later, and getData reads those records back, deleting the lapsed ones first. Both methods run on
 * the IO dispatcher inside viewModelScope.
 */
package com.caldadex.drawanimation.ui.canvas_size

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.caldadex.drawanimation.model.CanvasSizeData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import app.room.expiry.SaveExpiryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.CanvasSizeListType
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Calendar

class CanvasSizeViewModel : ViewModel() {

    /**
     * Filled with postValue from the background coroutine in getData.
     */
    val canvasSizes by lazy { MutableLiveData<List<CanvasSizeData>>() }
    /**
     * True only while an active unlock record with id "SIZE_CT" exists.
     */
    val customSizeUnlocked by lazy { MutableLiveData<Boolean>() }

    fun unlockExpiredCanvasSize(mContext: Context?, canvasSizeData: CanvasSizeData) {
        viewModelScope.launch(Dispatchers.IO) {
            if (mContext == null) return@launch
            // The expiry is now plus 86,400,000 ms, so an unlock at time 1,000 expires at
            // 86,401,000.
            DrawAnimationDatabase.getInstance(mContext).expiryDao().insert(
                SaveExpiryEntity(
                    id = canvasSizeData.id,
                    type = "CANVAS_SIZE",
                    expiryTime = (Calendar.getInstance().timeInMillis + 24 * 60 * 60 * 1000)
                )
            )
        }
    }

    fun getData(mContext: Context?, id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (mContext == null) {
                // A null context still posts an empty list, so observers receive a value.
                canvasSizes.postValue(ArrayList())
                return@launch
            }
            lateinit var jsonString: String
            try {
                val `is` = mContext.assets.open("size.json")
                val br = BufferedReader(InputStreamReader(`is`, Charsets.UTF_8), 8192)
                jsonString = br.use(BufferedReader::readText)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val sizeList = Gson().fromJson<List<CanvasSizeData>>(
                jsonString, CanvasSizeListType().type
            ).toMutableList()

            val db = DrawAnimationDatabase.getInstance(mContext)
            // These are the records written by unlockExpiredCanvasSize.
            val expiredItems = db.expiryDao().getByType("CANVAS_SIZE")

            val currentTime = Calendar.getInstance().timeInMillis
            // Drop unlocks whose time has passed; the rest keep their sizes free
            expiredItems.filter { it.expiryTime <= currentTime }
                .forEach { db.expiryDao().deleteById(it.id) }
            // An expiryTime equal to currentTime counts as lapsed: it was deleted above and is
            // excluded here.
            val activeItems = expiredItems.filter { it.expiryTime > currentTime }
            activeItems.forEach { expiredItem ->
                sizeList.filter { it.id == expiredItem.id }
                    .forEach { it.isFree = true }
            }
            customSizeUnlocked.postValue(
                activeItems.find { it.id == "SIZE_CT" } != null
            )

            // Every entry with a matching id is marked; an unknown id leaves nothing selected.
            sizeList.filter { it.id == id }.forEach { it.isSelected = true }
            canvasSizes.postValue(sizeList)
        }
    }

}
