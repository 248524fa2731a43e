package com.caldadex.drawanimation.ui.popup.sticker

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caldadex.drawanimation.model.StickerCategory
import com.caldadex.drawanimation.model.StickerData
import com.caldadex.drawanimation.utils.DrawUtils
import java.io.IOException

class PopupStickerViewModel : ViewModel() {

    val listStickerPage: MutableLiveData<List<StickerCategory>> by lazy { MutableLiveData() }

    /**
     * A null context posts an empty list so observers still get a value. postValue lets this run
     * off the main thread.
     */
    suspend fun getListStickerCategory(context: Context?) {
        if (context == null) {
            listStickerPage.postValue(ArrayList())
            return
        }
        // Shared sticker cache is read but its value is not used here
        DrawUtils.cachedStickers
        lateinit var json: String
        try {
            json = context.assets.open("sticker.json").bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val stickers: List<StickerCategory> =
            Gson().fromJson(json, object : TypeToken<List<StickerCategory>>() {}.type)
        // Each category's stickers are read from "data.json" inside that category's folder.
        for (item in stickers) {
            lateinit var json2: String
            try {
                json2 = context.assets.open(item.folder + "/data.json").bufferedReader().use { it.readText() }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            item.stickers = Gson().fromJson(json2, object : TypeToken<List<StickerData>>() {}.type)
        }
        // Posted once, after every category has its stickers, so observers never see a half-filled
        // list.
        listStickerPage.postValue(stickers)
    }
}
